/*
 * Builds one review row per project: the project's name and image, a comment box, three rating
 * bars, a tag cloud of fixed strings and a submit button. The add-image area and the submit button
 * both use the single listener from setClickListener, and each carries the row position as its
 * tag. One handler can therefore find the project by position and act on whichever view was
 * clicked. Each row's holder remembers the bean it last showed, and that decides whether the typed
 * text and ratings are kept or reset when the row is bound again.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.CommentProjectBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CommentAdapter extends BaseAdapter {
    private List<CommentProjectBean> list;
    /**
     * Shared by the add-image area and the submit button of every row. Rows bound before this is
     * set keep the value that was current when they were bound.
     */
    public View.OnClickListener listener;

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Tag strings shown in every row's flow layout; all rows use the same array.
     */
    public String[] mVals = null;

    public CommentAdapter(Context context, List<CommentProjectBean> list, String[] mVals) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mVals = mVals;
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
        // Views are looked up only for a newly inflated row and then cached in the holder stored
        // as its tag.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.comment_item_lay, viewGroup, false);
            holder.project = (TextView) view.findViewById(R.id.project);
            holder.submit = (TextView) view.findViewById(R.id.submit);
            holder.comment = (EditText) view.findViewById(R.id.comment);
            holder.commentImg = (ImageView) view.findViewById(R.id.commentImg);
            holder.ratingBar1 = (MaterialRatingBar) view.findViewById(R.id.ratingBar1);
            holder.ratingBar2 = (MaterialRatingBar) view.findViewById(R.id.ratingBar2);
            holder.ratingBar3 = (MaterialRatingBar) view.findViewById(R.id.ratingBar3);
            holder.addImgLay = (LinearLayout) view.findViewById(R.id.addImgLay);
            holder.flowlayout = (TagFlowLayout) view.findViewById(R.id.flowlayout);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.addImgLay.setTag(i);
        holder.addImgLay.setOnClickListener(listener);
        holder.submit.setTag(i);
        holder.submit.setOnClickListener(listener);
        // The image path follows a fixed host prefix. If loading fails, the add-picture icon shows
        // instead.
        Glide.with(context).load("http://h5.shop.example" + list.get(i).getImgUrl()).error(R.mipmap.ic_addpic).into(holder.commentImg);
        holder.project.setText("项目:" + list.get(i).getCategoryName());
        // A recycled row showing another project starts empty, not with the earlier project's
        // comment and ratings; the same project keeps what was typed (e.g. after its photo upload).
        if (holder.bean != list.get(i)) {
            holder.bean = list.get(i);
            holder.comment.setText("");
            holder.ratingBar1.setRating(0);
            holder.ratingBar2.setRating(0);
            holder.ratingBar3.setRating(0);
        }
        final ViewHolder finalHolder = holder;
        // A new TagAdapter over mVals is created on every bind, and each tag is a TextView
        // inflated from the tv layout.
        holder.flowlayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // attachToRoot is false, so inflate returns the TextView itself, which is what the
                // cast needs.
                TextView tv = (TextView) inflater.inflate(R.layout.tv, finalHolder.flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        return view;
    }


    public class ViewHolder {

        /**
         * The bean this row last showed. It is null on a fresh holder, so a row's first bind
         * always resets its fields.
         */
        CommentProjectBean bean;

        TextView project;
        EditText comment;
        ImageView commentImg;

        MaterialRatingBar ratingBar1;
        MaterialRatingBar ratingBar2;
        MaterialRatingBar ratingBar3;
        LinearLayout addImgLay;
        TextView submit;
        TagFlowLayout flowlayout;

    }
}
