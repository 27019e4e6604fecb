package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * All participations of one period, all_enjoy_record (JSON {"code":1,"data":[...]}).
 */
public class SuoYouCanYuBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String user_city;
        /** Unix seconds as a string, e.g. "1451466124.352" */
        private String time;
        /** 人次, shown as text */
        private String gonumber;

        public String getUsername() {
            return username;
        }

        public String getUser_city() {
            return user_city;
        }

        public String getTime() {
            return time;
        }

        public String getGonumber() {
            return gonumber;
        }
    }
}
