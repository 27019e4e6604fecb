package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * Top-up records of chongzhi_jilu (JSON {"code":1,"data":[...]}).
 */
public class CZJLBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String time;
        private String pay_type;

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public String getPay_type() {
            return pay_type;
        }
    }
}
