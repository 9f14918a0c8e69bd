/*
 * Shows the member recharge screen: the cached user's name and avatar, a grid of amounts loaded
 * from the server, and a pay button. Tapping a grid item stores that item's conditions value as
 * the price, and the button asks the server for an order number and opens RechargeActivity with
 * the order number and price. A broadcast receiver registered in initView and unregistered in
 * onDestroyView refetches the user profile on "Refresh_Min_UserInfo", saves it and redraws the
 * header. As the login callback for loginUtils, it sets pay_remark to 1 when loopLogin reports
 * that the last token check succeeded.
 */
package com.dranonix.xiong.yuexi.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.MemberAdapter;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.costant.contants;
import de.hdodenhof.circleimageview.CircleImageView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.CouponsBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.User;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.ui.min.RechargeActivity;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends BaseFragment implements InterfaceLoginRemind {

    TokenBean tokenInfo;


    private final String URL="http://h5.shop.example/html/hy.html";


    private TextView topTitle,name;
    private GridView gridView;
    private Button button;
    /**
     * Passing this makes the fragment receive the result of every checkLogin run by this helper
     * through getCheckLoginBean.
     */
    public LoginUtils loginUtils = new LoginUtils(this);
    MemberAdapter adapter;
    private CircleImageView circleImageView;
    ProgressBar loadingBar;
    /**
     * Stays null until a grid item is tapped; the pay button uses null to detect that no amount
     * was chosen.
     */
    Double mprice;
    /**
     * Backs the grid adapter, so a grid position is also an index into this list.
     */
    private List<CouponsBean> beanList = new ArrayList<>();
    private User userInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.member;
    }

    @Override
    protected void initView(View rootView) {
        topTitle = (TextView) rootView.findViewById(R.id.top_title);
        gridView = (GridView) rootView.findViewById(R.id.payment_gv);
        button = rootView.findViewById(R.id.payment_bt);
        topTitle.setText("会员");
        tokenInfo = UserDataUtils.getTokenInfo(context);
        name=rootView.findViewById(R.id.name);
        circleImageView=rootView.findViewById(R.id.photo_iv);
        loadingBar = rootView.findViewById(R.id.loadingBar);

        // The receiver is created and registered here and unregistered in onDestroyView; these two
        // calls must stay paired, or the receiver leaks or unregistering fails.
        memberBroadCastReceiver = new MemberBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh_Min_UserInfo");
        context.registerReceiver(memberBroadCastReceiver, filter);
    }

    @Override
    protected void initData() {
        Log.i("qwe", tokenInfo.getUid());
        getUserUI();
        getList();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The item's conditions value, not its position, becomes the price sent when
               // ordering.
               mprice=beanList.get(position).getConditions();
                adapter.setSelectPos(position);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Double is turned into a string by concatenation, so a value of 100.0 is sent
                // as "100.0".
                if(mprice!=null){
                    getOrderNum(""+mprice);
                }else{
                    Toast.makeText(context,"请选择支付金额",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static MemberFragment newInstance() {
        return new MemberFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(memberBroadCastReceiver);
    }
    private void getUserUI() {
        userInfo = UserDataUtils.getUserInfo(context);
        // Reads the locally stored user rather than calling the server, so it shows whatever was
        // last saved.
        name.setText("尊敬的：" + userInfo.getUsername());
        // The stored image value is treated as a path on the site host and prefixed with it before
        // Glide loads it into the round view.
        Glide.with(this).load("http://h5.shop.example" + userInfo.getImage()).into(circleImageView);

    }


    private void getList() {
        HttpClient.getMemberList("money", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Both the network result and a cached result go through initList, so one request
                // can fill the list twice.
                initList(s);
            }

            @Override
            public void onCacheSuccess(String s, Call call) {
                super.onCacheSuccess(s, call);
                initList(s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Runs after the request finishes, whether it succeeded or failed, so the spinner
                // is hidden in both cases.
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initList(String s) {
        JSONObject obj = JsonUtils.getObj(s);
        // A response that fails the success check leaves the list and the grid untouched, with no
        // message to the user.
        if (JsonUtils.isSuccess(obj)) {
            try {
                JSONArray result = obj.getJSONArray("result");
                // Each result entry is re-serialised and mapped to a CouponsBean, then appended;
                // beanList is not cleared first.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    CouponsBean bean = JsonUtils.getObj(jsonObject.toString(), CouponsBean.class);
                    beanList.add(bean);
                }
                // A new adapter is built over the whole list each time, which also clears any
                // earlier selection.
                adapter = new MemberAdapter(context, beanList);
                gridView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getCheckLoginBean(CheckLoginBean bean) {
        // The bean parameter is the same object loginUtils holds, so loopLogin's check covers it;
        // on failure loopLogin has already shown the login prompt.
        if(loginUtils.loopLogin(getActivity())){
            contants.pay_remark = 1;
        }
    }

    private void getOrderNum(final String price) {
        // The token is read again at click time so that one saved after initView is used.
        final TokenBean tokenInfo = UserDataUtils.getTokenInfo(getActivity());
        HttpClient.getOrderNum(tokenInfo.getUid(),tokenInfo.getToken(),price,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(JsonUtils.isSuccess(response)){
                    try {
                        JSONObject jsonObject=response.getJSONObject("result");
                        String number = jsonObject.getString("number");
                        Bundle bundle = new Bundle();
                        bundle.putString("orderNum",number);
                        bundle.putString("price", price);
                        // Price and order number travel inside a Bundle stored under the "data"
                        // extra, not as separate extras.
                        startActivity(new Intent(getActivity(), RechargeActivity.class).putExtra("data",bundle));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getActivity(), "发生异常 请重试！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(getActivity(),"网络异常 请稍候再试！",Toast.LENGTH_SHORT).show();
            }
        } );
    }


    private void getUserInfo() {
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
        HttpClient.getUserInfo(tokenInfo.getUid(), tokenInfo.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        User user = JsonUtils.getUser(result);
                        // The profile is saved before getUserUI runs, because getUserUI reads the
                        // stored copy, not this response.
                        UserDataUtils.saveUserInfo(context, user);
                        getUserUI();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLog.i(response.toString());
                    Toast.makeText(context, "获取用户信息失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    MemberBroadCastReceiver memberBroadCastReceiver=null;
    private class MemberBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, although the filter registers only this one.
            if ("Refresh_Min_UserInfo".equals(intent.getAction())) {
                getUserInfo();
            }
        }
    }

}
