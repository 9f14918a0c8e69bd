/*
 * Shows a looping pager of the three guide images, with a colored dot indicator. Tapping the last
 * image opens MainActivity. onCreate builds the pager and its adapter before handing the image ids
 * to that adapter. onResume and onPause report this page to the analytics agent.
 */
package com.dranonix.xiong.yuexi.welcome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.analytics.MobclickAgent;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.LoopIntAdapter;

public class BootPagerActivity extends AppCompatActivity {

    RollPagerView rollPagerView;
    int[] ImageId = {R.mipmap.boot1,R.mipmap.boot2, R.mipmap.boot3};
    private LoopIntAdapter mLoopAdapter;
    View view0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot_image_lay);
        // initView must run first, because initData calls setImgs on the adapter that initView
        // creates.
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    private void initView() {
        rollPagerView = (RollPagerView) findViewById(R.id.rollPagerView);
        // The adapter gets the pager itself as well as this activity.
        mLoopAdapter = new LoopIntAdapter(rollPagerView,this);
        rollPagerView.setAdapter(mLoopAdapter);
        // 设置圆点指示器颜色
        rollPagerView.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.tab_title_color), Color.GRAY));
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only a tap on the last index leaves the guide; with three images that is index
                // 2. Taps on the other pages do nothing.
                if(position==(ImageId.length-1)){
                    // This activity is not finished here, so it stays under MainActivity on the
                    // back stack.
                    startActivity(new Intent(BootPagerActivity.this, MainActivity.class));
                }
            }
        });
    }

    private void initData() {
        mLoopAdapter.setImgs(ImageId);
    }
}
