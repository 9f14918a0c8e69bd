/*
 * Lists the user's payment records: initView attaches PayDetailsAdapter to beanList, and initData
 * calls getList, which fetches the records with the stored uid and token and appends each parsed
 * PayBean before redrawing.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.widget.ListView;

import butterknife.BindView;

import com.lzy.okgo.callback.StringCallback;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.PayDetailsAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.PayBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDetailsActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    List<PayBean> beanList = new ArrayList<>();
    PayDetailsAdapter adapter;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("消费明细");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pay_details_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new PayDetailsAdapter(this, beanList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        getList();
    }

    public void getList() {
        TokenBean tokenBean = UserDataUtils.getTokenInfo(this);
        // A response that is not a success leaves the list unchanged and shows no message; a parse
        // error stops the loop and skips the redraw.
        HttpClient.getPayList(tokenBean.getUid(), tokenBean.getToken(), "", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject object = JsonUtils.getObj(s);
                if (JsonUtils.isSuccess(object)) {
                    try {
                        JSONArray array = object.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            // Each entry of the "result" array is turned back into JSON text and
                            // parsed into a PayBean by JsonUtils.
                            PayBean payBean = JsonUtils.getObj(object1.toString(), PayBean.class);
                            // Records are appended without clearing beanList first, so each call
                            // to getList adds its results after the rows already shown.
                            beanList.add(payBean);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
