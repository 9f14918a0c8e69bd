/*
 * A looping banner whose pictures are drawable resource ids held in an int array. Each page is a
 * new CENTER_CROP ImageView loaded by Glide from its id.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class LoopIntAdapter extends LoopPagerAdapter {
    Context context;

    public LoopIntAdapter(RollPagerView viewPager, FragmentActivity context) {
        super(viewPager);
        this.context= context;
    }

    /**
     * Starts with three zero entries, so three pages exist before setImgs is called.
     */
    int[] ImageId = new int[3];

    public void setImgs(int[] imagesId) {
        // Keeps the caller's array reference, and the page count follows its length.
        ImageId = imagesId;
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Boxing the value to Integer makes Glide treat it as a resource id.
        Glide.with(context).load(Integer.valueOf(ImageId[position])).into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        return ImageId.length;
    }

}
