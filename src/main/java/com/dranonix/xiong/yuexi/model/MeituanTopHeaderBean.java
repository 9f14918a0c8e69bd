/*
 * Immutable holder for one line of text shown above the city list.
 */
package com.dranonix.xiong.yuexi.model;

/**
 * 城市列表最上方的头部，显示一行文字。
 */
public class MeituanTopHeaderBean {

    private String txt;

    public MeituanTopHeaderBean(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
