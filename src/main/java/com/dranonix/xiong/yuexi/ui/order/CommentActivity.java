/*
 * Lists the items of one order that still await a review and lets the user rate each with three
 * star bars, pick tags, write text, attach a photo and submit them one by one. The order id comes
 * from the intent extra id, and getGoodsList fills beanList from the server for the adapter to
 * render. The adapter routes submit and add-image clicks back here with the row position as the
 * view tag. That position is kept in the shared field position, which chooseImg, onActivityResult
 * and showImage rely on to know which row gets the uploaded image URL. Each successful submit
 * removes its row, and the screen closes once none remain.
 */
package com.dranonix.xiong.yuexi.ui.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.CommentAdapter;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CommentProjectBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.utils.AnimUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.PermissionUtils;
import com.dranonix.xiong.yuexi.utils.PhotoUtils;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.dranonix.xiong.yuexi.utils.imageUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ListView listView;
    /**
     * Backing list shared with CommentAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<CommentProjectBean> beanList = new ArrayList<>();
    private com.dranonix.xiong.yuexi.adaptor.CommentAdapter adapter;
    protected SwipeRefreshLayout mRefreshLayout;
    private int scrollStauts = 0;
    /**
     * Order id from the intent; it is sent with both the list request and each comment.
     */
    String id;
    /**
     * Set by getGoodsList and reused by postComment, so a submit relies on the list having been
     * loaded first.
     */
    TokenBean tokenInfo;

    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("订单评价");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.comment_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.listView);
        // The adapter receives mVals, the same tag labels that postComment later indexes with the
        // selected tag positions.
        adapter = new com.dranonix.xiong.yuexi.adaptor.CommentAdapter(CommentActivity.this, beanList,mVals);
        listView.setAdapter(adapter);
        adapter.setClickListener(CommentActivity.this);
        initSwipeRefreshLayout();
    }

    private void initSwipeRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themecolor));
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        id = getIntent().getStringExtra("id");
        // First load; pull-to-refresh repeats it through onRefresh.
        getGoodsList();
    }

    private void getGoodsList() {
        tokenInfo = UserDataUtils.getTokenInfo(this);
        HttpClient.getCommentGoodsList(tokenInfo.getUid(), tokenInfo.getToken(), id, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mRefreshLayout.setRefreshing(true);
                // Clearing in onStart empties the list before the response arrives, so a refresh
                // never duplicates rows.
                beanList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONArray result = response.getJSONArray("result");
                        // An empty result array leaves the list empty, with no message and no
                        // finish.
                        if (result.length() > 0) {
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject jsonObject = result.getJSONObject(i);
                                CommentProjectBean obj = JsonUtils.getObj(jsonObject.toString(), CommentProjectBean.class);
                                beanList.add(obj);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-success response is treated as the order having been reviewed
                    // already: a message is shown and the activity closes.
                    Toast.makeText(CommentActivity.this, "您已评价成功 请返回！", Toast.LENGTH_SHORT).show();
                    CommentActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the spinner stops in either
                // case.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(CommentActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        getGoodsList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                postComment(v);
                break;
            case R.id.addImgLay:
                chooseImg(v);
                break;
        }
    }

    int position;

    /**
     * Reads the row's current input straight from its visible child view. Subtracting the first
     * visible position turns the adapter index into a child index, for example row 7 with first
     * visible row 5 is child 2. Ratings are truncated to int, so 3.5 stars sends 3.
     */
    private void postComment(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof Integer) {
                position = (Integer) tag;
                View childAt = listView.getChildAt(position - listView.getFirstVisiblePosition());
                EditText editText = (EditText) childAt.findViewById(R.id.comment);
                MaterialRatingBar ratingBar1 = (MaterialRatingBar) childAt.findViewById(R.id.ratingBar1);
                MaterialRatingBar ratingBar2 = (MaterialRatingBar) childAt.findViewById(R.id.ratingBar2);
                MaterialRatingBar ratingBar3 = (MaterialRatingBar) childAt.findViewById(R.id.ratingBar3);

                String numStars1 = (int)ratingBar1.getRating()+"";
                String numStars2 = (int)ratingBar2.getRating()+"";
                String numStars3 = (int)ratingBar3.getRating()+"";

                TagFlowLayout flowlayout = (TagFlowLayout) childAt.findViewById(R.id.flowlayout);
                // Selected tag indices are looked up in mVals and joined with no separator in the
                // set's iteration order, for example {0,3} gives 服务专业价格实惠. The trimmed text is
                // then appended after them.
                Set<Integer> selectedList = flowlayout.getSelectedList();
                Object[] objects = selectedList.toArray();
                lable = "";
                for (int i = 0; i < selectedList.size(); i++) {
                    lable += mVals[(int) objects[i]];
                }
                String content = lable;
                content += editText.getText().toString().trim();
                // Submission goes ahead if at least one tag is chosen or AnimUtils.checkNull
                // returns false for the text field, and then only when all three ratings are
                // non-zero.
                if(!lable.equals("")||!AnimUtils.checkNull(CommentActivity.this, editText)){
                    if(numStars1.equals("0")||numStars2.equals("0")||numStars3.equals("0")){
                        Toast.makeText(this, "请进行星级评价", Toast.LENGTH_SHORT).show();
                    }else{
                        // The bean is captured now so the success handler removes this same item
                        // even if position changes before the response arrives.
                        final CommentProjectBean bean = beanList.get(position);
                        // Sends the literal type category, the item's category id, the order id,
                        // the combined text, any uploaded image URL and the three ratings as
                        // strings.
                        HttpClient.postComment(tokenInfo.getUid(), tokenInfo.getToken(),"category", beanList.get(position).getCategoryId(), id, content,beanList.get(position).getImgUrl(), numStars1, numStars2, numStars3, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                if (JsonUtils.isSuccess(response)) {
                                    beanList.remove(bean);
                                    adapter.notifyDataSetChanged();
                                    // When the last item is reviewed the screen finishes; the
                                    // toast is still shown afterwards.
                                    if(beanList.size()==0){
                                        finish();
                                    }
                                    Toast.makeText(CommentActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(CommentActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                Toast.makeText(CommentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Remembers the row in position, then requires camera permission and after that storage
     * permission before opening the photo chooser. A missing permission is requested with code 101
     * or 102, and onRequestPermissionsResult continues the same chain.
     */
    private void chooseImg(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            if (tag instanceof Integer) {
                position = (Integer) tag;
                if (ContextCompat.checkSelfPermission(UpdateAppUtils.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //无需同意过并勾选禁止提示不在询问检测权限。
                    PermissionUtils.getPermission(this, Manifest.permission.CAMERA, 101);
                } else {
                    if (ContextCompat.checkSelfPermission(UpdateAppUtils.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //无需同意过并勾选禁止提示不在询问检测权限。
                        PermissionUtils.getPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 102);
                    } else {
                        PhotoUtils.showChoosePhotoDialog(CommentActivity.this);
                    }
                }
            }
        }

    }

    /**
     * Tag labels; their indices must match the tag positions the adapter's TagFlowLayout reports.
     */
    public String[] mVals = {"服务专业", "预约便利", "方便快捷", "价格实惠", "安全可靠"};
    /**
     * Rebuilt on every submit; it holds the joined tag labels of the most recent submit.
     */
    public String lable = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath = null;//返回图片路径，为上传做准备
        // 结果码不等于取消时候
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case contants.takePhoto_0: //相册返回
                    // The content URI is resolved to a file path through the MediaStore DATA
                    // column of the cursor's first row.
                    Uri selectedImage = data.getData();
                    imgUri = selectedImage;
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = UpdateAppUtils.context.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    imagePath = c.getString(columnIndex);
                    showImage(imagePath);
                    c.close();
                    break;
                case contants.takePhoto_1://拍照返回
                    // The path comes from the URI that PhotoUtils stored in imageFileUri, not from
                    // data.
                    imagePath = imageUtils.getImagePathFromUri(PhotoUtils.imageFileUri, UpdateAppUtils.context);//拍照后返回直接获取
                    showImage(imagePath);
                    break;
            }
        }
    }
    public Bitmap bitmapFromPath;
    CommentProjectBean imgBean;
    /**
     * Pins the target row into imgBean before the upload, so the response updates the row that was
     * active when the image was picked. It then decodes the file and uploads it on a new thread.
     */
    private void showImage(String imagePath) {
        imgBean = beanList.get(position);
        bitmapFromPath = imageUtils.getBitmapFromPath(imagePath);
        new Thread(runnable).start();
    }

    /**
     * Reads the bitmapFromPath field when it runs, so it uploads whatever bitmap showImage set
     * last.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            postImg(bitmapFromPath);
        }
    };

    Uri imgUri;

    /**
     * Encodes the bitmap as Base64 and posts it with the current uid and token; the shared handler
     * receives the response.
     */
    private void postImg(final Bitmap bitmapFromPath) {
        //执行上传，调后台借口
        String base64String = imageUtils.BitmapToBase64(bitmapFromPath);
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(CommentActivity.this);
        HttpClient.postImage(tokenInfo.getUid(), tokenInfo.getToken(), base64String, handler);
    }

    /**
     * One handler serves every upload. On success it writes the returned fileUrl into imgBean and
     * refreshes the list, and a later submit sends that URL. Responses that are not successful
     * leave the row unchanged.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            MyLog.i("接口返回:" + response.toString());
            if (JsonUtils.isSuccess(response)) {
                try {
                    TokenBean tokenInfo = UserDataUtils.getTokenInfo(UpdateAppUtils.context);
                    String fileUrl = response.getString("fileUrl");
                    imgBean.setImgUrl(fileUrl);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty results, as from a cancelled request, return without calling the superclass.
        if (grantResults == null || grantResults.length == 0) {
            return;
        } else if (requestCode == 101) {
            // Once the camera is granted, the storage check follows, in the same order chooseImg
            // uses.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (ContextCompat.checkSelfPermission(UpdateAppUtils.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //无需同意过并勾选禁止提示不在询问检测权限。
                    PermissionUtils.getPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 102);
                } else {
                    PhotoUtils.showChoosePhotoDialog(CommentActivity.this);
                }
            }
        } else if (requestCode == 102) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                PhotoUtils.showChoosePhotoDialog(CommentActivity.this);
            }
        }
        // Reached only when a request was granted or had another code; both denial branches return
        // before it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
