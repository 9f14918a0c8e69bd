/*
 * Checks with one regex whether a whole string is an 11-digit mainland mobile number.
 */
package com.dranonix.xiong.yuexi.utils;

/**
 * 手机号校验。
 */
public class PhoneInfoUtils {

    /**
     * 是否为 11 位大陆手机号：1 开头，第二位 3-9。
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
