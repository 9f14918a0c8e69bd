/*
 * BaseAdapter for a ListView of address rows. Each row binds the name, the phone, and the city
 * plus address text. Clicks on the default radio and on the delete button go to the one listener
 * set through setClick, which tells the row by the Integer tag and the action by the view.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.AddressBean;

import java.util.List;

/**
 * 我的地址列表：联系人、电话、地址，"默认地址"单选(radioBtn)和删除(delete)，
 * 两者带行号Integer tag，点击交给setClick的监听。
 */
public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> list;
    private LayoutInflater inflater;
    private View.OnClickListener click;

    public AddressAdapter(Context context, List<AddressBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setClick(View.OnClickListener click) {
        this.click = click;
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
        // Ids are positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder tag. Recycled rows
        // reuse that holder and skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_address, viewGroup, false);
            holder.name = (TextView) view.findViewById(R.id.addressName);
            holder.phone = (TextView) view.findViewById(R.id.addressPhone);
            holder.address = (TextView) view.findViewById(R.id.addressText);
            holder.radioBtn = (RadioButton) view.findViewById(R.id.radioBtn);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AddressBean bean = list.get(i);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getPhone());
        // City name and address are joined with no separator.
        holder.address.setText(bean.getCityName() + bean.getAddress());
        // 每次重绘都按isDefault复位，点击后未改成功的单选也会恢复
        holder.radioBtn.setChecked("1".equals(bean.getIsDefault()));
        // Tags are rewritten on every bind because a recycled row may have belonged to another
        // position.
        holder.radioBtn.setTag(i);
        holder.delete.setTag(i);
        // Listeners are rebound on each bind, so rows drawn before setClick keep the old listener
        // until they are bound again.
        holder.radioBtn.setOnClickListener(click);
        holder.delete.setOnClickListener(click);
        return view;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        RadioButton radioBtn;
        TextView delete;
    }
}
