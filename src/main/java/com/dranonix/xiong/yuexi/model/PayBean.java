package com.dranonix.xiong.yuexi.model;

/**
 * 消费明细的一条记录，来自 user/charge/list 的 result[i]（keys: remark 说明, money 金额, createTime 时间）。
 */
public class PayBean {

    private String remark;
    private Double money;
    private String createTime;

    public String getRemark() {
        return remark;
    }

    public Double getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
