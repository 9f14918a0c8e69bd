/*
 * BaseAdapter for the product cart. Each row shows a ProductBean's first image, name, special
 * price and count. The plus and minus views carry the row position as a tag for the listeners set
 * through setOnAddNum and setOnSubNum.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.ProductBean;

import java.util.ArrayList;

/**
 * 商品购物车：首图、名称、会员价、数量，加号(addImg)减号(reduceImg)带行号Integer tag。
 */
public class ProductCartAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProductBean> list;
    private LayoutInflater inflater;
    /**
     * Read at bind time, so listeners set after rows are drawn apply only once those rows are
     * bound again.
     */
    private View.OnClickListener onAddNum;
    private View.OnClickListener onSubNum;

    public ProductCartAdapter(Context context, ArrayList<ProductBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnAddNum(View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }

    public void setOnSubNum(View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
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
        ViewHolder holder;
        // All six views are looked up once per inflated row and cached in the ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_product_cart, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.productImg);
            holder.name = (TextView) view.findViewById(R.id.productName);
            holder.price = (TextView) view.findViewById(R.id.productPrice);
            holder.count = (TextView) view.findViewById(R.id.productCount);
            holder.addImg = view.findViewById(R.id.addImg);
            holder.reduceImg = view.findViewById(R.id.reduceImg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProductBean bean = list.get(i);
        holder.name.setText(bean.getName());
        holder.price.setText("¥" + bean.getSpecial());
        holder.count.setText(bean.getCount());
        // Tags are refreshed on every bind because a recycled row may have belonged to another
        // position.
        holder.addImg.setTag(i);
        holder.reduceImg.setTag(i);
        holder.addImg.setOnClickListener(onAddNum);
        holder.reduceImg.setOnClickListener(onSubNum);
        // images可能是以|分隔的多张图，只取第一张
        String images = bean.getImages() == null ? "" : bean.getImages().split("\\|")[0];
        // The path is appended to a fixed host prefix. The default logo shows while loading and
        // again if the load fails.
        Glide.with(context).load("http://h5.shop.example" + images).placeholder(R.mipmap.ic_default_logo).error(R.mipmap.ic_default_logo).into(holder.image);
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView count;
        View addImg;
        View reduceImg;
    }
}
