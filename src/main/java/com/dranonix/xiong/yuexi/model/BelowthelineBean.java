/*
 * Wraps the list of activity products; the list is null if result is absent, and each item's
 * status is its only writable field.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 线下活动商品列表，acts/list 的整个返回（keys: result[]）。
 */
public class BelowthelineBean implements Serializable {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 活动商品（keys: id, description, images, sale_price, status）；status 在本地当作购买数量用。
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String description;
        private String images;
        private String sale_price;
        /**
         * Holds the quantity as text: ordersAdapter shows it as the count and parses it with
         * Double.valueOf, so it must stay numeric, e.g. "2".
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public String getImages() {
            return images;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
