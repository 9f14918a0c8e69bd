package com.dranonix.xiong.yuexi.ui.shop;

import android.content.Context;

import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import java.util.ArrayList;

/**
 * Static helpers over one stored entry under "Cart_TAG". Both getter/setter pairs read and write
 * that same entry, so saving through either pair replaces the list the other pair reads.
 */
public class LocalCartController {

    public static ArrayList<ProductBean> getLocalCartList(Context context) {
        ArrayList<ProductBean> ProductBeanList = UserDataUtils.getDataList(context, "Cart_TAG");
        return ProductBeanList;
    }

    public static void setLocalCartList(Context context, ArrayList<ProductBean> productBeanList) {
        UserDataUtils.setDataList(context, "Cart_TAG", productBeanList);
    }

    public static ArrayList<BelowthelineBean> getBelowthelineList(Context context) {
        ArrayList<BelowthelineBean> BelowthelineList = UserDataUtils.getDataList(context, "Cart_TAG");
        return BelowthelineList;
    }

    public static void setgetBelowthelineList(Context context, ArrayList<BelowthelineBean> productBeanList) {
        UserDataUtils.setDataList(context, "Cart_TAG", productBeanList);
    }
}
