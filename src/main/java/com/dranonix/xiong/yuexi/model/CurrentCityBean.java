/*
 * Mutable, serializable city holder; unlike the list beans all three fields have setters, so a
 * chosen city can be stored locally and passed between pages, with cityPhone set independently of
 * name and pinyin.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 当前城市，来自 sys/allCity（带 name）的 result[0]（keys: name, pinyin, cityPhone）。
 * 未保存过城市时 name 与 pinyin 为 null。
 */
public class CurrentCityBean implements Serializable {

    private String name;
    private String pinyin;
    private String cityPhone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCityPhone() {
        return cityPhone;
    }

    public void setCityPhone(String cityPhone) {
        this.cityPhone = cityPhone;
    }
}
