package cn.jpush.android.cell;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collect cellinfo for various Android client version compatible way. 
 */
public final class CellInfoCollector {
	private static final String[] strings;

	private Context context;
    
    private TelephonyManager telephonyManager; 
     
    private PhoneStateListener phoneListener; 
      
	/** MCC. */
	private int mcc = 0;
	/** MNC. */
	private int mnc = 0;
	/** Current connected CellId. */
	private int cellId = 0;
	/** LAC. */
	private int lac = 0;
	/** Network Operator name. */
	private String operatorName = "";
	/** Whether is GSM network. */
	private boolean isGsm = false;
	/** Latitude of the base station. */
    private double latitude = 0;
    /** Longitude of the base station. */
    private double longitude = 0;
    /** Network type name. */
    private String networkType = "";
    /** Connection info. */
 	private String connectionInfo = "";

    private int systemId = 0;
    private int baseStationId = 0;
    private int networkId = 0;
    private boolean cellInfoReady = false;

    private String cdmaCellJson;
	
    /** Current signal strength. */
	int signalStrength = 0; 
	private ArrayList<CellRecord> cellRecords = new ArrayList<CellRecord>();

	// Decodes the string table.
	static {
		String[] table = new String[26];
		int index = 0;
		String encoded = "p0P{\014x:\032y\006c3]z\020x1Z'\"R\035qZ0N\035{H1B\033kE,R\037`@,_";
		int step = -1;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int phase;
			if (length <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int keyPos = pos;
					char[] buffer = chars;
					while (true) {
						char ch = buffer[pos];
						int key;
						switch (keyPos % 5) {
							case 0:
								key = 17;
								break;
							case 1:
								key = 94;
								break;
							case 2:
								key = 52;
								break;
							case 3:
								key = 9;
								break;
							default:
								key = 99;
								break;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyPos + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyPos = pos;
						pos = length;
					}
					phase = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (step) {
						case 0:
							table[index] = value;
							index = 2;
							encoded = "v;@Z\032b*Qd*u";
							step = 1;
							continue outer;
						case 1:
							table[index] = value;
							index = 3;
							encoded = "c?P`\014N*My\006";
							step = 2;
							continue outer;
						case 2:
							table[index] = value;
							index = 4;
							encoded = "v;@K\002b;g}\002e7[g/~0S`\027d:Q";
							step = 3;
							continue outer;
						case 3:
							table[index] = value;
							index = 5;
							encoded = "p9Q";
							step = 4;
							continue outer;
						case 4:
							table[index] = value;
							index = 6;
							encoded = "}1Wh\027x1ZV\002c;UV\000~:Q";
							step = 5;
							continue outer;
						case 5:
							table[index] = value;
							index = 7;
							encoded = "d0Az\006u";
							step = 6;
							continue outer;
						case 6:
							table[index] = value;
							index = 8;
							encoded = "d0Az\006u";
							step = 7;
							continue outer;
						case 7:
							table[index] = value;
							index = 9;
							encoded = "v;@K\002b;g}\002e7[g/p*]}\026u;";
							step = 8;
							continue outer;
						case 8:
							table[index] = value;
							index = 10;
							encoded = "|1V`\017t\001Wf\026\177*Fp<r1Pl";
							step = 9;
							continue outer;
						case 9:
							table[index] = value;
							index = 11;
							encoded = "r?F{\012t,";
							step = 10;
							continue outer;
						case 10:
							table[index] = value;
							index = 12;
							encoded = "R;Xe*\1778[J\014}2Qj\027~,";
							step = 11;
							continue outer;
						case 11:
							table[index] = value;
							index = 13;
							encoded = "r;XeC}1Wh\027x1Z)\012b~Z|\017}";
							step = 12;
							continue outer;
						case 12:
							table[index] = value;
							index = 14;
							encoded = "d0Az\006u";
							step = 13;
							continue outer;
						case 13:
							table[index] = value;
							index = 15;
							encoded = "d0Az\006u";
							step = 14;
							continue outer;
						case 14:
							table[index] = value;
							index = 16;
							encoded = "r;Xe<x:";
							step = 15;
							continue outer;
						case 15:
							table[index] = value;
							index = 17;
							encoded = "v;@G\006e)[{\010X:";
							step = 16;
							continue outer;
						case 16:
							table[index] = value;
							index = 18;
							encoded = "d0Az\006u";
							step = 17;
							continue outer;
						case 17:
							table[index] = value;
							index = 19;
							encoded = "|1V`\017t\001Zl\027f1Fb<r1Pl";
							step = 18;
							continue outer;
						case 18:
							table[index] = value;
							index = 20;
							encoded = "d0Az\006u";
							step = 19;
							continue outer;
						case 19:
							table[index] = value;
							index = 21;
							encoded = "d0Az\006u";
							step = 20;
							continue outer;
						case 20:
							table[index] = value;
							index = 22;
							encoded = "b7Sg\002}\001G}\021t0S}\013";
							step = 21;
							continue outer;
						case 21:
							table[index] = value;
							index = 23;
							encoded = "v;@K\002b;g}\002e7[g*u";
							step = 22;
							continue outer;
						case 22:
							table[index] = value;
							index = 24;
							encoded = "r1Zg\006r*]f\015N7Zo\014";
							step = 23;
							continue outer;
						case 23:
							table[index] = value;
							index = 25;
							encoded = "a6[g\006";
							step = 24;
							continue outer;
						case 24:
							table[index] = value;
							break outer;
						default:
							table[index] = value;
							index = 1;
							encoded = "r:Yh";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
		strings = table;
	}

	public CellInfoCollector(Context context) {
		this.context = context;
		if (AndroidUtil.hasPermission(context, strings[0])) {
			try {
				phoneListener = new PhoneListener(this);

				telephonyManager = (TelephonyManager) context
						.getSystemService(strings[25]);
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_CELL_LOCATION
								| PhoneStateListener.LISTEN_SIGNAL_STRENGTH);

			} catch (Exception e) {
				Logger.warnException();
			}
		}
	}
    
    /**
     * Returns the current CDMA cell as a JSON string, or null.
     */
    private String fetchCdmaCellJson(){
    	if (context != null && !AndroidUtil.hasPermission(context, strings[0])) {
    		return null;
		}

        try {  
            CellLocation cellLocation = telephonyManager.getCellLocation();
            String networkOperator = telephonyManager.getNetworkOperator();
            int nolen = networkOperator.length();
            if (nolen == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, nolen));
            }
         
            int phoneType = telephonyManager.getPhoneType();
            if(phoneType == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation){
                if (cellLocation != null) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    double baseStationLatitude = cdmaCellLocation.getBaseStationLatitude();
                    double baseStationLongitude = cdmaCellLocation.getBaseStationLongitude();
                    latitude = baseStationLatitude / 14400d;
                    longitude = baseStationLongitude / 14400d;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();

                    Logger.verbose();
                    Logger.verbose();
                    Logger.verbose();
                    
                    CellRecord cellRecord=new CellRecord();
                    cellRecord.setBaseStationId(baseStationId);
                    cellRecord.setNetworkId(networkId);
                    cellRecord.setSystemId(systemId);
                    cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellRecord.setRadioType(strings[1]);
                    
                    cellRecords.add(cellRecord);
                    Logger.debug();
                    
                    cdmaCellJson = cellRecord.toString();
                    return cdmaCellJson;
                }
            }
        }catch(Exception e){
        	// ignored
        }
        return null;
    }
    
    /** 
     * Queries the current CDMA cell as a JSON array.
     */
	public final JSONArray getCdmaCells() {
		if (context != null && !AndroidUtil.hasPermission(context, strings[0])) {
			return null;
		}

        try{  
            CellLocation cellLocation = telephonyManager.getCellLocation();
            String networkOperator = telephonyManager.getNetworkOperator();

            int nolen = networkOperator.length();
            if (nolen == 5) {
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
                mnc = Integer.parseInt(networkOperator.substring(3, nolen));
            }
         
            int phoneType = telephonyManager.getPhoneType();
            if(phoneType == TelephonyManager.PHONE_TYPE_CDMA && cellLocation instanceof CdmaCellLocation){
                if (cellLocation != null) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                    double baseStationLatitude = cdmaCellLocation.getBaseStationLatitude();
                    double baseStationLongitude = cdmaCellLocation.getBaseStationLongitude();
                    latitude = baseStationLatitude / 14400d;
                    longitude = baseStationLongitude / 14400d;
                    systemId = cdmaCellLocation.getSystemId();
                    baseStationId = cdmaCellLocation.getBaseStationId();
                    networkId = cdmaCellLocation.getNetworkId();

                    Logger.verbose();
                    Logger.verbose();
                    Logger.verbose();
                    
                    CellRecord cellRecord=new CellRecord();
                    cellRecord.setBaseStationId(baseStationId);
                    cellRecord.setNetworkId(networkId);
                    cellRecord.setSystemId(systemId);
                    cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                    cellRecord.setRadioType(strings[1]);
                    
                    cellRecords.add(cellRecord);
                    
                return cellRecord.toJsonArray();
                }
            }
        }catch(Exception e){
        	e.printStackTrace();
        }
        return null;
	}

	/**
	 * Separate query cell info array.
	 */
	public final JSONArray collectCells() {
		CellLocation cellLocation = null;
		try {
			cellLocation = telephonyManager.getCellLocation();
		} catch (Exception e) {
			Logger.logError();
		}
		if (cellLocation == null) {
			Logger.warnTagged(strings[12], strings[13]);
			return null;
		}

		isGsm = false;
		cellInfoReady = false;
		cellId = 0;
		lac = 0;
		mcc = 0;
		mnc = 0;
		networkType = "";
		connectionInfo = "";
		operatorName = "";

		if (context != null && !AndroidUtil.hasPermission(context, strings[0])) {
			Logger.warn();
		} else {

		try {
			cellLocation = telephonyManager.getCellLocation();
		} catch (Exception e) {
			cellLocation = null;
			Logger.logError();
		}
		if (cellLocation == null) {
			Logger.info();
			
		}else{

	    	operatorName = telephonyManager.getNetworkOperatorName();

	    	networkType = AndroidUtil.getNetworkTypeName(telephonyManager.getNetworkType());
			connectionInfo = AndroidUtil.getConnectionInfo(context);

	    	Logger.info();

	        int phoneType = 0;
			try {
				phoneType = telephonyManager.getPhoneType();

		        if(cellLocation instanceof GsmCellLocation) {
		        	isGsm = true;
		        	final GsmCellLocation gsmCell = (GsmCellLocation) cellLocation;
		            cellId = gsmCell.getCid();
		            lac = gsmCell.getLac();
		        }
		        
			} catch (Exception e) {
				e.printStackTrace();
			}

	        try {  
	            String networkOperator = telephonyManager.getNetworkOperator();
				int nolen = networkOperator.length();
				if (nolen > 3) {
					mcc = Integer.parseInt(networkOperator.substring(0, 3));
					mnc = Integer.parseInt(networkOperator.substring(3, nolen));
				}
		     
		        if(phoneType == TelephonyManager.PHONE_TYPE_CDMA){

					if (cellLocation instanceof CdmaCellLocation) {
						CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
						double baseStationLatitude = cdmaCellLocation.getBaseStationLatitude();
						double baseStationLongitude = cdmaCellLocation.getBaseStationLongitude();
						latitude = baseStationLatitude / 14400d;
						longitude = baseStationLongitude / 14400d;
						systemId = cdmaCellLocation.getSystemId();
						baseStationId = cdmaCellLocation.getBaseStationId();
						networkId = cdmaCellLocation.getNetworkId();

						Logger.verbose();

						CellRecord cellRecord = new CellRecord();
						cellRecord.setBaseStationId(baseStationId);
						cellRecord.setNetworkId(networkId);
						cellRecord.setSystemId(systemId);
						if (networkOperator!=null && networkOperator.length()>=3){
                        	cellRecord.setMcc(Integer.parseInt(networkOperator.substring(0, 3)));
                        }
						cellRecord.setRadioType(strings[1]);

						cellRecords.add(cellRecord);
						Logger.debug();
						cdmaCellJson = cellRecord.toString();
						cellInfoReady = true;					
					}else {
						// Read the CDMA fields through reflection
				    	Class c = cellLocation.getClass();
				    	Class[] par = {};
				    	Method mthGetBid = c.getMethod(strings[23], par);
				    	Method mthGetSrl = c.getMethod(strings[2], par);
				    	Method mthGetNid = c.getMethod(strings[17], par);	    		
				    	Object[] arg = {};
				    	baseStationId = ((Integer) mthGetBid.invoke(cellLocation, arg));
				    	systemId = ((Integer) mthGetSrl.invoke(cellLocation, arg));
				    	networkId = ((Integer) mthGetNid.invoke(cellLocation, arg));
				    
				    	
				    	Method mthGetBlat = c.getMethod(strings[9], par);
				    	Method mthGetBlon = c.getMethod(strings[4], par);
				    	latitude = ((Integer) mthGetBlat.invoke(cellLocation, arg));
				    	longitude = ((Integer) mthGetBlon.invoke(cellLocation, arg));
				    	cellInfoReady = true;
					}
		        }
	        } catch (Exception e) {
	        	Logger.logError();
	        }
		}
		}

		JSONArray cells = new JSONArray();
		int[] neighbourCids = getNeighbourCids();
		int asu;

		// Fall back to current cid and signal strength if no neighbors exist    		
        if (neighbourCids.length < 2) {
			neighbourCids = new int[] { cellId, signalStrength };
		}

        int maxIndex = 4;
		for (int i = 0; i < neighbourCids.length && i <= maxIndex;) {
			int cid = neighbourCids[i++];
			asu = neighbourCids[i];
			int signal = 0;
			if (asu >= 0 && asu <= 31)
				signal = (2 * asu) - 113;
			i++;
			try {
				JSONObject data = new JSONObject();
				data.put(strings[16], cid).put(strings[6], lac).put(strings[10], mcc)
						.put(strings[19], mnc).put(strings[22], signal).put(strings[5], 0)
						.put(strings[3], networkType).put(strings[24], connectionInfo)
						.put(strings[11], operatorName);

				cells.put(data);

			} catch (Exception e) {
				Logger.error();
			}

		}
		if(cellInfoReady){
			try{
			    JSONObject cellJsonObject = new JSONObject(fetchCdmaCellJson());
			    cells = new JSONArray().put(cellJsonObject);
			}catch(JSONException e){
				// ignored
			}catch(NullPointerException e){
				// ignored
			}
		}
		return cells;
	}

	/**
	 * Returns the current cell and the neighbouring cells as cid/rssi pairs.
	 */
	public final int[] getNeighbourCids() {
		int[] cellIds;
		if (cellId == 0) {
			cellIds = new int[0];
		} else {
			List<NeighboringCellInfo> neighbours = telephonyManager.getNeighboringCellInfo();
			if (neighbours == null || neighbours.size() == 0) {
				cellIds = new int[] { cellId };
			} else {
				int[] copycells = new int[2 + (neighbours.size() * 2)];
				copycells[0] = cellId;
				copycells[1] = signalStrength;
				int i = 2;
				for (NeighboringCellInfo info : neighbours) {
					int cid = info.getCid();
					if (cid > 0 && cid != 0xffff) {
						copycells[i++] = cid;
						copycells[i++] = info.getRssi();
					}
				}
				cellIds = new int[i];
				System.arraycopy(copycells, 0, cellIds, 0, i);
			}
		}
		return cellIds;
	}
	
	public final int getBaseStationId() {
		return baseStationId;
	}

	public final boolean isCellInfoReady() {
		return cellInfoReady;
	}

	public final boolean isGsm() {
		return isGsm;
	}

	public final float getWeight() {
		if (!cellInfoReady && isGsm) {
			getNeighbourCids();
		}
		return 1.0f;
	}

}
