/*
 * Read-only product holder; price and special are boxed Doubles, null when their key is missing,
 * so unboxing one into a double then throws NullPointerException.
 */
package com.dranonix.xiong.yuexi.model;

/**
 * 自营商品详情，category/product/get 的 result（keys: id, name, price, special, images）。
 */
public class GoodsBean {

    private String id;
    private String name;
    private Double price;
    private Double special;
    private String images;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public Double getSpecial() {
        return special;
    }

    public String getImages() {
        return images;
    }
}
