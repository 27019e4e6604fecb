package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * Goods list of fenlei_goods_list (JSON {"code":1,"data":[...]}).
 */
public class FenLeiBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        /** may be null (callers check) */
        private String thumb;
        private String money;
        private String content;
        /** always a JSON array, may be empty */
        private List<String> picarr;
        private String qishu;
        /** Double: passed to XinPinBean.DataBean.setZongrenshu and intValue() is called */
        private Double zongrenshu;
        private Double canyurenshu;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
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

        public String getQishu() {
            return qishu;
        }

        public Double getZongrenshu() {
            return zongrenshu;
        }

        public Double getCanyurenshu() {
            return canyurenshu;
        }
    }
}
