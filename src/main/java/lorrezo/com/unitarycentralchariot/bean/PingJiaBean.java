package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * Comments of pinglun_liebiao (JSON {"code":1,"data":[...]}).
 */
public class PingJiaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String sdhf_content;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String sdhf_time;
        /** avatar; never null: the code calls .equals/.isEmpty/.split on it */
        private String img;

        public String getUsername() {
            return username;
        }

        public String getSdhf_content() {
            return sdhf_content;
        }

        public String getSdhf_time() {
            return sdhf_time;
        }

        public String getImg() {
            return img;
        }
    }
}
