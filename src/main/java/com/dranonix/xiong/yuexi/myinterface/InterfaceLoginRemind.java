/*
 * Callback through which a login check delivers its CheckLoginBean result to the implementer.
 */
package com.dranonix.xiong.yuexi.myinterface;

import com.dranonix.xiong.yuexi.model.CheckLoginBean;

/**
 * 登录状态提醒的时候的监听
 */

public interface InterfaceLoginRemind {
    void getCheckLoginBean(CheckLoginBean checkLoginBean);
}
