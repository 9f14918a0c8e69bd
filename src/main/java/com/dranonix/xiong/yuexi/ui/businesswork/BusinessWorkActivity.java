/*
 * Shows a web page for a business item and turns the page's button calls into native screens.
 * initView loads the url from the launching bundle with id, token, uid and version appended, and
 * registers the "injs" bridge. Once loading completes, the page is also given the current city and
 * the login pair through JavaScript calls. Each bridge method records a TYPE tag plus an ID or
 * project list in fields, then starts a login check. getCheckLoginBean, the InterfaceLoginRemind
 * callback, reads those fields back to pick the next activity; one tag first fetches tab data and
 * opens its screen only when that request succeeds.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.base.BaseWebActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.model.TabBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessWorkActivity extends BaseWebActivity implements InterfaceLoginRemind {
    /**
     * Static handle on the live screen, set in initView and cleared in onDestroy only if it still
     * points at this object.
     */
    public static BusinessWorkActivity instance;
    String url;
    String id;
    String name;
    private ArrayList<TabBean> tabBeanList = new ArrayList<>();
    public ArrayList<ProjectBean> objList;
    /**
     * TYPE, ID and objList are written by the bridge before checkLogin and read later by
     * getCheckLoginBean, so a second bridge call before the callback overwrites the pending
     * choice.
     */
    public String TYPE;//判断那个按钮点击  及是否需要登录
    public String ID;//备用ID  postID OrderID
    public LoginUtils utils = new LoginUtils(this);//登录 校验 对象

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        TokenBean token = UserDataUtils.getTokenInfo(this);
        // The launching intent must carry a bundle under "bundle" with url, id and name; name is
        // also used for the toolbar title.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        url = bundle.getString("url");
        id = bundle.getString("id");
        name = bundle.getString("name");

        // Query values are joined by plain concatenation: url "page.html" with id "7" becomes
        // page.html?id=7&token=…&uid=…&version=….
        webView.loadUrl(url + "?id=" + id + "&token=" + token.getToken() + "&uid=" + token.getUid() + "&version=" + contants.versionSubForJs);
        webView.addJavascriptInterface(new InJavaScript(), "injs");
    }

    @Override
    protected void initData() {
        super.initData();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title text "null" falls back to name; otherwise name is used only when it
                // equals the fixed detail label, else the page's own title is shown.
                if (title.equals("null")) {
                    toolBar.setTitle(name);
                } else {
                    if (name.equals("活动详情")) {
                        toolBar.setTitle(name);
                    } else {
                        toolBar.setTitle(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadingBar.setProgress(newProgress);
                // At 100 percent, two javascript: URLs call the page's getAnCity with the current
                // city's pinyin and haha with uid and token, each passed as a single-quoted
                // string.
                if (newProgress == 100) {
                    String pinyin = UserDataUtils.getCurrentCity(BusinessWorkActivity.this).getPinyin();
                    webView.loadUrl("javascript:getAnCity('" + pinyin + "')");
                    TokenBean token = UserDataUtils.getTokenInfo(BusinessWorkActivity.this);
                    webView.loadUrl("javascript:haha('" + token.getUid() + "','" + token.getToken() + "')");
                }
            }
        });
    }

    private class InJavaScript {
        @JavascriptInterface
        public void nextOrder(String json) {
            // nextOrder parses the JSON into ProjectBeans for the order-pay screen; the other
            // order methods keep only the id.
            objList = JsonUtils.getObjList(json, ProjectBean.class);
            TYPE = "家庭保洁";
            utils.checkLogin(BusinessWorkActivity.this);
        }

        @JavascriptInterface
        public void androidOrder(String id) {
            ID = id;
            TYPE = "春季礼包";
            utils.checkLogin(BusinessWorkActivity.this);
        }

        @JavascriptInterface
        public void postId(String cid) {
            ID = cid;
            TYPE = "家居保养";
            utils.checkLogin(BusinessWorkActivity.this);
        }

        @JavascriptInterface
        public void cmandroidOrder(String id) {
            ID = id;
            TYPE = "除螨";
            utils.checkLogin(BusinessWorkActivity.this);
        }

        @JavascriptInterface
        public void or(String gid) {
            MyLog.i("用户ID:" + gid);
            ID = gid;
            TYPE = "or";
            utils.checkLogin(BusinessWorkActivity.this);
        }

        @JavascriptInterface
        public void cjQuestion(String cid) {
            // cjQuestion opens QuestionActivity directly, with no login check.
            startActivity(new Intent(BusinessWorkActivity.this, QuestionActivity.class).putExtra("cid", cid));
        }

        @JavascriptInterface
        public void call() {
            Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
            phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(phone);
        }
    }

    @Override
    public void getCheckLoginBean(CheckLoginBean bean) {
        // Acts only when loopLogin returns true; a TYPE that matches no case does nothing.
        if (utils.loopLogin(this)) {
            switch (TYPE) {
                case "家庭保洁":
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("beanList", objList);
                    startActivity(new Intent(this, OrderPayActivity.class).putExtra("data", bundle));
                    break;
                case "春季礼包":
                    startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("id", ID));
                    break;
                case "家居保养":
                    startActivity(new Intent(this, CategoryListActivity.class).putExtra("id", ID));
                    break;
                case "除螨":
                    // This case defers navigation to getTab's network callback.
                    getTab(ID);
                    break;
                case "or":
                    startActivity(new Intent(this, OwnGoodsActivity.class).putExtra("id", ID));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen, unless a newer one has taken its place.
        if (instance == this) instance = null;
    }

    /**
     * Requests tab data for the id; on a success flag it rebuilds tabBeanList from the "result"
     * array and passes it serialized to CleanMiteActivity.
     */
    private void getTab(String id) {
        HttpClient.getTab(id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A response without the success flag is dropped with no message to the user.
                if (JsonUtils.isSuccess(response)) {
                    try {
                        // Cleared first so a repeated tap does not append to the previous tabs.
                        tabBeanList.clear();
                        JSONArray array = response.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            TabBean tab = JsonUtils.getTabBean(obj);
                            tabBeanList.add(tab);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tabBeanList", tabBeanList);
                        startActivity(new Intent(BusinessWorkActivity.this, CleanMiteActivity.class).putExtra("bundle", bundle));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Only request failures reach here; a JSON error inside onSuccess is just printed.
                Toast.makeText(BusinessWorkActivity.this, "发生异常，请重试！", Toast.LENGTH_SHORT).show();
                MyLog.i(String.valueOf(errorResponse));
            }
        });
    }
}
