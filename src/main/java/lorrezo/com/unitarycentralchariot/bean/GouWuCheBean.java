package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Cart rows of gouwu_che (JSON {"code":1,"data":[...]}).
 * The list is passed whole to ZhiFuActivity with putExtra("data", (Serializable) list); GouWuCheFragment removes rows from it.
 */
public class GouWuCheBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** goods (period) id */
        private String id;
        private String title;
        /** may be null (callers check) */
        private String thumb;
        private String money;
        private String content;
        /** period number (第N期) */
        private String qishu;
        /** always a JSON array, may be empty */
        private List<String> picarr;
        /** String: null-checked, then Double.valueOf(..) */
        private String zongrenshu;
        /** String, as zongrenshu */
        private String canyurenshu;
        /** slots in the cart (whole number) */
        private int goods_num;
        /** price per slot in yuan (whole number); the app multiplies it into an int total */
        private int yunjiage;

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

        public String getQishu() {
            return qishu;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public String getZongrenshu() {
            return zongrenshu;
        }

        public String getCanyurenshu() {
            return canyurenshu;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public int getYunjiage() {
            return yunjiage;
        }
    }
}
