/*
 * CommonAdapter for the home activity list. Each AdBean row shows its title and image, and taps or
 * long presses on the row go to an optional OnItemClickLitener with the row position.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import java.util.List;

/**
 * 首页活动列表：活动图片和标题。
 */
public class RecyclerAdapter3 extends CommonAdapter<AdBean> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Null means clicks are ignored. It is read at click time, so it can be set before or after
     * binding.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecyclerAdapter3(Context context, List<AdBean> list) {
        super(context, R.layout.item_home_activity, list);
    }

    @Override
    public void convert(final ViewHolder holder, AdBean bean) {
        holder.setText(R.id.activityTitle, bean.getTitle());
        // The image path is appended to a fixed host prefix, and the default logo covers both
        // loading and failure.
        Glide.with(mContext).load("http://h5.shop.example" + bean.getImage()).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into((ImageView) holder.getView(R.id.activityImg));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is taken when the click happens rather than when convert ran,
                    // so it stays right after items move. It can be -1 if the item was removed or
                    // an update is pending.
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
                // True consumes the long press, so no click follows it.
                return true;
            }
        });
    }
}
