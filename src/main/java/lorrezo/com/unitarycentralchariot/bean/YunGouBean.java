package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * My participation records of yungou_jilu (JSON {"code":1,"data":[...]}).
 * DataBean is passed to YunGouDetail with putExtra("data", ...).
 */
public class YunGouBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /** never null: the code calls .equals/.isEmpty/.split on it */
        private String thumb;
        private String qishu;
        /** Unix seconds as a string, e.g. "1451466124.352"; never null: the code calls .equals/.isEmpty/.split on it ("" allowed) */
        private String q_end_time;
        /** winner name, "" while not drawn; never null: the code calls .equals/.isEmpty/.split on it */
        private String username;
        /** my 人次 */
        private String gonumber;
        /** the winning code, "" while not drawn */
        private String q_user_code;
        /** my codes, comma separated; never null: the code calls .equals/.isEmpty/.split on it */
        private String goucode;
        /** purchase time, Unix seconds as a string, e.g. "1451466124.352" */
        private String time;
        private String money;
        private String content;
        /** always a JSON array, may be empty */
        private List<String> picarr;
        /** Double: divided and intValue() is called */
        private Double zongrenshu;
        private Double canyurenshu;
        /** client-side row type: 0 = in progress, 1 = announced */
        private int type;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getQishu() {
            return qishu;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getUsername() {
            return username;
        }

        public String getGonumber() {
            return gonumber;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public String getGoucode() {
            return goucode;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public Double getZongrenshu() {
            return zongrenshu;
        }

        public Double getCanyurenshu() {
            return canyurenshu;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
