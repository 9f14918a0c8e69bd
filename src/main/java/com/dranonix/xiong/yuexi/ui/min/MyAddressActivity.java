/*
 * Shows the signed-in user's saved addresses and lets them add one, delete one or set the default,
 * and when opened with a type other than "0" it hands a tapped address back to the caller. The
 * list field is the adapter's backing data: initData fetches the addresses, clears and refills the
 * list, then switches between the scroll view and the empty image. The adapter's row buttons call
 * back into onClick, which starts the add screen, changes the default or asks before deleting.
 * Each successful change, and each RESULT_OK return from the add screen, runs initData again so
 * the rows are redrawn from the server.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.AddressAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.customview.FullListView;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    Button btn;
    AddressAdapter adapter;
    /**
     * Backing data handed to AddressAdapter; in this class only initData's success handler changes
     * it, and it clears the list before refilling.
     */
    List<AddressBean> list = new ArrayList<>();
    FullListView listView;
    TokenBean tokenInfo;
    ProgressDialog progressDialog;
    ScrollView scrollView;
    View emptyImg;

    String type;

    // type "0": only lists addresses; any other value: a tapped address is returned to the caller
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the launching intent; onItemClick calls equals on this value, so callers must
        // supply the extra.
        type=getIntent().getStringExtra("type");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("我的地址");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_address_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        // The uid and token from this object go with each address request made below.
        tokenInfo = UserDataUtils.getTokenInfo(this);
        findViewById(R.id.btn).setOnClickListener(this);
        listView = (FullListView) findViewById(R.id.listView);
        adapter = new AddressAdapter(this, list);
        // Sends the adapter's radio-button and delete clicks to this activity's onClick, which
        // tells them apart by view id.
        adapter.setClick(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        emptyImg = findViewById(R.id.emptyImg);
        setOnclickEmpty();
    }

    @Override
    protected void initData() {
        super.initData();
        // Requests the full address list; the success handler replaces the local copy instead of
        // appending, so reloads after an add, delete or default change don't duplicate rows.
        HttpClient.getAddressList(tokenInfo.getUid(), tokenInfo.getToken(), "",
                "", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (JsonUtils.isSuccess(response)) {
                            try {
                                JSONArray result = response.getJSONArray("result");
                                // Cleared before the length check so that an empty result also
                                // empties the adapter's rows.
                                list.clear();
                                // For example, a result of 2 entries shows the scroll view with 2
                                // rows; 0 entries hides it and shows emptyImg, which the user can
                                // tap to retry.
                                if(result.length()>0){
                                    scrollView.setVisibility(View.VISIBLE);
                                    emptyImg.setVisibility(View.GONE);
                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject object = result.getJSONObject(i);
                                        AddressBean addressBean=JsonUtils.getAddressBean(object);
                                        list.add(addressBean);
                                    }
                                }else{
                                    scrollView.setVisibility(View.GONE);
                                    emptyImg.setVisibility(View.VISIBLE);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                // On a parse error the list may hold only the entries read before
                                // the failure; the notify still redraws whatever was added.
                                e.printStackTrace();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(MyAddressActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MyAddressActivity.this, "服务器出错！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(MyAddressActivity.this, "网络异常 请重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure and closes the dialog that the empty-image
                        // retry shows; on other loads there is nothing open to close.
                        progressDialog.dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // Request code 0 is matched in onActivityResult to reload the list after an
                // address is added.
                startActivityForResult(new Intent(this, AddAddressACtivity.class), 0);
                break;
            case R.id.radioBtn:
                chageAdd(v);
                break;
            case R.id.delete:
                ShowMyDialog();
                // Assigned after the dialog is shown, but the confirm callback only runs on a
                // later tap, so deleteAdd sees this view.
                addV = v;
                break;
        }
    }

    /**
     * Holds the delete button of the row awaiting confirmation; its tag carries the row position
     * that deleteAdd looks up.
     */
    View addV;

    private void ShowMyDialog() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确认删除该地址吗")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteAdd(addV);
                    }
                })
                .show();
    }

    private void chageAdd(final View v) {
        String id = null;
        Object tag = v.getTag();
        // The row button's tag is read as the list position; if it is not an Integer, id stays
        // null and the request is sent with that value.
        if (tag != null && tag instanceof Integer) {
            Integer position = (Integer) tag;
            id = list.get(position).getId();
            // Tapping the address that is already the default returns before any request, so
            // nothing changes.
            if (list.get(position).getIsDefault().equals("1")) {
                return;
            }
        }
        HttpClient.defaultAddress(tokenInfo.getUid(), tokenInfo.getToken(), id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    Toast.makeText(MyAddressActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
                    initData();
                } else {
                    Toast.makeText(MyAddressActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
                    // Redraws the rows from the unchanged list, because the default was not
                    // changed on the server.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(MyAddressActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                // Same redraw from the unchanged list as on a rejected response.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void deleteAdd(final View v) {
        String id = null;
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            Integer position = (Integer) tag;
            id = list.get(position).getId();
        }
        HttpClient.deleteAddress(tokenInfo.getUid(), tokenInfo.getToken(), id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    Toast.makeText(MyAddressActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    // Reloading instead of removing the row locally keeps the position tags in
                    // step with the refilled list.
                    initData();
                } else {
                    Toast.makeText(MyAddressActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(MyAddressActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add screen uses request code 0 here, and an add that does not end with
        // RESULT_OK leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == 0) {
            initData();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(!type.equals("0")){
            AddressBean addressBean=list.get(i);
            Bundle b=new Bundle();
            // The caller reads the address from the "bundle" extra, then its "data" entry, so
            // AddressBean must be Serializable.
            b.putSerializable("data",addressBean);
            Intent intent=new Intent();
            addressBean.getId();
            intent.putExtra("bundle",b);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void setOnclickEmpty() {
        emptyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading dialog for the retry; initData's onFinish dismisses it.
                progressDialog.show();
                initData();
            }
        });
    }
}
