/*
 * Fixes the creation order for every page: set the layout from getLayoutResId, bind ButterKnife
 * views, then run toolbar, view and data setup in that order, so each step can rely on the ones
 * before it.
 */
package com.dranonix.xiong.yuexi.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dranonix.xiong.yuexi.R;

import butterknife.ButterKnife;

/**
 * 页面基类：设置布局、绑定控件，再依次调用 initToolBar、initView、initData。
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding must follow setContentView, because the views it looks up exist only after
        // inflation.
        ButterKnife.bind(this);
        initToolBar();
        initView();
        initData();
    }

    protected abstract int getLayoutResId();

    /**
     * 标题栏的返回箭头关闭本页
     */
    protected void initToolBar() {
        // Every layout used here needs a Toolbar with id toolBar; without one this returns null
        // and the next line throws.
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        toolBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initView() {
    }

    protected void initData() {
    }
}
