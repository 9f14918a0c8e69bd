/*
 * Shows membership tiers from coupon data as a single-choice list; each row gives a condition
 * amount in yuan and the cashback needed to become a member. selectPos marks the chosen row, which
 * gets white text on the selected background, while the other rows get blue text on the unselected
 * background. setSelectPos stores the index and notifies the list, so every visible row is drawn
 * again with the new choice. The holder looks its views up again on every bind rather than caching
 * them when the row is inflated.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CouponsBean;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
    public Context context;
    public List<CouponsBean> list;

    /**
     * -1 means no row is chosen, because no position equals it.
     */
    public int selectPos = -1;
    private LayoutInflater inflater;

    public MemberAdapter(Context context, List<CouponsBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectPos(int index) {
        selectPos = index;
        // Notifies the list so its rows are drawn again with the new highlight; passing -1 clears
        // the highlight.
        notifyDataSetInvalidated();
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
            view = inflater.inflate(R.layout.vip_itme, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // boundData receives the list but reads the adapter's own list field, and here both refer
        // to the same list.
        holder.boundData(view, list, i);
        return view;
    }

    class ViewHolder {
        TextView normal;
        TextView discount;
        RelativeLayout relativeLayout;

        public void boundData(View view, List<CouponsBean> mListData, int position) {
            normal = (TextView) view.findViewById(R.id.normal);
            discount = (TextView) view.findViewById(R.id.discount);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.beijing);
            // For example, conditions 500 and money 50 read 500元 and (返现50即可成为会员).
            normal.setText(list.get(position).getConditions() + "元");
            discount.setText("(返现" + list.get(position).getMoney() + "即可成为会员)");
            // Only one row can match, because selectPos holds a single index.
            if (selectPos == position) {
                normal.setTextColor(Color.WHITE);
                discount.setTextColor(Color.WHITE);
                relativeLayout.setBackgroundResource(R.mipmap.payment_button);
            } else {
                normal.setTextColor(Color.parseColor("#57a2ff"));
                discount.setTextColor(Color.parseColor("#add2ff"));
                relativeLayout.setBackgroundResource(R.mipmap.payment_notselected);
            }

        }
    }
}
