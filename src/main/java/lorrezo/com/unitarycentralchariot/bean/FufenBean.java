package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * My points of wo_fufen (JSON {"code":1,"data":{"data1":"1200","data2":[...]}}): data is an object.
 */
public class FufenBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** total points as an integer string ("" allowed); never null: the code calls .isEmpty and Integer.valueOf */
        private String data1;
        /** point changes, always a JSON array */
        private List<Data2Bean> data2;

        public String getData1() {
            return data1;
        }

        public List<Data2Bean> getData2() {
            return data2;
        }

        /** One point change. */
        public static class Data2Bean {
            /** Unix seconds as a string, e.g. "1451466124.352" */
            private String time;
            private String content;
            private String money;

            public String getTime() {
                return time;
            }

            public String getContent() {
                return content;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
