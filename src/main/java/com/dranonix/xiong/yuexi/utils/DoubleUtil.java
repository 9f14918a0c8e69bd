/*
 * Money arithmetic: converts each operand through its decimal string, computes exactly with
 * BigDecimal, and returns a double again.
 */
package com.dranonix.xiong.yuexi.utils;

import java.math.BigDecimal;

/**
 * 金额计算：用 BigDecimal 按十进制精确计算两个数的积、和、差，避免 0.1 + 0.2 这类误差。
 * 每个方法只有一个 double 签名，double 和 Double 的参数都可直接传入。
 */
public class DoubleUtil {

    public static double mul(double v1, double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    public static double add(double v1, double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    private static BigDecimal decimal(double v) {
        // Double.toString gives "0.1" for 0.1, so add(0.1, 0.2) yields 0.3.
        return new BigDecimal(Double.toString(v));
    }
}
