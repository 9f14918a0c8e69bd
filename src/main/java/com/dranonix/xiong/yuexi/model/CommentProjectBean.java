/*
 * Holds one item awaiting review; only imgUrl has a setter, so the image path can be replaced
 * after parsing while id and name stay as received.
 */
package com.dranonix.xiong.yuexi.model;

/**
 * 订单中待评价的项目，来自 user/comment/goods/list 的 result[i]（keys: categoryId, categoryName, imgUrl）。
 */
public class CommentProjectBean {

    private String categoryId;
    private String categoryName;
    private String imgUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
