/*
 * Declares an abstract generic okgo callback that adds nothing to AbsCallback, so subclasses still
 * implement its abstract methods.
 */
package com.dranonix.xiong.yuexi.okgoUtils;

import com.lzy.okgo.callback.AbsCallback;

abstract public class JsonCallback<T> extends AbsCallback<T> {
}
