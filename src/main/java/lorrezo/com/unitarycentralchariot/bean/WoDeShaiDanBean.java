package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Share posts of shai_dan / shaidan_fenxiang (JSON {"code":1,"data":[...]}).
 * DataBean is passed to ShaiDanDetailActivity with putExtra("data", ...).
 */
public class WoDeShaiDanBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String sd_id;
        private String sd_content;
        /** photo file names, comma separated; never null: the code calls .equals/.isEmpty/.split on it */
        private String sd_photolist;
        /** poster avatar, may be null */
        private String img;
        private String username;
        private String title;
        private String qishu;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String q_end_time;
        /** String: Double.valueOf(..) is applied and it is shown as text */
        private String canyurenshu;
        /** String, as canyurenshu */
        private String zongrenshu;
        private String money;
        /** goods (period) id */
        private String id;
        /** winning code */
        private String q_user_code;
        private String content;
        /** always a JSON array, may be empty */
        private List<String> picarr;

        public String getSd_id() {
            return sd_id;
        }

        public String getSd_content() {
            return sd_content;
        }

        public String getSd_photolist() {
            return sd_photolist;
        }

        public String getImg() {
            return img;
        }

        public String getUsername() {
            return username;
        }

        public String getTitle() {
            return title;
        }

        public String getQishu() {
            return qishu;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getCanyurenshu() {
            return canyurenshu;
        }

        public String getZongrenshu() {
            return zongrenshu;
        }

        public String getMoney() {
            return money;
        }

        public String getId() {
            return id;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPicarr() {
            return picarr;
        }
    }
}
