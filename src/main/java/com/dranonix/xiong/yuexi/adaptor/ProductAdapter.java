/*
 * BaseAdapter for order confirmation rows. It binds each ProductBean's name, special price and
 * count, plus a subtotal computed with DoubleUtil.mul.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

import java.util.List;

/**
 * 商品确认订单的行：名称、会员价x、数量和小计(数量×会员价)。
 */
public class ProductAdapter extends BaseAdapter {
    private Context context;
    private List<ProductBean> list;
    private LayoutInflater inflater;

    public ProductAdapter(Context context, List<ProductBean> list) {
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
        // Views are found once per inflated row and cached in the ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_product_order, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.orderName);
            holder.unitPrice = (TextView) view.findViewById(R.id.orderUnitPrice);
            holder.count = (TextView) view.findViewById(R.id.orderCount);
            holder.price = (TextView) view.findViewById(R.id.orderPrice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProductBean bean = list.get(i);
        holder.name.setText(bean.getName());
        // For special 19.9 this shows "¥19.9x", with the count in its own view.
        holder.unitPrice.setText("¥" + bean.getSpecial() + "x");
        holder.count.setText(bean.getCount());
        // The count must parse as a number for Double.valueOf. For example, count "3" and special
        // 19.9 pass 3.0 and 19.9 to DoubleUtil.mul.
        Double price = DoubleUtil.mul(Double.valueOf(bean.getCount()), bean.getSpecial());
        // The Double is printed with Java's default formatting, so a whole result such as 40
        // appears as "40.0元".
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
