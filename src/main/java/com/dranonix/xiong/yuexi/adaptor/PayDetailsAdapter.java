/*
 * BaseAdapter for the payment detail list, with one row per PayBean showing its remark, creation
 * time and amount.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.PayBean;

import java.util.List;

/**
 * 消费明细：说明、时间和金额。
 */
public class PayDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<PayBean> list;
    private LayoutInflater inflater;

    public PayDetailsAdapter(Context context, List<PayBean> list) {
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
        // Ids are positions, so they shift when entries are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are found once per inflated row and cached in the ViewHolder tag, so later binds
        // only set text.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_pay_details, viewGroup, false);
            holder.remark = (TextView) view.findViewById(R.id.payRemark);
            holder.time = (TextView) view.findViewById(R.id.payTime);
            holder.money = (TextView) view.findViewById(R.id.payMoney);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PayBean bean = list.get(i);
        holder.remark.setText(bean.getRemark());
        holder.time.setText(bean.getCreateTime());
        // The unit is appended as text, so a money value of 12.5 shows as "12.5元". Whatever form
        // getMoney returns is printed as it is.
        holder.money.setText(bean.getMoney() + "元");
        return view;
    }

    class ViewHolder {
        TextView remark;
        TextView time;
        TextView money;
    }
}
