/*
 * Lists the service projects of one category tab in the current city and lets the user change each
 * project's quantity, keeping the shared cart in CleanMiteActivity in step. newInstance stores the
 * tab in the arguments, initView builds a ProjectAdapter subclass over beanList, initData loads
 * the projects once, and onResume zeroes counts for projects the cart no longer holds. changeCount
 * is where the buttons change quantities: it updates the bean and the cart, refreshes the list,
 * then broadcasts so the host can redraw its cart bar.
 */
package com.dranonix.xiong.yuexi.ui.businesswork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.ProjectAdapter;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.model.TabBean;
import com.dranonix.xiong.yuexi.ui.businesswork.CleanMiteActivity;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * CleanMiteActivity 的一个标签页：该分类在当前城市的服务项目，+/- 改数量并同步 CleanMiteActivity.shoppingCartList。
 */
public class MyFragment extends BaseFragment {

    /**
     * This list belongs to the fragment and outlives view recreation; the adapter draws straight
     * from it, so each change here is followed by notifyDataSetChanged.
     */
    private ArrayList<ProjectBean> beanList = new ArrayList<>();
    private ProjectAdapter adapter;

    public static MyFragment newInstance(TabBean tabBean) {
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        // The tab is kept in the arguments so it is still available if the system recreates the
        // fragment.
        bundle.putSerializable("tabBean", tabBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_fragment_lay;
    }

    @Override
    protected void initView(View rootView) {
        String vip = UserDataUtils.getUserInfo(context).getVip();
        // A missing vip level is passed to the adapter as "0".
        if (vip == null) vip = "0";
        // ProjectAdapter 的 +/- 只改行里的数字，这里按 limitMin 改 ProjectBean 的数量，并接管它的 +（tag "+"）和 -（tag "-"）
        adapter = new ProjectAdapter(context, beanList, vip) {
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View row = super.getView(i, view, viewGroup);
                final ProjectBean bean = beanList.get(i);
                EditText count = (EditText) row.findViewById(R.id.count);
                // The bean's count overwrites whatever the parent adapter put in the row, so the
                // model is the only source of the number.
                count.setText(bean.getCount());
                // The field is not focusable, so the number cannot be typed and changes only
                // through the buttons.
                count.setFocusable(false);
                View.OnClickListener step = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tag of "+" means add; any other tag, including "-", is treated as
                        // subtract.
                        changeCount(bean, "+".equals(v.getTag()));
                    }
                };
                row.findViewById(R.id.addImg).setOnClickListener(step);
                // These listeners replace any the parent getView attached, on every bind.
                row.findViewById(R.id.reduceImg).setOnClickListener(step);
                return row;
            }
        };
        ((ListView) rootView.findViewById(R.id.projectList)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // 页面视图重建时保留已选数量，只在第一次加载
        if (beanList.isEmpty()) {
            // The response handler appends to beanList without clearing it, so this guard keeps a
            // second load from duplicating rows.
            getProjects();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 购物车页可能删掉了项目
        for (ProjectBean bean : beanList) {
            // ArrayList.contains uses equals, so membership follows ProjectBean's equals.
            if (!CleanMiteActivity.shoppingCartList.contains(bean)) {
                bean.setCount("0");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void getProjects() {
        TabBean tabBean = (TabBean) getArguments().getSerializable("tabBean");
        String city = UserDataUtils.getCurrentCity(context).getPinyin();
        HttpClient.getProjectList(tabBean.getId(), city, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        // getJSONArray throws if result is missing or not an array; the catch only
                        // prints the trace.
                        JSONArray array = response.getJSONArray("result");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                beanList.add(JsonUtils.getProjectBean(array.getJSONObject(i)));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty category shows a long toast and leaves beanList empty, so
                            // initData will request it again next time.
                            Toast.makeText(context, "请运营员添加数据", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLog.i("获取数据出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 与 CategoryListActivity 相同：加到不足 limitMin 时跳到 limitMin，减到不足 limitMin 时归 0。
     * 数量离开 0 时加入购物车，回到 0 时移出，然后通知 CleanMiteActivity 刷新底栏。
     */
    private void changeCount(ProjectBean bean, boolean add) {
        // The count is stored on the bean as a string and parsed on each step.
        int count = Integer.valueOf(bean.getCount());
        if (add) {
            count++;
            // Example with limitMin 3: 0 plus one gives 1, which is raised to 3.
            if (count < bean.getLimitMin()) {
                count = bean.getLimitMin();
            }
        } else {
            // Subtracting at zero returns early, leaving the cart untouched and sending no
            // broadcast.
            if (count == 0) {
                return;
            }
            count--;
            // Example with limitMin 3: 3 minus one gives 2, which drops to 0 and removes the bean
            // from the cart.
            if (count < bean.getLimitMin()) {
                count = 0;
            }
        }
        bean.setCount("" + count);
        ArrayList<ProjectBean> cart = CleanMiteActivity.shoppingCartList;
        if (count == 0) {
            // The contains check keeps this method from adding an equal bean to the shared list
            // twice.
            cart.remove(bean);
        } else if (!cart.contains(bean)) {
            // OrderPayActivity 按 parentId 汇总分类
            bean.setParentId(bean.getCategoryId());
            cart.add(bean);
        }
        adapter.notifyDataSetChanged();
        // The action name is written inline here, so any receiver must register the same literal.
        context.sendBroadcast(new Intent("Refresh_ShoppingCart_UI"));
    }
}
