/*
 * Holds the goods detail response, which getGoodDetail decodes directly rather than through
 * HttpResult, so the status code, error text and payload are fields of this bean.
 */
package cn.raldatro.goodearn.model.gooddetail;

import cn.raldatro.goodearn.model.home.HomeBaseBean;
import cn.raldatro.goodearn.model.home.ProductBean;

import java.io.Serializable;

public class GoodDetailBean extends HomeBaseBean {

    private int code;
    private DataEntity data;
    private String error;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    /**
     * Serializable, unlike the outer bean, so it can be written on its own with Java
     * serialization, which then also requires the ProductBean in goodsVo to be serializable.
     */
    public static class DataEntity implements Serializable {

        private boolean collect;
        private ProductBean goodsVo;
        private String recommendWord;

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public ProductBean getGoodsVo() {
            return goodsVo;
        }

        public void setGoodsVo(ProductBean goodsVo) {
            this.goodsVo = goodsVo;
        }

        public String getRecommendWord() {
            return recommendWord;
        }

        public void setRecommendWord(String recommendWord) {
            this.recommendWord = recommendWord;
        }
    }
}
