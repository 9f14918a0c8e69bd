/*
 * Binds a list of priced goods: each row shows a name, a sale price, an image loaded by Glide, and
 * an editable count with add and reduce buttons. The rows come from the result list of the first
 * bean in the supplied list, not from the list itself. The add and reduce click handlers come from
 * outside through the two setters. getView attaches whatever handler is stored at bind time, and
 * it tags each button with its row position so one shared handler can tell the rows apart. A count
 * field that is cleared is filled with "0" again.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.BelowthelineBean;
import com.dranonix.xiong.yuexi.ui.businesswork.BelowthelineActivityt;

import java.util.List;

public class BelowthelineAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BelowthelineBean> list;

    /**
     * Keeps a reference to the caller's list, not a copy. The activity serves as the Context for
     * inflating rows and for Glide.
     */
    public BelowthelineAdapter(List<BelowthelineBean> list, BelowthelineActivityt belowthelineActivityt) {
        this.list = list;
        this.context = belowthelineActivityt;
        inflater = LayoutInflater.from(context);
    }

    /**
     * One listener is shared by the add button of every row. It stays null until setOnAddNum is
     * called, and rows bound before then keep whatever value was current when they were bound.
     */
    private View.OnClickListener onAddNum;

    public void setOnAddNum(View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }

    private View.OnClickListener onSubNum;

    public void setOnSubNum(View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
    }

    @Override
    public int getCount() {
        // The row count is the size of the first bean's result list, so the list must hold at
        // least one bean before the adapter is asked for its count.
        return list.get(0).getResult().size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its views in a holder stored as the view's
        // tag; a recycled row takes that holder back from the tag.
        ViewHoder hoder = null;
        if (convertView == null) {
            hoder = new ViewHoder();
            convertView = inflater.inflate(R.layout.list_belowtheline_adapter, parent, false);
            hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            hoder.tv_Price = (TextView) convertView.findViewById(R.id.tv_Price);
            hoder.add = (android.widget.ImageView) convertView.findViewById(R.id.add);
            hoder.reduce = (android.widget.ImageView) convertView.findViewById(R.id.reduce);
            hoder.count = (EditText) convertView.findViewById(R.id.count);
            hoder.iv_image = (android.widget.ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // recycled rows must carry the position they currently show
        hoder.add.setTag(position);
        hoder.reduce.setTag(position);
        hoder.add.setOnClickListener(onAddNum);
        hoder.reduce.setOnClickListener(onSubNum);
        hoder.tv_name.setText(list.get(0).getResult().get(position).getDescription());
        hoder.count.setText(list.get(0).getResult().get(position).getStatus());
        // The yuan sign is prefixed by string concatenation, so a sale price of 12.5 reads ￥12.5.
        hoder.tv_Price.setText("￥" + (list.get(0).getResult().get(position).getSale_price()));
        // This final copy lets the anonymous watcher reach this row's count field.
        final ViewHoder finalHoder = hoder;
        // A recycled row drops the watcher of its earlier bind, so each field has one.
        hoder.count.removeTextChangedListener(hoder.watcher);
        hoder.count.addTextChangedListener(hoder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the field is emptied, "0" is put back. The setText call fires this watcher
                // again, and on that pass the text is "0", so the recursion stops after one extra
                // call.
                if (finalHoder.count.getText().toString().equals("")) {
                    finalHoder.count.setText("0");
                }
            }
        });
        // The image path is appended to a fixed host prefix. The default logo shows while the
        // image loads and also if loading fails.
        Glide.with(context).load("http://h5.shop.example" + list.get(0).getResult().get(position).getImages()).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into(hoder.iv_image);
        return convertView;
    }

    /**
     * Holds one row's views plus the watcher currently attached to its count field, so the next
     * bind can remove that watcher.
     */
    class ViewHoder {
        TextView tv_name;
        TextView tv_Price;
        android.widget.ImageView add;
        EditText count;
        android.widget.ImageView reduce;
        android.widget.ImageView iv_image;
        TextWatcher watcher;
    }
}
