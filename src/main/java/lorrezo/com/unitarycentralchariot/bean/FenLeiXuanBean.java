package lorrezo.com.unitarycentralchariot.bean;

import java.util.List;

/**
 * Category list of fen_lei (JSON {"code":1,"data":[{"cateid","name"}]}).
 * getData() must be a mutable list: FenLeiFragment inserts 全部商品 at index 0.
 */
public class FenLeiXuanBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** "" stands for all goods */
        private String cateid;
        private String name;

        public String getCateid() {
            return cateid;
        }

        public void setCateid(String cateid) {
            this.cateid = cateid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
