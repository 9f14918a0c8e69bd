/*
 * Shows the order list web page in the fragment's WebView and opens OrderInActivity when the page
 * reports a chosen order through the injs bridge. The page URL carries the stored uid, token and
 * contants.versionSubForJs. It is reloaded in initData, in onResume and on every hide or show
 * change, so a changed login is picked up.
 */
package com.dranonix.xiong.yuexi.ui.order;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseWebFragment;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

public class OrderFragment extends BaseWebFragment {
    private TextView topTitle;
    private ImageView shoppingImg;

    private final String URL = "https://h5.service.example/html/order.html";

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The shared title bar's right image is hidden and its title is set for this tab.
        shoppingImg = (ImageView) rootView.findViewById(R.id.rightImg);
        shoppingImg.setVisibility(View.GONE);
        topTitle = (TextView) rootView.findViewById(R.id.top_title);
        topTitle.setText("订单");
    }

    @Override
    protected void initData() {
        super.initData();
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(getActivity());
        webView.loadUrl(URL + "?uid=" + tokenInfo.getUid() + "&token=" + tokenInfo.getToken() + "&version=" + contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(getActivity());
        webView.loadUrl(URL + "?uid=" + tokenInfo.getUid() + "&token=" + tokenInfo.getToken() + "&version=" + contants.versionSubForJs);
    }

    @Override
    public void onResume() {
        super.onResume();
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(getActivity());
        // Returning from OrderInActivity resumes this fragment, so the list is reloaded with the
        // current token values.
        webView.loadUrl(URL + "?uid=" + tokenInfo.getUid() + "&token=" + tokenInfo.getToken() + "&version=" + contants.versionSubForJs);
    }

    private class InJavaScript {

        @JavascriptInterface
        public void xyAndroid(final String num, final String price) {
            // Only shows the number and price the page passed, one per line.
            Toast.makeText(getActivity(), num + "\n" + price, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void orderIn(String id) {
            // Passes the order id as the id extra, which OrderInActivity puts into the page URL as
            // oid.
            OrderFragment.this.startActivity(new Intent(getActivity(), OrderInActivity.class).putExtra("id", id));
        }
    }
}
