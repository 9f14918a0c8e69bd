/*
 * Checks a text box for blank input and, when it is blank, moves focus to it and plays the shake
 * animation so the user sees which field to fill; returns true in that case.
 */
package com.dranonix.xiong.yuexi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.dranonix.xiong.yuexi.R;

public class AnimUtils {
    /**
     *  如果文本框没文字 就震动并且获取焦点
     *
     * @param context
     * @param editText
     * @return
     */
    public static Boolean checkNull(Context context, EditText editText){
        Boolean isEmpty = false;
        // Trimming first means a field holding only spaces counts as empty too.
        String text = editText.getText().toString().trim();
        if(TextUtils.isEmpty(text)){
            editText.requestFocus();
            editText.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake));
            isEmpty=true;
        }
        return isEmpty;
    }

}
