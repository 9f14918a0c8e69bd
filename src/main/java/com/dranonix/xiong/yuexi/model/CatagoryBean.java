/*
 * Read-only category holder with four String fields and getters only; TabBean extends it without
 * adding fields, so both read the same keys.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 服务分类，来自 category/list 的 result[i]（keys: id, name, url, image 图标路径）。
 */
public class CatagoryBean implements Serializable {

    private String id;
    private String name;
    private String url;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
