/*
 * Feeds a looping RollPagerView banner with ad images. Each page is a new full-size ImageView that
 * Glide fills from a fixed host prefix plus the ad's image path. setImgs swaps in a new list and
 * notifies the pager; until it is called the list is empty and no pages exist.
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
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.model.AdBean;

import java.util.ArrayList;
import java.util.List;

public class LoopAdapter extends LoopPagerAdapter {
    Context context;
    /**
     * Starts empty rather than null, so getRealCount works before setImgs is called.
     */
    public List<AdBean> playImgList = new ArrayList<>();
    public LoopAdapter(RollPagerView viewPager, FragmentActivity context) {
        super(viewPager);
        this.context= context;
    }

    public void setImgs(List<AdBean> images) {
        // Keeps the caller's list reference, not a copy, then notifies the pager so the pages
        // reflect the new list.
        playImgList= images;
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        // A page is built anew on every call with no reuse. FIT_XY stretches the image to fill the
        // page whatever its aspect ratio.
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Glide.with(context).load("http://h5.shop.example"+playImgList.get(position).getImage()).placeholder(R.mipmap.ic_holder_banner).error(R.mipmap.ic_banner_error).into(view);
        return view;
    }

    @Override
    public int getRealCount() {
        // Number of distinct ads; looping past this count is left to LoopPagerAdapter.
        return playImgList.size();
    }

}
