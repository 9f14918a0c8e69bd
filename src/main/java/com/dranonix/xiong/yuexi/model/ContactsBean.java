/*
 * Takes a name and phone number through its two setters; it declares no getters for them.
 */
package com.dranonix.xiong.yuexi.model;

/**
 * 通讯录联系人：姓名和电话。
 */
public class ContactsBean {

    private String name;
    private String phoneNum;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
