/*
 * A looping banner over image paths that are fixed at construction. Each page is a new CENTER_CROP
 * ImageView that Glide loads from a host prefix plus the path, showing a product placeholder while
 * loading and an error image if loading fails. Every page build also logs the full image address
 * at info level.
 */
package com.dranonix.xiong.yuexi.adaptor;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.dranonix.xiong.yuexi.R;

public class LoopStringAdapter extends LoopPagerAdapter {
    Context context;

    /**
     * The paths are fixed here and the class has no setter, so a different set of images needs a
     * new adapter.
     */
    public LoopStringAdapter(String[] imagePaths, RollPagerView viewPager, FragmentActivity context) {
        super(viewPager);
        this.context = context;
        this.imagePaths = imagePaths;
    }

    String[] imagePaths;

    @Override
    public View getView(ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load("http://h5.shop.example" + imagePaths[position]).placeholder(R.mipmap.ic_holder_product_info).error(R.mipmap.ic_banner_error).into(view);
        // Logged on every page build, including when the pager builds a page again.
        Log.i("sss", "http://h5.shop.example" + imagePaths[position]);

        return view;
    }

    @Override
    public int getRealCount() {
        // The page count equals the number of paths, so an empty array gives no pages.
        return imagePaths.length;
    }

}
