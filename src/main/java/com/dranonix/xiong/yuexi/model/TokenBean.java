/*
 * Serializable login credential; uid and token have getters and setters, while createDate can only
 * be written, not read back through this class, and a fresh instance has all three null.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 登录凭证（user/login 的 result 中的 uid, token, createDate），保存在本地；未登录时各字段为 null。
 */
public class TokenBean implements Serializable {

    private String uid;
    private String token;
    private String createDate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
