/*
 * BaseAdapter for the service cart list. Each row shows a ProjectBean's name, its price per unit
 * and its count. The plus and minus views carry the row position as a tag for the listeners given
 * through setOnAddNum and setOnSubNum.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProjectBean;

import java.util.ArrayList;

/**
 * 服务购物车：名称、单价/单位、数量，加号(addImg)减号(reduceImg)带行号Integer tag。
 */
public class CartAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProjectBean> list;
    private LayoutInflater inflater;
    /**
     * Both listeners are read at bind time, so set them before the list is drawn or call
     * notifyDataSetChanged afterwards.
     */
    private View.OnClickListener onAddNum;
    private View.OnClickListener onSubNum;

    public CartAdapter(Context context, ArrayList<ProjectBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnAddNum(View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }

    public void setOnSubNum(View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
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
        // Views are found once per inflated row and cached in the ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_cart, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.cartName);
            holder.price = (TextView) view.findViewById(R.id.cartPrice);
            holder.count = (TextView) view.findViewById(R.id.cartCount);
            holder.addImg = view.findViewById(R.id.addImg);
            holder.reduceImg = view.findViewById(R.id.reduceImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProjectBean bean = list.get(i);
        holder.name.setText(bean.getName());
        // For example, price 30 and unit "box" show as "¥30/box".
        holder.price.setText("¥" + bean.getPrice() + "/" + bean.getUnit());
        holder.count.setText(bean.getCount());
        // Tags hold the current position on each bind, since a recycled row may have shown another
        // item. A listener reads the tag to find the ProjectBean in the list.
        holder.addImg.setTag(i);
        holder.reduceImg.setTag(i);
        holder.addImg.setOnClickListener(onAddNum);
        holder.reduceImg.setOnClickListener(onSubNum);
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView price;
        TextView count;
        View addImg;
        View reduceImg;
    }
}
