package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * My winnings of zhongjiang_jilu (JSON {"code":1,"data":[...]}).
 * DataBean is passed to ShaiDanActivity with putExtra("data", ...).
 */
public class ZhongJiangJiluBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String qishu;
        /** String: passed straight to TextView.setText */
        private String zongrenshu;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String q_end_time;
        private String gonumber;
        private String shopname;
        /** picture (app); never null: the code calls .equals/.isEmpty/.split on it */
        private String thumb;
        /** picture (yungou); never null: the code calls .equals/.isEmpty/.split on it */
        private String uphoto;
        /** winning code (no caller reads it yet) */
        private String q_user_code;

        public String getId() {
            return id;
        }

        public String getQishu() {
            return qishu;
        }

        public String getZongrenshu() {
            return zongrenshu;
        }

        public String getQ_end_time() {
            return q_end_time;
        }

        public String getGonumber() {
            return gonumber;
        }

        public String getShopname() {
            return shopname;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUphoto() {
            return uphoto;
        }
    }
}
