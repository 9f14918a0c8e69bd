/*
 * Read-only ad holder: the five String fields have getters only, so they stay null unless filled
 * by deserialization; image is a relative path that ShopRecyclerAdapter joins to a host prefix.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 广告/轮播条目，来自 sys/index 的 result[i]（keys: id, title, url, image, productId）。
 */
public class AdBean implements Serializable {

    private String id;
    private String title;
    private String url;
    private String image;
    private String productId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getProductId() {
        return productId;
    }
}
