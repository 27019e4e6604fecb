package lorrezo.com.unitarycentralchariot.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Latest announced periods of zuixin_jiexiao (JSON {"code":1,"data":[...]}).
 * DataBean is also the carrier passed to ShangPinXiangXiTimeAcivity / ShangPinXiangxiZhongJiaAcitivity.
 */
public class ZuixinJieXiaoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;
        private String title;
        /** may be null (callers check) */
        private String thumb;
        private String money;
        private String qishu;
        /** Unix seconds as a string, e.g. "1451466124.352"; never null: the code calls .equals/.isEmpty/.split on it */
        private String q_end_time;
        /** server time, read but unused */
        private String now_time;
        /** client-side row type: 1 = countdown running, 0 = announced */
        private int type;
        /** winner name */
        private String username;
        /** shown as text (人次) */
        private String gonumber;
        /** winning code */
        private String huode;
        /** winning code (same value as huode) */
        private String q_user_code;
        /** winner avatar, may be null */
        private String img;
        private String content;
        /** always a JSON array, may be empty */
        private List<String> picarr;
        /** Double: callers pass Double.valueOf(..) and call intValue() */
        private Double zongrenshu;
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

        public String getThumb() {
            return thumb;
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

        public String getQ_end_time() {
            return q_end_time;
        }

        public void setQ_end_time(String q_end_time) {
            this.q_end_time = q_end_time;
        }

        public String getNow_time() {
            return now_time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getGonumber() {
            return gonumber;
        }

        public void setGonumber(String gonumber) {
            this.gonumber = gonumber;
        }

        public String getHuode() {
            return huode;
        }

        public void setHuode(String huode) {
            this.huode = huode;
        }

        public String getQ_user_code() {
            return q_user_code;
        }

        public void setQ_user_code(String q_user_code) {
            this.q_user_code = q_user_code;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPicarr() {
            return picarr;
        }

        public void setPicarr(List<String> picarr) {
            this.picarr = picarr;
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
