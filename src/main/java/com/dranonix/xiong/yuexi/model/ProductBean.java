package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 商城商品，来自 category/product/list 的 result[i] 或 category/product/get 的 result
 * （keys: id, name, description, price, special, images, content, type）；count 为本地购物车中的数量。
 * images 与 content 是以 "|" 分隔的图片路径。
 */
public class ProductBean implements Serializable {

    private String id;
    private String name;
    private String description;
    private Double price;
    private Double special;
    private String images;
    private String content;
    private String type;
    private String count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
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

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
