package com.dranonix.xiong.yuexi.model;

/**
 * 优惠券（user/coupons/list 的 result[0].coupons）或会员充值档位（sys/coupons 的 result[i]）。
 * keys: discountType（"1" 满 conditions 减 money，"2" 打 discount 折）, conditions, money, discount。
 */
public class CouponsBean {

    private String discountType;
    private Double conditions;
    private Double money;
    private Double discount;

    public String getDiscountType() {
        return discountType;
    }

    public Double getConditions() {
        return conditions;
    }

    public Double getMoney() {
        return money;
    }

    public Double getDiscount() {
        return discount;
    }
}
