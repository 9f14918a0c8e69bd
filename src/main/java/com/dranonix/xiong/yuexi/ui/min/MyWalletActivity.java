/*
 * Shows a wallet balance that the caller passes as the "money" extra and opens the spending-detail
 * screen from the toolbar's bill item. Recharge sends a "Change_Tab" broadcast and closes this
 * screen, leaving the rest to whichever receiver handles that action.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseActivity;

public class MyWalletActivity extends BaseActivity {


    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.rechargeBtn)
    Button rechargeBtn;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的钱包");
        toolBar.inflateMenu(R.menu.wallent_menu);
        toolBar.setOnMenuItemClickListener(listener);
    }
    Toolbar.OnMenuItemClickListener listener=new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bill:
                    startActivity(new Intent(MyWalletActivity.this, PayDetailsActivity.class));
                    break;
            }
            // Returns false, reporting the item as not consumed, though the bill screen has
            // already been started.
            return false;
        }
    };
    @Override
    protected int getLayoutResId() {
        return R.layout.my_wallet_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        // No request is made; the balance shown is exactly the string from the launching intent,
        // or blank if the extra is absent.
        money.setText(getIntent().getStringExtra("money"));

    }

    @Override
    protected void initData() {
        super.initData();
    }


    @OnClick(R.id.rechargeBtn)
    public void onViewClicked() {
        sendBroadcast(new Intent("Change_Tab"));
        finish();
    }
}
