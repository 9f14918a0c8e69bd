/*
 * Binds a list of ProjectBean items into rows of a sticky-header list, with one header for each
 * run of equal category names. getView inflates or reuses a row and fills in the name, remark,
 * coloured member price, plain price and count. It tags the plus, minus and count views with the
 * row position, so the click listeners passed in through the setters can tell which item was
 * touched. getHeaderId decides where headers appear and getHeaderView decides what they show. The
 * adapter reads the given list directly on every call.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProjectBean;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyProjectAdapter extends BaseAdapter implements
        StickyListHeadersAdapter {
    private List<ProjectBean> list;
    private LayoutInflater inflater;
    private Context context;
    private TextWatcher watcher;
    private String vip;

    private int num = 0;

    public StickyProjectAdapter(Context context, List<ProjectBean> list, String vip) {
        super();
        this.context = context;
        this.list = list;
        this.vip = vip;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's child views in the row's tag so a reused row skips findViewById.
     */
    public class ViewHolder {
        TextView Remarks;
        TextView name;
        TextView specialPrice;
        TextView price;
        public EditText count;
        ImageView reduceImg;
        ImageView addImg;
    }

    /**
     * These listeners are shared by every row, and each one reads the row position from the
     * clicked view's tag. A listener set after rows are bound only reaches rows that are bound
     * again later.
     */
    private View.OnClickListener onAddNum;
    private View.OnClickListener onSubNum;
    private View.OnClickListener onEditNum;

    public void setOnAddNum(View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }

    public void setOnSubNum(View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
    }

    public void setOnEditNum(View.OnClickListener onEditNum) {
        this.onEditNum = onEditNum;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so one is inflated and its holder is
        // built once.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.sticky_project_item_lay,
                    viewGroup, false);
            holder.Remarks = (TextView) view.findViewById(R.id.Remarks);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.specialPrice = (TextView) view
                    .findViewById(R.id.specialPrice);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.count = (EditText) view.findViewById(R.id.count);
            holder.reduceImg = (ImageView) view.findViewById(R.id.reduceImg);
            holder.addImg = (ImageView) view.findViewById(R.id.addImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProjectBean projectBean = list.get(i);
        // An empty remark clears the field so a recycled row does not keep the previous item's
        // text.
        if (!"".equals(projectBean.getRemarks()))
            holder.Remarks.setText("(" + projectBean.getRemarks() + ")");
        else
            holder.Remarks.setText("");

        String special = "会员价"
                + projectBean.getSpecial() + "元/" + projectBean.getUnit();
        // Finds the currency unit that follows the price. The span runs from just past the
        // three-character prefix through that character: for a special of 12 and unit 次 the text
        // is 会员价12元/次, index is 5, and characters 3 to 6, "12元", get the theme colour.
        int index = special.indexOf("元");

        SpannableStringBuilder builder = new SpannableStringBuilder(special);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context
                .getResources().getColor(R.color.themecolor));
        builder.setSpan(redSpan, 3, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.specialPrice.setText(builder);
        holder.name.setText(projectBean.getName());
        holder.price.setText("¥" + projectBean.getPrice()
                + "/" + projectBean.getUnit());
        holder.count.setText(projectBean.getCount());

        // Tags are reset on every bind because a recycled view may still carry an earlier row's
        // position.
        holder.addImg.setTag(i);
        holder.reduceImg.setTag(i);
        holder.count.setTag(i);

        holder.addImg.setOnClickListener(onAddNum);
        holder.reduceImg.setOnClickListener(onSubNum);
        holder.count.setOnClickListener(onEditNum);

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            // Header rows are recycled the same way as item rows, with their own holder.
            convertView = inflater.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.headTitle);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.text.setText(list.get(position).getCategoryName());
        return convertView;
    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public long getHeaderId(int position) {
        // Walks back while the previous item has the same category name, so every item in a
        // contiguous run returns the run's first position. With categories A, A, B, B, position 3
        // gives 2. Equal names split by another category get different ids and so get separate
        // headers.
        String str = list.get(position).getCategoryName();
        // a new category starts a new header, identified by its first position
        int mark = position;
        while (mark > 0 && str.equals(list.get(mark - 1).getCategoryName())) {
            mark--;
        }
        return mark;
    }

}
