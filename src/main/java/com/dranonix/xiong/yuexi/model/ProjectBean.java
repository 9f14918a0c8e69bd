/*
 * Serializable service item carrying price, quantity and purchase limits; count and parentId are
 * its only writable fields, and the others come from parsing.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 服务项目，来自 category/project/list 的 result[i] 或网页 injs.nextOrder 传来的数组
 * （keys: id, name, price, special, unit, count, remarks, categoryId, categoryName, parentId, limitMin, limitMax）。
 * 服务器不给 count 时为 "0"；parentId 由本地按 categoryId 设置。
 */
public class ProjectBean implements Serializable {

    private String id;
    private String name;
    private Double price;
    private Double special;
    private String unit;
    /**
     * Quantity as text, e.g. "3"; the initializer gives "0" when the object is built through its
     * no-arg constructor and no count is supplied.
     */
    private String count = "0";
    private String remarks;
    private String categoryId;
    private String categoryName;
    private String parentId;
    /**
     * Boxed so a parser can fill them, but the getters unbox to int, so an explicit null here
     * throws NullPointerException on read.
     */
    private Integer limitMin = 0;
    private Integer limitMax = 0;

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

    public String getUnit() {
        return unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getLimitMin() {
        return limitMin;
    }

    public int getLimitMax() {
        return limitMax;
    }
}
