/*
 * BaseAdapter that lists category names for a single-choice ListView, with one TextView per row.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CatagoryBean;

import java.util.List;

/**
 * 选择服务页左侧的分类名列表；选中行的高亮由ListView的单选状态(activated)决定。
 */
public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private List<CatagoryBean> list;
    private LayoutInflater inflater;

    public CategoryListAdapter(Context context, List<CatagoryBean> list) {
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
        // Ids are list positions, not category ids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView name;
        // The row has only one text field, so the TextView itself is stored as the tag instead of
        // a holder object.
        if (view == null) {
            view = inflater.inflate(R.layout.item_category, viewGroup, false);
            name = (TextView) view.findViewById(R.id.categoryName);
            view.setTag(name);
        } else {
            name = (TextView) view.getTag();
        }
        // A recycled row just gets the new name, since nothing else in the row depends on
        // position.
        name.setText(list.get(i).getName());
        return view;
    }
}
