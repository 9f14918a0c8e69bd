/*
 * Shows one detail image per row from an array of relative paths, each loaded with Glide after a
 * fixed host prefix, and reports row taps and long presses to an optional listener. The listener
 * field is read when the event happens, so it can be set before or after rows are bound.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import java.util.Arrays;

/**
 * 商品图文详情：每行一张详情图(图片路径数组)。
 */
public class RecyclerAdapter6 extends CommonAdapter<String> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecyclerAdapter6(Context context, String[] images) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, so images must not be
        // null.
        super(context, R.layout.item_detail_image, Arrays.asList(images));
    }

    @Override
    public void convert(final ViewHolder holder, String path) {
        // The default logo shows while the image loads and also replaces any image that fails to
        // load.
        Glide.with(mContext).load("http://h5.shop.example" + path).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into((ImageView) holder.getView(R.id.detailImg));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after rows shift.
                    mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even when no listener is set, so a plain
                // click never follows it.
                return true;
            }
        });
    }
}
