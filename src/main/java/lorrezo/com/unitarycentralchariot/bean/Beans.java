package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * The current period of a goods, pay_last_good (JSON {"code":1,"data":{...}}): data is an object.
 */
public class Beans {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** period (shoplist) id of the current period */
        private String id;
        private String qishu;
        private String title;
        private String money;
        /** Double: intValue() is called and it is divided */
        private Double zongrenshu;
        private Double canyurenshu;
        /** always a JSON array (no caller reads it yet) */
        private List<String> picarr;

        public String getId() {
            return id;
        }

        public String getQishu() {
            return qishu;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public Double getZongrenshu() {
            return zongrenshu;
        }

        public Double getCanyurenshu() {
            return canyurenshu;
        }
    }
}
