/*
 * Lists ad images, one per row, each loaded by Glide from the bean's image path joined to a fixed
 * host prefix, with the default logo shown while loading and on failure; rows have no click
 * handling.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import java.util.List;

/**
 * 商城热卖图片列表，每行一张广告图。
 */
public class ShopRecyclerAdapter extends CommonAdapter<AdBean> {

    public ShopRecyclerAdapter(Context context, List<AdBean> list) {
        super(context, R.layout.item_shop_hot, list);
    }

    @Override
    public void convert(ViewHolder holder, AdBean bean) {
        Glide.with(mContext).load("http://h5.shop.example" + bean.getImage()).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into((ImageView) holder.getView(R.id.hotImg));
    }
}
