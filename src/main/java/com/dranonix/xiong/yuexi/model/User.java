/*
 * Serializable user profile; money is the only writable field, so the balance can be changed
 * locally while the rest stays as received, and as a boxed Double it is null when absent.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 当前用户，user/self 的 result（keys: name, username, image, money, vip）。
 * name 为 null 表示未登录；vip "1" 为会员。
 */
public class User implements Serializable {

    private String name;
    private String username;
    private String image;
    private Double money;
    private String vip;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getVip() {
        return vip;
    }
}
