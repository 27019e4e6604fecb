package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods list of remen_tuijian / new_products / shan_duo / qiao_duo (JSON {"code":1,"data":[...]}).
 * DataBean is also the carrier passed to ShangPinXiangXiAcitivity with putExtra("data", ...).
 */
public class XinPinBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /** goods (period) id */
        private String id;
        private String title;
        /** only set by FenLeiFragment, never read */
        private String title2;
        /** may be null (callers check) */
        private String thumb;
        /** always a JSON array, may be empty */
        private List<String> picarr;
        private String content;
        /** value in yuan, shown as text */
        private String money;
        /** period number */
        private String qishu;
        /** total slots; Double because callers call intValue() and divide */
        private Double zongrenshu;
        /** slots taken */
        private Double canyurenshu;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitle2(String title2) {
            this.title2 = title2;
        }

        public String getThumb() {
            return thumb;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public void setPicarr(List<String> picarr) {
            this.picarr = picarr;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getQishu() {
            return qishu;
        }

        public void setQishu(String qishu) {
            this.qishu = qishu;
        }

        public Double getZongrenshu() {
            return zongrenshu;
        }

        public void setZongrenshu(Double zongrenshu) {
            this.zongrenshu = zongrenshu;
        }

        public Double getCanyurenshu() {
            return canyurenshu;
        }

        public void setCanyurenshu(Double canyurenshu) {
            this.canyurenshu = canyurenshu;
        }
    }
}
