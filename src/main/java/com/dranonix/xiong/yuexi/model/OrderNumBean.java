/*
 * Mutable, serializable order holder; money is a boxed Double that stays null when absent, and the
 * setters allow building one without a server response.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 待支付的订单，order/save 的 result（keys: number 订单号, money 应付金额），交给支付页。
 */
public class OrderNumBean implements Serializable {

    private String number;
    private Double money;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }
}
