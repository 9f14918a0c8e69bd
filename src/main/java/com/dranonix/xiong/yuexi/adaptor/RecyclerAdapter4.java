/*
 * CommonAdapter for a product grid. Each ProductBean cell shows the name, the special price and
 * the first of its images. Row taps and long presses are passed to an optional OnItemClickLitener.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.utils.recyclerview.CommonAdapter;
import com.dranonix.xiong.yuexi.utils.recyclerview.ViewHolder;

import java.util.List;

/**
 * 两列商品格子：首图、名称和会员价。
 */
public class RecyclerAdapter4 extends CommonAdapter<ProductBean> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Optional. It is read at click time, so it can be set after the adapter is attached.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public RecyclerAdapter4(Context context, List<ProductBean> list) {
        super(context, R.layout.item_product_grid, list);
    }

    @Override
    public void convert(final ViewHolder holder, ProductBean bean) {
        holder.setText(R.id.productName, bean.getName());
        // For special 19.9 this shows "¥19.9", with the value concatenated as it is returned.
        holder.setText(R.id.productPrice, "¥" + bean.getSpecial());
        // images可能是以|分隔的多张图，只取第一张
        String images = bean.getImages() == null ? "" : bean.getImages().split("\\|")[0];
        Glide.with(mContext).load("http://h5.shop.example" + images).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into((ImageView) holder.getView(R.id.productImg));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // getAdapterPosition is read at click time, so it reflects moves since
                    // binding. It can be -1 if the item was removed or an update is pending.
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
                // Returning true consumes the long press so that no click follows.
                return true;
            }
        });
    }
}
