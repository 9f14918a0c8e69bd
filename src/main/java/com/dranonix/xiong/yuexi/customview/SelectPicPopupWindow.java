/*
 * Builds a share sheet from select_pic_popup: the two share buttons go to the caller's listener,
 * the cancel button dismisses, and a full-width, content-high popup shows it wherever the caller
 * places it.
 */
package com.dranonix.xiong.yuexi.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dranonix.xiong.yuexi.R;

/**
 * 底部分享弹窗：微信好友(Friends)、朋友圈(circleoffriends)交给调用者的监听，取消则关闭。
 * 内部持有一个PopupWindow而不继承它：调用者传入泛型的findViewById(..)，
 * 若继承PopupWindow，它的showAtLocation(View..)/showAtLocation(IBinder..)两个重载会有歧义。
 */
public class SelectPicPopupWindow {
    private final PopupWindow popupWindow;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // With a null parent the layout root's own params are dropped; the popup's width and
        // height set below are used instead.
        View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
        // These two buttons do not dismiss the popup; the caller's listener has to call dismiss
        // itself if it should close.
        view.findViewById(R.id.Friends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.circleoffriends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.cancelShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The last argument makes the popup focusable, so it receives key input such as the back
        // key.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 有背景时点击弹窗外面即可关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
