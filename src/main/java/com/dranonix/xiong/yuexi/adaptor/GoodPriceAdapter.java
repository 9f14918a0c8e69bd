/*
 * Lists the goods of an order for payment, showing each item's name, unit price with unit, count
 * and line total. The total is the count times the special price when vip equals "1", and the
 * count times the regular price otherwise, multiplied through DoubleUtil. A null vip is treated as
 * "0" and stored back in the field.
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
import com.dranonix.xiong.yuexi.utils.DoubleUtil;

import java.util.List;

public class GoodPriceAdapter extends BaseAdapter {
    private List<ProjectBean> list;
    private Context context;
    private LayoutInflater inflater;
    private int num = 0;
    /**
     * Member flag; only "1" selects the special prices.
     */
    private String vip;

    public GoodPriceAdapter(Context context, List<ProjectBean> list, String vip) {
        this.context = context;
        this.list = list;
        this.vip = vip;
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
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.order_pay_item, viewGroup, false);
            holder.goodName = (TextView) view.findViewById(R.id.goodName);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.goodCount = (TextView) view.findViewById(R.id.goodCount);
            holder.unitPrice = (TextView) view.findViewById(R.id.unitPrice);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProjectBean projectBean = list.get(i);
        holder.goodName.setText(projectBean.getName());
        // For example, a price of 30 with unit 次 reads 30/次x.
        holder.unitPrice.setText(projectBean.getPrice() + "/" + projectBean.getUnit() + "x");
        holder.goodCount.setText(list.get(i).getCount());
        // The count is stored as a string and must parse as a number, or Double.valueOf throws
        // NumberFormatException. For a member, a count of "2" and a special price of 25 are
        // multiplied for the total, which is shown with 元 after it.
        Double num = Double.valueOf(list.get(i).getCount());
        // The default is written back into the field, so later rows find a non-null value and skip
        // this branch.
        if (vip == null) {
            vip = "0";
        }
        // members ("1") pay the special price
        if (vip.equals("1")) {
            Double price = DoubleUtil.mul(num, list.get(i).getSpecial());
            holder.price.setText(price + "元");
        } else {
            Double price = DoubleUtil.mul(num, list.get(i).getPrice());
            holder.price.setText(price + "元");
        }
        return view;
    }

    public class ViewHolder {
        TextView goodName;
        TextView goodCount;
        TextView price;
        TextView unitPrice;

    }

}
