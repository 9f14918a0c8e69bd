/*
 * Fills ListView rows for an activity order summary from a list of ResultBean, reusing recycled
 * rows through a holder kept in the view tag. Each row shows the description, the unit price, the
 * status string as the quantity, and a subtotal computed from those two numeric strings.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

import java.util.List;

/**
 * 活动订单确认的行：名称、单价x、数量(即status)和小计(数量×sale_price)。
 */
public class ordersAdapter extends BaseAdapter {
    private Context context;
    private List<BelowthelineBean.ResultBean> list;
    private LayoutInflater inflater;

    public ordersAdapter(Context context, List<BelowthelineBean.ResultBean> list) {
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
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated once and its four TextViews are cached in the tag, so recycled
        // rows skip the lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_active_order, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.orderName);
            holder.unitPrice = (TextView) view.findViewById(R.id.orderUnitPrice);
            holder.count = (TextView) view.findViewById(R.id.orderCount);
            holder.price = (TextView) view.findViewById(R.id.orderPrice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BelowthelineBean.ResultBean bean = list.get(i);
        holder.name.setText(bean.getDescription());
        holder.unitPrice.setText("¥" + bean.getSale_price() + "x");
        holder.count.setText(bean.getStatus());
        // Both strings must parse as decimals, or Double.valueOf throws; for example status "2"
        // and sale_price "9.9" give DoubleUtil.mul(2.0, 9.9).
        Double price = DoubleUtil.mul(Double.valueOf(bean.getStatus()), Double.valueOf(bean.getSale_price()));
        // Concatenating a Double uses its decimal form, so a whole amount shows as "20.0元".
        holder.price.setText(price + "元");
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView unitPrice;
        TextView count;
        TextView price;
    }
}
