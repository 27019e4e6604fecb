package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationFetcher {
	
	private static final String[] strings;

    /** Interval in milliseconds. */
    public static int scanIntervalMs = 15 * 1000;

    /** Whether manipulation of the WiFi settings is allowed for scanning. */
    public static boolean wifiToggleAllowed = true;

	int state;
	int retryCount;
    
	int[] cellIds;
	Context appContext;
	boolean wifiScanPending;
	ScanHandler handler;
	boolean locating;
	
	WifiHelper wifiHelper;
	CellInfoCollector cellCollector;
	
	public String sourceTag;
	protected boolean wifiStarted;

	/** If WLAN is allowed to be toggled, prepare and clean up accordingly. */
	private boolean allowWifiToggle = false;
	/** Whether receiver was registered on supplied context. */
	private boolean receiverRegistered = false;
	/** Whether start() has already run. */
	private boolean started = false;

    private final Date createdAt;
    
    private boolean wifiAvailable;
    private JSONArray wifiCells;
    static boolean debugEnabled = false;
    boolean passive = false;

    private String cachedAddress;
    private int errorCode;

	private LocationCache locationCache;

	private LocationFetcher(Context context) {
        createdAt = new Date();
		appContext = context.getApplicationContext();
		
		cellCollector = new CellInfoCollector(context);
	    wifiHelper = new WifiHelper(context);
	    locationCache = new LocationCache(context);
	}

	private LocationFetcher(Context context, String sourceTag) {
        this(context);
        if (sourceTag == null || "".equals(sourceTag))
        	this.sourceTag = strings[6];
        else
        	this.sourceTag = sourceTag;
	}
	
	private LocationFetcher(Context context, String sourceTag, boolean passive) {
		this(context, sourceTag);
		this.passive = passive;
	}

	public LocationFetcher(Context context, String sourceTag, boolean passive, boolean allowWifiToggle) {
		this(context, sourceTag, passive);
		this.allowWifiToggle = allowWifiToggle;
	}

	/** Sets the state to 3 and returns it. */
	static int finishState(LocationFetcher fetcher) {
		fetcher.state = 3;
		return 3;
	}

	/** Shows the message as a toast when debugging is enabled. */
	static void showDebugToast(LocationFetcher fetcher, Object message) {
		if (debugEnabled) {
			Logger.debug();
			String text = String.valueOf(message);
			Toast.makeText(fetcher.appContext, text, Toast.LENGTH_SHORT).show();
		}
	}

    private static boolean hasAllPermissions(Context context) {
        return AndroidUtil.hasPermission(context, strings[0]) 
        		&& AndroidUtil.hasPermission(context, strings[3])
        		&& AndroidUtil.hasPermission(context, strings[1])
        		&& AndroidUtil.hasPermission(context, strings[2]);
    }

	static boolean checkPermissions(Context context) {
		return hasAllPermissions(context);
	}

	/** Clears the locating flag and returns false. */
	static boolean stopLocating(LocationFetcher fetcher) {
		fetcher.locating = false;
		return false;
	}

	public final String getCachedAddress() {
		String str = locationCache.getAddress();
		if (str == null )
			return "";
		return str;
	}
	
	public final void setWifiCells(JSONArray wifiCells) {
		this.wifiCells = wifiCells;
	}
	
	public final JSONArray getCells() {			
        	if (!AndroidUtil.hasPermission(appContext, strings[0]))
        		return null;
		return cellCollector.isCellInfoReady() ? cellCollector.getCdmaCells() : wifiCells;
	}
	
	public final void setLastCells(JSONArray lastCells) {
		this.lastCells = lastCells;
	}
	public final JSONArray getLastCells() {
		return lastCells;
	}
	

	/** Performs the lookup; implemented by subclasses. */
	public abstract void scan();

    public final void requestLocation() {
    	if (state != 1) {
    	    return;
    	}

    	CellLocation.requestLocationUpdate();
		state = 2;
		handler.sendEmptyMessage(ScanHandler.MSG_START);

		if (wifiHelper.getWifiManager().isWifiEnabled()) {
			wifiHelper.getWifiManager().startScan();
			wifiScanPending = false;
		} else if (!allowWifiToggle) { // Can not initiate a scan, so quit
			handler.sendEmptyMessageDelayed(ScanHandler.MSG_DONE, 0L);
		} else {
			lastScanTime = System.currentTimeMillis();
			if (wifiToggleAllowed && wifiHelper.getWifiManager().setWifiEnabled(true)) {
				wifiScanPending = true;
			} else {
				handler.sendEmptyMessageDelayed(ScanHandler.MSG_DONE, 8000L);
				
			}
		}
    }
	
	public final void start() {
		if (started) {
			return;
		}
		started = true;
		allowWifiToggle = false;
		passive = false;

		if (AndroidUtil.hasPermission(appContext, strings[0])) {
			wifiCells = cellCollector.collectCells();
		} else {
			Logger.warn();
			wifiCells = null;
		}

        if (!AndroidUtil.hasPermission(appContext, strings[3])) {
        	Logger.warn();
        	lastCells = null;
        } else if (hasAllPermissions(appContext) || AndroidUtil.canScanWifi(appContext)) {
			wifiAvailable = wifiHelper.isEnabled();
			if (wifiAvailable) {
				lastCells = wifiHelper.getScanResults();
			} else {
                if (!allowWifiToggle) {
                	lastCells = null;
                } else {
                    if (AndroidUtil.hasPermission(appContext, strings[1])) {
                        if (!passive) {
                            appContext.registerReceiver(wifiReceiver, new IntentFilter(strings[5]));
                            appContext.registerReceiver(wifiReceiver, new IntentFilter(strings[4]));
                            wifiHelper.getWifiManager().setWifiEnabled(true);
                            receiverRegistered = true;
                        }
                    } else	{
	        			Logger.warn();
	                	lastCells = null;               		
                	}
                }
			}
        } else {
        	lastCells = null;
        }
        
        if (!AndroidUtil.hasPermission(appContext, strings[2])) {
        	Logger.warn();
        	cachedAddress = "";
        } else {
	        if (locationCache.isAvailable()) {
		        locationCache.refresh();        
	        	if ("" != locationCache.getAddress() && locationCache.getAddress() != null
	        			&& System.currentTimeMillis() - locationCache.getUpdateTime() < 30000L) {
	        		errorCode = 0;
	        		cachedAddress = locationCache.getAddress();
	        	}
	    	} else {
	    		cachedAddress = "";
	    	}
        }

		if (!receiverRegistered && !passive) {
			scan();
		}
	}

    /** Stop and release resources. */
	public final void stop() {
		started = false;

		if (AndroidUtil.hasPermission(appContext, strings[2]) && locationCache.isAvailable()) {
			locationCache.release();
		}
		
		if (!wifiAvailable) {
			if (AndroidUtil.hasPermission(appContext, strings[1]))
				wifiHelper.getWifiManager().setWifiEnabled(false);
		}

		if (state > 0) {
			if (hasAllPermissions(appContext)) {
				if (receiverRegistered) {
					appContext.unregisterReceiver(wifiReceiver);
					receiverRegistered = false;
				}
				handler = null;
				state = 0;
                if (!wifiAvailable) {
					wifiStarted = false;
					
					wifiHelper.getWifiManager().setWifiEnabled(false);
				}
			}
		}

	}

    final BroadcastReceiver wifiReceiver = new WifiReceiver(this);
	long lastScanTime;
	
    JSONArray lastCells;

	// Decodes the string table.
	static {
		String[] table = new String[7];
		int index = 0;
		String encoded = "\"\023#\024b*\031i\026h1\020.\025~*\022)HL\000>\0025^\034>\010'_\0208\030*B\000<\023/B\015";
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
								key = 67;
								break;
							case 1:
								key = 125;
								break;
							case 2:
								key = 71;
								break;
							case 3:
								key = 102;
								break;
							default:
								key = 13;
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
							encoded = "\"\023#\024b*\031i\026h1\020.\025~*\022)HL\000>\0025^\034;\016(H\0341\010%L\0274\010(";
							step = 1;
							continue outer;
						case 1:
							table[index] = value;
							index = 3;
							encoded = "\"\023#\024b*\031i\026h1\020.\025~*\022)HL\000>\0025^\034*\016 D\034.\023'Y\006";
							step = 2;
							continue outer;
						case 2:
							table[index] = value;
							index = 4;
							encoded = "\"\023#\024b*\031i\010h7S0\017k*S\024%L\015\"\025#^\0261\0235";
							step = 3;
							continue outer;
						case 3:
							table[index] = value;
							index = 5;
							encoded = "\"\023#\024b*\031i\010h7S0\017k*S\020/K\012\"\0242L\0278\030%E\0023\000#I";
							step = 4;
							continue outer;
						case 4:
							table[index] = value;
							index = 6;
							encoded = "'\030!\007x/\011";
							step = 5;
							continue outer;
						case 5:
							table[index] = value;
							break outer;
						default:
							table[index] = value;
							index = 1;
							encoded = "\"\023#\024b*\031i\026h1\020.\025~*\022)HN\013<\011!H\034*\016 D\034.\023'Y\006";
							step = 0;
							continue outer;
					}
				}
				phase = 0;
			}
		}
		strings = table;
	}
}
