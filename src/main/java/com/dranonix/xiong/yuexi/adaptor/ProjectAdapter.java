/*
 * Shows the projects of an order being confirmed, each with its name, a price per unit and an
 * editable count with add and reduce buttons. The special price is shown when vip is "1". Typing
 * into the count writes the text straight back into the item's bean, so the list carries the
 * counts the user chose. The buttons only change the field's text, and that change reaches the
 * bean through the same watcher. The buttons are told apart by the "+" and "-" tags set when the
 * row is inflated, and changeCount keeps the count from going below zero.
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
import android.widget.Toast;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProjectBean;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectBean> list;
    private LayoutInflater inflater;
    private int num = 0;
    private String vip;

    public ProjectAdapter(Context context, List<ProjectBean> list, String vip) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.confirm_order_item, viewGroup, false);
            holder.unit = (TextView) view.findViewById(R.id.unit);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.count = (EditText) view.findViewById(R.id.count);
            holder.reduceImg = (ImageView) view.findViewById(R.id.reduceImg);
            holder.addImg = (ImageView) view.findViewById(R.id.addImg);
            // These tags are set once at inflation and never change, so changeCount can read the
            // step direction from the clicked view.
            holder.reduceImg.setTag("-");
            holder.addImg.setTag("+");
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.unit.setText(list.get(i).getName());
        // Any value other than "1" uses the regular price; for example, a price of 30 with unit 次
        // reads ¥30/次.
        if (!vip.equals("1")) {
            holder.price.setText("\u00a5" + (list.get(i).getPrice()) + "/" + list.get(i).getUnit());
        } else {
            holder.price.setText("\u00a5" + (list.get(i).getSpecial()) + "/" + list.get(i).getUnit());
        }

        final ViewHolder finalHolder = holder;
        // New listeners are made on every bind and capture this bind's holder. Because the holder
        // belongs to the row view, a recycled row still steps its own field.
        holder.addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(finalHolder, finalHolder.addImg);
            }
        });
        holder.reduceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCount(finalHolder, finalHolder.reduceImg);
            }
        });
        // A recycled row drops the watcher of its earlier bind, then shows and keeps this item's count.
        holder.count.removeTextChangedListener(holder.watcher);
        // The count is set before the new watcher is attached, so loading it does not write back
        // into the bean.
        holder.count.setText(list.get(i).getCount());
        holder.count.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (finalHolder.count.getText().toString().equals("")) {
                    finalHolder.count.setText("0");
                }
                // This also runs after the refill above, so an emptied field stores "0" in the
                // bean; typing 3 stores "3" for item i.
                list.get(i).setCount(finalHolder.count.getText().toString());
            }
        });

        return view;
    }

    // steps the count up ("+") or down ("-"), never below 0
    private void changeCount(ViewHolder holder, View v) {
        // An empty field becomes 0 without any step, so one tap on an empty field only restores 0.
        String data = holder.count.getText().toString();
        if (data == null || data.equals("")) {
            num = 0;
            holder.count.setText("0");
            return;
        }
        // num is one field shared by all rows and holds only the value from the latest tap. A
        // number too long for an int is refused like an overflow below.
        try {
            num = Integer.valueOf(data);
        } catch (NumberFormatException e) {
            // Text that is not a number is left as it is, and only the toast is shown.
            Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, "4" with "+" becomes 5. "0" with "-" would become -1, so the step is undone
        // and the toast is shown instead.
        if (v.getTag().equals("+")) {
            num++;
            // Only wrapping past Integer.MAX_VALUE makes this negative; for example, 2147483647
            // plus one wraps, and the step is undone.
            if (num < 0) {
                num--;
                Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
            } else {
                holder.count.setText(String.valueOf(num));
            }
        } else if (v.getTag().equals("-")) {
            num--;
            if (num < 0) {
                num++;
                Toast.makeText(context, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
            } else {
                holder.count.setText(String.valueOf(num));
            }
        }

    }

    /**
     * watcher remembers the listener attached to count, so the next bind can remove it before
     * adding its own.
     */
    public class ViewHolder {
        TextView unit;
        TextView price;
        EditText count;
        ImageView reduceImg;
        ImageView addImg;
        TextWatcher watcher;
    }
}
