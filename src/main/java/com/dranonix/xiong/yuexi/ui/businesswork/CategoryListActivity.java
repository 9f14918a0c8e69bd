/*
 * Lets the user pick quantities of services grouped by category, then go on to payment. Loading
 * runs as a chain: initData fetches the categories for the id passed in, then getProjectListData
 * fires one project request per category, and each reply appends its projects to projectBeanList.
 * The left category ListView and the right sticky-header project list scroll each other into step.
 * Adapter button taps come back through onClick with the row position in the view's tag and change
 * a ProjectBean's count. Every notifyDataSetChanged on the project adapter reruns calculation
 * through the registered observer to refresh the total.
 */
package com.dranonix.xiong.yuexi.ui.businesswork;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lzy.okgo.callback.StringCallback;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.CategoryListAdapter;
import com.dranonix.xiong.yuexi.adaptor.StickyProjectAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CatagoryBean;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.utils.DoubleUtil;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.ProgressDialogUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CategoryListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, StickyListHeadersListView.OnStickyHeaderChangedListener {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.head_listView)
    StickyListHeadersListView headListView;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    @BindView(R.id.nextView)
    LinearLayout nextView;
    /**
     * These lists are shared with the adapters built in initView, so they are filled in place
     * rather than reassigned.
     */
    public List<CatagoryBean> catagoryBeanList = new ArrayList<>();
    public List<ProjectBean> projectBeanList = new ArrayList<>();
    /**
     * Rebuilt by setData from items whose count is not "0"; it holds the same ProjectBean objects,
     * so setParentId changes them in projectBeanList too.
     */
    public ArrayList<ProjectBean> chosenProjectList = new ArrayList<>();

    CategoryListAdapter categoryListAdapter;
    StickyProjectAdapter projectListAdapter;
    String cid;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("选择服务");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.category_list_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        cid = getIntent().getStringExtra("id");
        ProgressDialogUtils.ShowDialog(this);
        // A missing VIP level is treated as "0" for the project adapter; calculation reads the
        // level again on each run with the same null-or-"0" rule.
        String level = UserDataUtils.getUserInfo(this).getVip();
        if (level == null) {
            level = "0";
        }
        categoryListAdapter = new CategoryListAdapter(this, catagoryBeanList);
        listView.setAdapter(categoryListAdapter);

        projectListAdapter = new StickyProjectAdapter(this, projectBeanList, level);
        headListView.setAdapter(projectListAdapter);
        projectListAdapter.setOnSubNum(this);
        projectListAdapter.setOnAddNum(this);
        projectListAdapter.setOnEditNum(this);
        listView.setOnItemClickListener(this);
        headListView.setOnStickyHeaderChangedListener(this);
        listView.setItemsCanFocus(true);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single-choice mode with row 0 checked marks the first category before any data has
        // arrived.
        listView.setItemChecked(0, true);

        // From here on, every notifyDataSetChanged on the project adapter recomputes the total
        // price.
        projectListAdapter.registerDataSetObserver(dataSetObserver);

        nextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        getCategoryList();
    }

    /**
     * Uses an OkGo string callback; the progress dialog opened in initView is dismissed on each
     * failure path here, and on success only after getProjectListData has sent its requests.
     */
    private void getCategoryList() {
        HttpClient.getCategoryList(cid, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject obj = JsonUtils.getObj(s);
                if (obj != null && JsonUtils.isSuccess(obj)) {
                    try {
                        JSONArray array = obj.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            CatagoryBean bean = JsonUtils.getCatagory(object);
                            catagoryBeanList.add(bean);
                        }
                        categoryListAdapter.notifyDataSetChanged();
                        // All categories are added before projects are requested, since
                        // getProjectListData iterates this list.
                        getProjectListData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialogUtils.DissmissDialog();
                    }
                } else {
                    ProgressDialogUtils.DissmissDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                Toast.makeText(CategoryListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                ProgressDialogUtils.DissmissDialog();
            }
        });
    }

    /**
     * Sends one request per category without waiting, then dismisses the dialog at once, so
     * projects may still be arriving after it closes; with no categories nothing is sent.
     */
    private void getProjectListData() {
        String pinyin = UserDataUtils.getCurrentCity(this).getPinyin();
        for (int i = 0; i < catagoryBeanList.size(); i++) {
            getProject(catagoryBeanList.get(i).getId(), pinyin);
        }
        ProgressDialogUtils.DissmissDialog();
    }

    /**
     * Appends the category's projects to projectBeanList as each response arrives, so list order
     * can follow reply order rather than category order; an empty result shows a toast and a
     * non-success reply is only logged.
     */
    private void getProject(String id, String city) {
        HttpClient.getProjectList(id, city, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        if (result.length() > 0) {
                            for (int j = 0; j < result.length(); j++) {
                                JSONObject object = result.getJSONObject(j);
                                ProjectBean bean = JsonUtils.getProjectBean(object);
                                projectBeanList.add(bean);
                            }
                            projectListAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(CategoryListActivity.this, "请运营员添加数据", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyLog.i("获取数据出错");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Scrolls the project list to the first project of the tapped category; if none has
        // arrived yet, nothing moves.
        String catagoryId = catagoryBeanList.get(position).getId();
        for (int i = 0; i < projectBeanList.size(); i++) {
            String mycatagoryId = projectBeanList.get(i).getCategoryId();
            if (catagoryId.equals(mycatagoryId)) {
                headListView.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Reverse sync: the header's item gives a category id, and the matching category row is
        // scrolled to and its adapter refreshed.
        String categoryId = projectBeanList.get(itemPosition).getCategoryId();
        for (int i = 0; i < catagoryBeanList.size(); i++) {
            if (categoryId.equals(catagoryBeanList.get(i).getId())) {
                listView.setSelection(i);
                categoryListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Row controls carry their position as an Integer tag; nextView proceeds to payment.
        switch (v.getId()) {
            case R.id.reduceImg:
                changeUI(v);
                break;
            case R.id.count:
                showEditDialog(v);
                break;
            case R.id.addImg:
                changeUI(v);
                break;
            case R.id.nextView:
                setData();
                break;
        }
    }

    private void showEditDialog(View v) {
        Object obj = v.getTag();
        // Only a view whose tag is an Integer row position opens the dialog.
        if (obj == null) {
            return;
        }
        if (obj instanceof Integer) {
            final Integer position = (Integer) obj;
            String unit = projectBeanList.get(position).getUnit();
            String notic = "请输入购买数量";
            // Items with this unit get the area prompt instead of the quantity prompt.
            if (unit.equals("平方米")) {
                notic = "请输入购买面积";
            }
            new MaterialDialog.Builder(this)
                    .title(notic)
                    .content(projectBeanList.get(position).getName())
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .positiveText("确认")
                    .alwaysCallInputCallback()
                    .input(projectBeanList.get(position).getCount(), "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                            // Empty text is skipped so the count never becomes "", which the
                            // number parsing in calculation and changeUI would reject.
                            if (!input.toString().equals("")) {
                                projectBeanList.get(position).setCount(input.toString());
                                projectListAdapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
        }
    }

    private void setData() {
        // Cleared each time so pressing next twice does not duplicate entries.
        chosenProjectList.clear();
        for (int i = 0; i < projectBeanList.size(); i++) {
            ProjectBean bean = projectBeanList.get(i);
            String count = bean.getCount();
            // Counts are compared as text, so only the exact string "0" marks an item as not
            // chosen.
            if (!count.equals("0")) {
                chosenProjectList.add(bean);
            }
        }
        for (int j = 0; j < chosenProjectList.size(); j++) {
            // Each chosen item's parentId is set to its categoryId before it is handed to the
            // payment screen.
            chosenProjectList.get(j).setParentId(chosenProjectList.get(j).getCategoryId());
        }
        // With nothing chosen, a toast asks the user to pick a service and no screen opens.
        if (chosenProjectList.size() == 0) {
            Toast.makeText(this, "请选择服务", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("beanList", chosenProjectList);
            startActivity(new Intent(this, OrderPayActivity.class).putExtra("data", bundle));
        }
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            calculation();
        }
    };

    /**
     * Sums count times unit price over every project using DoubleUtil; non-VIP users pay getPrice,
     * VIPs getSpecial. Example: counts 2 and 0 at price 30.5 give 61.0, shown as ¥61.0元.
     */
    private void calculation() {
        Double allPrice = 0.00;
        String level = UserDataUtils.getUserInfo(this).getVip();
        for (int i = 0; i < projectBeanList.size(); i++) {
            double price;
            if (level == null || "0".equals(level)) {
                //不是VIP
                price = projectBeanList.get(i).getPrice();
            } else {
                price = projectBeanList.get(i).getSpecial();
            }
            String count = projectBeanList.get(i).getCount();
            Double quantity = Double.valueOf(count);
            Double mul = DoubleUtil.mul(quantity, price);
            allPrice = DoubleUtil.add(mul, allPrice);
        }
        totalPrice.setText("¥" + allPrice + "元");
    }

    /**
     * Add raises the count by one and lifts it to limitMin if still below, so 0 with limitMin 3
     * becomes 3. Reduce acts only above 0 and drops to 0 when the decrement falls below limitMin,
     * so 3 with limitMin 3 becomes 0, not 2.
     */
    private void changeUI(View v) {
        Object obj = v.getTag();
        if (obj instanceof Integer) {
            Integer position = (Integer) obj;
            String count = projectBeanList.get(position).getCount();
            Integer quantity = Integer.valueOf(count);

            if (v.getId() == R.id.addImg) {
                quantity++;
                int limitMin = projectBeanList.get(position).getLimitMin();
                if (quantity < limitMin) {
                    quantity = limitMin;
                }
                projectBeanList.get(position).setCount("" + quantity);
            } else if (v.getId() == R.id.reduceImg) {
                if (quantity > 0) {
                    quantity--;
                    int limitMin = projectBeanList.get(position).getLimitMin();
                    if (quantity < limitMin) {
                        quantity = 0;
                    }
                    projectBeanList.get(position).setCount("" + quantity);
                }
            }
        }
        // Refreshes the list and, through the observer, the total, even when the tag was not a
        // position.
        projectListAdapter.notifyDataSetChanged();
    }

}
