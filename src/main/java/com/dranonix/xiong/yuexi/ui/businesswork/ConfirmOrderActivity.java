/*
 * Lists the services for the id in the launch intent and the current city, checks the count chosen
 * for each, and passes the chosen ones on to payment. initView builds a ProjectAdapter over
 * beanList. initData then requests the list using the intent's id and the city's pinyin, and fills
 * beanList when the request succeeds. orderPay reads each bean's count, which the adapter keeps
 * per row, and checks it against that bean's minimum and maximum. It keeps the non-zero beans in
 * chosenList and starts OrderPayActivity with them and the same id.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.ProjectAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener{
private TextView remarks;
    /**
     * Assigned in initToolBar and cleared in onDestroy only while it still refers to this screen.
     */
    public static ConfirmOrderActivity instance;
    private TextView time;

    private ProjectAdapter adapter;
    private ListView listView;
    /**
     * Passed to the adapter in initView, so it is filled in place rather than replaced, and the
     * adapter learns of new items through notifyDataSetChanged.
     */
    private ArrayList<ProjectBean> beanList = new ArrayList<>();
    /**
     * Rebuilt on each orderPay call from the beans whose count is not "0".
     */
    private ArrayList<ProjectBean> chosenList = new ArrayList<>();
    String allCount = "";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("选择服务");
        instance = this;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_order_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        remarks = (TextView) findViewById(R.id.remarks);
        String vip = UserDataUtils.getUserInfo(this).getVip();
        // A user with no vip value is treated as "0" before the value reaches the adapter.
        if(vip==null) vip="0";
        adapter = new ProjectAdapter(this,beanList,vip);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        CurrentCityBean currentCity = UserDataUtils.getCurrentCity(this);
        String id = getIntent().getStringExtra("id");
        // The request is asynchronous, so beanList stays empty until the response arrives; the
        // response adds to the list without clearing it first.
        HttpClient.getProjectList(id, currentCity.getPinyin(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(JsonUtils.isSuccess(response)){
                    try {
                        JSONArray array = response.getJSONArray("result");
                        // An empty result leaves the list empty and shows a prompt asking for data
                        // to be added; the adapter is not refreshed in that case.
                        if(array.length()>0){
                            for (int i=0; i<array.length(); i++){
                                JSONObject jsonObject = array.getJSONObject(i);
                                ProjectBean bean = JsonUtils.getProjectBean(jsonObject);
                                beanList.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                            setRemarks();
                        }else{
                            Toast.makeText(ConfirmOrderActivity.this,"请运营员添加数据",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed item ends the loop: beans parsed before it stay in beanList,
                        // but the adapter and the remarks are not refreshed.
                        e.printStackTrace();
                    }
                }else{
                    MyLog.i("获取数据出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ConfirmOrderActivity.this,"请检查网络！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Joins every bean's remarks in list order, each followed by a newline, so remarks "A" and "B"
     * give "A\nB\n".
     */
    private void setRemarks() {
        String s = "";
        for (int i = 0; i < beanList.size(); i++) {
            ProjectBean projectBean = beanList.get(i);
            s=s+projectBean.getRemarks()+"\n";
        }
        remarks.setText(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBtn:
                orderPay();
                break;
            case R.id.timeView:
                startActivityForResult(new Intent(this,TimeActivity.class),100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            time.setText(data.getStringExtra("time"));
        }
    }

    private void orderPay() {
        // Quantities are read from the beans, where the adapter keeps each row's count, so rows
        // scrolled off screen count too.
        if(listView.getChildCount() == 0){
            Toast.makeText(this,"请运营员添加数据",Toast.LENGTH_SHORT).show();
            return;
        }
        // A count that fails to parse or breaks a limit stops the whole check with a prompt, so
        // nothing opens until every row is valid.
        for (int i = 0; i < beanList.size(); i++) {
            String s = beanList.get(i).getCount();
            // The count must be an integer; one too long for an int is refused.
            Integer count;
            try {
                count = Integer.valueOf(s.trim());
            } catch (NumberFormatException e) {
                Toast.makeText(this,"请输入一个大于0的数字",Toast.LENGTH_SHORT).show();
                return;
            }
            // A zero count skips the limit checks, so a row can stay at 0 even when it has a
            // minimum: with limitMin 2, a count of 0 passes but a count of 1 is refused.
            if(count !=0 ){
                ProjectBean projectBean = beanList.get(i);
                if(count<projectBean.getLimitMin()){
                    Toast.makeText(this,projectBean.getName()+"  最少购买" + projectBean.getLimitMin()+ projectBean.getUnit(),Toast.LENGTH_SHORT).show();
                    return;
                }

                if( count>projectBean.getLimitMax()){
                    Toast.makeText(this,projectBean.getName()+"  最多购买" + projectBean.getLimitMax()+ projectBean.getUnit(),Toast.LENGTH_SHORT).show();
                    return;
                }
            }

           // Stores a zero count as exactly "0" and keeps any other count as typed, so "00"
           // becomes "0" and the filter below drops it.
           int parsedCount = Integer.valueOf(s);
            if(parsedCount==0){
                beanList.get(i).setCount("0");
            }else{
                beanList.get(i).setCount(s);
            }

            allCount=allCount+s;
        }

        chosenList.clear();
        // A bean is chosen when its stored count is not the string "0", and the step above makes
        // every zero count match that string.
        for (int i = 0; i < beanList.size(); i++) {
            if(!beanList.get(i).getCount().equals("0")){
                chosenList.add(beanList.get(i));
            }
        }

        // Input that passes every check but has all counts at zero still stops here.
        if(chosenList.size() == 0){
            Toast.makeText(this,"请选择数量",Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0; i < chosenList.size(); i++) {
            // Each chosen bean gets its category id as its parent id before it is passed on.
            chosenList.get(i).setParentId(chosenList.get(i).getCategoryId());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("beanList",chosenList);
        // The same id that selected the list is passed to payment as "cid".
        bundle.putString("cid",getIntent().getStringExtra("id"));
        startActivity(new Intent(this,OrderPayActivity.class).putExtra("data",bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen, unless a newer one has taken its place.
        if(instance == this) instance = null;
    }
}
