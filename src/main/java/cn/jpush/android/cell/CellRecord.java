package cn.jpush.android.cell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One CDMA cell as CellInfoCollector reports it. The keys follow its GSM cells: the base station is the
 * cell_id, the network id the location_area_code and the system id the mobile_network_code.
 */
final class CellRecord {
    private int baseStationId;
    private int networkId;
    private int systemId;
    private int mcc;
    private String radioType = "";

    void setBaseStationId(int baseStationId) {
        this.baseStationId = baseStationId;
    }

    void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    void setMcc(int mcc) {
        this.mcc = mcc;
    }

    void setRadioType(String radioType) {
        this.radioType = radioType;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cell_id", baseStationId)
                    .put("location_area_code", networkId)
                    .put("mobile_network_code", systemId)
                    .put("mobile_country_code", mcc)
                    .put("radio_type", radioType);
        } catch (JSONException e) {
            // only thrown for non-finite numbers
        }
        return json;
    }

    JSONArray toJsonArray() {
        return new JSONArray().put(toJson());
    }

    /** The record as JSON object text (CellInfoCollector parses it back). */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
