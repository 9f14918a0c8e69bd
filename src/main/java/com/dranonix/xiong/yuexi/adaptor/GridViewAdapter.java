/*
 * BaseAdapter for a grid of categories. Each cell shows the category name and an icon loaded with
 * Glide.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CatagoryBean;

import java.util.List;

/**
 * 首页九宫格：分类图标和分类名。
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<CatagoryBean> list;
    private LayoutInflater inflater;

    public GridViewAdapter(Context context, List<CatagoryBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The image and name views are looked up once per inflated cell and kept in the ViewHolder
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_grid_category, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.categoryImg);
            holder.name = (TextView) view.findViewById(R.id.categoryName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CatagoryBean bean = list.get(i);
        holder.name.setText(bean.getName());
        // The relative image path is appended to a fixed host prefix. The default logo shows while
        // loading and again if loading fails. Loading into a reused ImageView makes Glide cancel
        // that view's earlier request, so a recycled cell does not show the previous category's
        // icon.
        Glide.with(context).load("http://h5.shop.example" + bean.getImage()).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into(holder.image);
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }
}
