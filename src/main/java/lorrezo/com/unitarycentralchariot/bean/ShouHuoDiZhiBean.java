package lorrezo.com.unitarycentralchariot.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Addresses of shouhuo_dizhi (JSON {"code":1,"data":[...]}).
 * DataBean is passed to ShuoHuoDiZhiAddActivity with putExtra("data", ...).
 */
public class ShouHuoDiZhiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String sheng;
        private String jiedao;
        private String shouhuoren;
        private String mobile;
        /** JSON key "default": "Y" or "N"; never null: the code calls .equals/.isEmpty/.split on it */
        @SerializedName("default")
        private String defaultX;
        /** postcode */
        private String youbian;

        public String getId() {
            return id;
        }

        public String getSheng() {
            return sheng;
        }

        public String getJiedao() {
            return jiedao;
        }

        public String getShouhuoren() {
            return shouhuoren;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDefaultX() {
            return defaultX;
        }

        public String getYoubian() {
            return youbian;
        }
    }
}
