package com.dranonix.xiong.yuexi.ui.shop;

import android.content.Context;

import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import java.util.ArrayList;

/**
 * Static helpers over stored lists: the shopping cart under "Cart_TAG" and the below-the-line
 * list under "Belowtheline_TAG"; saving one leaves the other as it is.
 */
public class LocalCartController {

    public static ArrayList<ProductBean> getLocalCartList(Context context) {
        return UserDataUtils.getDataList(context, "Cart_TAG", ProductBean.class);
    }

    public static void setLocalCartList(Context context, ArrayList<ProductBean> productBeanList) {
        UserDataUtils.setDataList(context, "Cart_TAG", productBeanList);
    }

    public static ArrayList<BelowthelineBean> getBelowthelineList(Context context) {
        return UserDataUtils.getDataList(context, "Belowtheline_TAG", BelowthelineBean.class);
    }

    public static void setBelowthelineList(Context context, ArrayList<BelowthelineBean> belowthelineList) {
        UserDataUtils.setDataList(context, "Belowtheline_TAG", belowthelineList);
    }
}
