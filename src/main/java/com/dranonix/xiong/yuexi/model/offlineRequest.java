/*
 * Serializable wrapper around one order result so it can travel in an Intent extra; total is text,
 * and MyPatActivity2 reads only number from it.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 线下活动下单 acts/insact 的整个返回（keys: result{number, total}），交给活动支付页。
 */
public class offlineRequest implements Serializable {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * 活动订单：订单号与金额。
     */
    public static class ResultBean implements Serializable {

        private String number;
        private String total;

        public String getNumber() {
            return number;
        }

        public String getTotal() {
            return total;
        }
    }
}
