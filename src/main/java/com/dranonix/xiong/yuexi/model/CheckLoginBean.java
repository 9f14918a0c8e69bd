/*
 * Mutable, non-serializable result holder; a new instance reports not logged in, with success
 * false and msg null, until its setters run.
 */
package com.dranonix.xiong.yuexi.model;

/**
 * 登录检查的结果：是否已登录，以及未登录时提示的文字。
 */
public class CheckLoginBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
