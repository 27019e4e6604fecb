package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * Records of the winning-number formula: bai_jilu (app) / jisuan_xiangqing (yungou)
 * (JSON {"code":1,"data":[...]}). The app also new's DataBeans for its inserted rows.
 */
public class JiSuanBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String time;
        /** client-side row type: 0 = record, 1 = sum/remainder row, 2 = deadline row */
        private int type;

        public String getUsername() {
            return username;
        }

        public String getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
