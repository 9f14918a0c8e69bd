/*
 * CommonAdapter for a city list. The caller supplies the row layout, and convert puts each
 * MeiTuanBean's name into that layout's tvCity view.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.MeiTuanBean;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import java.util.List;

/**
 * 城市选择页按拼音排列的城市列表，每行一个城市名(tvCity)。
 */
public class MeituanAdapter extends CommonAdapter<MeiTuanBean> {

    public MeituanAdapter(Context context, int layoutId, List<MeiTuanBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, MeiTuanBean cityBean) {
        // The layout passed in must contain a view with the id tvCity.
        holder.setText(R.id.tvCity, cityBean.getName());
    }
}
