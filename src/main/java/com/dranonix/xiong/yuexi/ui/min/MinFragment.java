/*
 * Shows the account tab: the stored user's name, balance, membership line and round avatar, plus a
 * menu whose rows open other screens. Taps handled by onClick store a label in TYPE and ask
 * LoginUtils to check login, which answers through getCheckLoginBean; that method switches on the
 * label. Changing the avatar runs permission requests, then the PhotoUtils picker, then
 * onActivityResult, then showImage, which uploads the bitmap as Base64 on a worker thread and
 * saves the returned file URL as the head image. Most methods read the user and token records kept
 * by UserDataUtils, and the two broadcast receivers registered during setup are unregistered in
 * onDestroy.
 */
package com.dranonix.xiong.yuexi.ui.min;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.MainActivity;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.base.BaseFragment;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.model.User;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.MyLog;
import com.dranonix.xiong.yuexi.utils.PhotoUtils;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;
import com.dranonix.xiong.yuexi.utils.imageUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements View.OnClickListener for the rows wired by hand in initView, and InterfaceLoginRemind
 * so LoginUtils can hand its login result back to this fragment.
 */
public class MinFragment extends BaseFragment implements View.OnClickListener,InterfaceLoginRemind {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.rightImg)
    ImageView rightImg;
    /**
     * Bound by ButterKnife, but initView gives it this fragment as click listener, so avatar taps
     * go through onClick and the login check.
     */
    @BindView(R.id.uerHeadImg)
    ImageView headImage;
    /**
     * These views are looked up with findViewById in initView rather than bound, so they are only
     * usable after initView has run.
     */
    private TextView userName;
    private TextView balance;
    private TextView switchAccount;
    @BindView(R.id.identity)
    TextView identity;
    @BindView(R.id.feedback)
    RelativeLayout feedback;
    @BindView(R.id.question)
    RelativeLayout question;
    private User userInfo;
    private ImageView sanjiao;
    private ImageView unReadDot;
    Uri contactData;

    /**
     * Label of the last tapped row. getCheckLoginBean reads it later, so a second tap before the
     * login callback arrives replaces the first label.
     */
    public String TYPE;
    /**
     * Built with this fragment so that LoginUtils can call getCheckLoginBean when its check
     * finishes.
     */
    public LoginUtils loginUtils = new LoginUtils(this);
    /**
     * Cached balance, set by setUserUI and checkWallent and passed as text to the wallet screen.
     */
    public Double myMoney = 0.0;

    public static MinFragment newInstance() {
        return new MinFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.min_lay;
    }

    @Override
    protected void initView(View rootView) {
        sanjiao = (ImageView) rootView.findViewById(R.id.image);
        rightImg.setVisibility(View.VISIBLE);
        unReadDot = (ImageView) rootView.findViewById(R.id.unReadDot);

        headImage.setOnClickListener(this);
        userName = (TextView) rootView.findViewById(R.id.userName);
        balance = (TextView) rootView.findViewById(R.id.balance);
        switchAccount = (TextView) rootView.findViewById(R.id.switchAccount);
        rootView.findViewById(R.id.login_lay).setOnClickListener(this);
        rootView.findViewById(R.id.wallet).setOnClickListener(this);
        rootView.findViewById(R.id.coupon).setOnClickListener(this);
        rootView.findViewById(R.id.message).setOnClickListener(this);
        rootView.findViewById(R.id.integral).setOnClickListener(this);
        rootView.findViewById(R.id.address).setOnClickListener(this);
        rootView.findViewById(R.id.donation).setOnClickListener(this);
        rootView.findViewById(R.id.invitation).setOnClickListener(this);
        // Makes the title bar's right icon a settings button; its clicks go to onViewClicked,
        // which opens SettingActivity.
        rightImg.setImageDrawable(context.getDrawable(R.mipmap.ic_setting));
        // Kept in a field so onDestroy can unregister it; on "Refresh_Min_UserInfo" it reloads the
        // user from the server through getUserInfo.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh_Min_UserInfo");
        context.registerReceiver(myBroadCastReceiver, intentFilter);

        initFilter();
        setIdentity();



    }

    /**
     * Builds the membership line from the stored user's vip value. For non-members the text
     * "您不是会员,马上开通" has ten characters (indices 0 to 9), and the span from 6 to 10 colours the last
     * four characters in the theme colour. Changing this text means changing those indices too.
     */
    private void setIdentity() {
        User userInfo = UserDataUtils.getUserInfo(getActivity());
        String vip = userInfo.getVip();
        // The "0".equals check runs first and tolerates null, so both a null vip and "0" take the
        // non-member branch.
        if ("0".equals(vip) || vip == null) {
            SpannableStringBuilder builder = new SpannableStringBuilder("您不是会员,马上开通");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.themecolor));
            builder.setSpan(colorSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            identity.setText(builder);
        } else {
            identity.setText("您已是会员");
        }
    }

    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_wallent");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Sets the tab title and fills the header from the locally stored user, with no network call.
     */
    @Override
    protected void initData() {
        topTitle.setText("我的");
        setUserUI();


    }

    /**
     * Runs each time the fragment comes back to the foreground: redraws from storage, then asks
     * the server whether unread messages exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUserUI();
        checkUnRead();
    }

    /**
     * Called both when the tab is hidden and when it is shown, so the unread and balance requests
     * run in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkUnRead();
        checkWallent();
    }

    /**
     * Fetches the user record from the server but uses only its money field. If the value differs
     * from myMoney, the cache and the stored user are both updated, so a later setUserUI shows the
     * same figure. For example, a stored 10.0 and a server value of 12.5 give myMoney 12.5, a
     * stored money of 12.5, and the label "¥12.5".
     */
    private void checkWallent() {
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
        HttpClient.getUserInfo(tokenInfo.getUid(), tokenInfo.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        double money = result.getDouble("money");
                        // myMoney is a Double, so this compares after unboxing, by value.
                        if (money != myMoney) {
                            myMoney = money;
                            User userInfo = UserDataUtils.getUserInfo(getActivity());
                            userInfo.setMoney(money);
                            UserDataUtils.saveUserInfo(getActivity(),userInfo);
                        }
                        // The label is rewritten after every successful response, even when the
                        // amount has not changed.
                        balance.setText("¥" + money);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Runs only when a token is stored. The server's total decides the dot: any total above zero
     * shows it, and zero hides it.
     */
    private void checkUnRead() {
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
        if (tokenInfo != null) {
            HttpClient.checkUnRead(tokenInfo.getUid(), tokenInfo.getToken(), "1", "0", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (JsonUtils.isSuccess(response)) {
                        try {
                            int total = response.getInt("total");
                            if (total > 0) {
                                unReadDot.setVisibility(View.VISIBLE);
                            } else {
                                unReadDot.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    }

    /**
     * Maps each row id to a Chinese label; each label must match a case string in
     * getCheckLoginBean exactly, or the tap does nothing after login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                checkLogin("地址");
                break;
            case R.id.message:
                checkLogin("消息");
                break;
            case R.id.wallet:
                checkLogin("钱包");
                break;
            case R.id.coupon:
                checkLogin("优惠券");
                break;
            case R.id.integral:
                checkLogin("积分");
                break;
            case R.id.donation:
                checkLogin("捐赠");
                break;
            case R.id.invitation:
                checkLogin("邀请");
                break;
            case R.id.login_lay:
                checkLogin("登录");
                break;
            case R.id.uerHeadImg:
                checkLogin("头像");
                break;
        }
    }

    /**
     * TYPE must be set before the call because the outcome arrives later, in getCheckLoginBean,
     * not as a return value.
     */
    public void checkLogin(String type) {
        TYPE = type;
        loginUtils.checkLogin(getActivity());

    }

    /**
     * The bean argument is not read; the gate is loopLogin, and when it returns false no screen is
     * opened.
     */
    @Override
    public void getCheckLoginBean(CheckLoginBean bean) {
        if (loginUtils.loopLogin(getActivity())) {
            switch (TYPE) {
                case "钱包":
                    // myMoney is sent as text, so a balance of 12.5 arrives as the extra "12.5".
                    getActivity().startActivity(new Intent(context, MyWalletActivity.class).putExtra("money", myMoney + ""));
                    break;
                case "优惠券":
                    // Clears the shared couponRemark flag and opens the coupon list with "0"
                    // values for booktime, cid and price and a mark of "project".
                    contants.couponRemark = false;
                    Bundle bundle = new Bundle();
                    bundle.putString("booktime", "0");
                    bundle.putString("cid", "0");
                    bundle.putString("price", "0");
                    bundle.putString("mark","project");
                    getActivity().startActivity(new Intent(context, CouponActivity.class).putExtra("bundle", bundle));
                    break;
                case "消息":
                    getActivity().startActivity(new Intent(context, MessageActivity.class));
                    break;
                case "积分":
                    getActivity().startActivity(new Intent(context, IntegralActivity.class));
                    break;
                case "地址":
                    getActivity().startActivity(new Intent(context, MyAddressActivity.class).putExtra("type", "0"));
                    break;
                case "捐赠":
                    getActivity().startActivity(new Intent(context, DonationActivity.class));
                    break;
                case "邀请":
                    // Started from the fragment rather than from the host activity, unlike the
                    // other cases.
                    startActivity(new Intent(getActivity(), ShareWebActivity.class));
                    break;
                case "头像":
                    // Asks for one missing permission at a time, camera first and then storage,
                    // and stops after each request; onRequestPermissionsResult carries the chain
                    // on with codes 101 and 102. The picker opens only when both are granted.
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        getPermission(context, Manifest.permission.CAMERA,101);
                    }else if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        getPermission(context, WRITE_EXTERNAL_STORAGE,102);
                    } else {
                        PhotoUtils.showChoosePhotoDialog(this, context);
                    }
                    break;
                // The login row only reports that the user is already signed in, because reaching
                // this point means loopLogin passed.
                case "登录": {
                    Toast.makeText(context, "您已经是登录状态了", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. The request codes must match the codes used when each
        // picker was started.
        if (resultCode == Activity.RESULT_OK) {
            // Gallery result: the returned content URI is queried for the MediaStore DATA column
            // to get a file path, and only the first row is read.
            if (requestCode == contants.takePhoto_0) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor c = context.getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                c.moveToFirst();

                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                String imagePath = c.getString(columnIndex);
                Log.i("asdasd", imagePath);
                showImage(imagePath);
                c.close();
            } else if (requestCode == contants.takePhoto_1) {
                String imagePathFromUri = imageUtils.getImagePathFromUri(PhotoUtils.imageFileUri, context);
                showImage(imagePathFromUri);
            } else if (requestCode == 10) {

                // 得到联系人URL
                Uri contactData = data.getData();
                // 创建一个Loader
                CursorLoader cursorLoader = new CursorLoader(getActivity(), contactData, null, null, null, null);
                //执行该Loader，并写入到Cursor当中
                Cursor cursor = cursorLoader.loadInBackground();
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the picked row has no display-name column.
                    int nameColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(nameColumnIndex);

                    // 获取联系人的电话
                    String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    sendSmsWithBody(getActivity(),phoneNum,"【约洗】品味生活 触手可及！\n" +
                            "享受个性化的高效、专业、便捷和贴心的精洗服务（约洗，创造精洗！）"+"http://www.cleanapp.example/app/client.apk");
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();

            }

        }
    }

    /**
     * The bitmap is decoded on the calling thread and stored in the field before the thread
     * starts, because the runnable reads the field rather than taking a parameter.
     */
    private void showImage(String imagePath) {
        bitmapFromPath = imageUtils.getBitmapFromPath(imagePath);

        new Thread(runnable).start();
    }

    public Bitmap bitmapFromPath;
    /**
     * One runnable is reused for every upload; it always sends whatever bitmapFromPath holds when
     * it runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            postImg(bitmapFromPath);
        }
    };

    /**
     * Encodes the bitmap as Base64 text and posts it with the stored uid and token; the response
     * goes to handler.
     */
    private void postImg(Bitmap bitmapFromPath) {
        String bitmapStr = imageUtils.BitmapToBase64(bitmapFromPath);
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(getActivity());
        HttpClient.postImage(tokenInfo.getUid(), tokenInfo.getToken(), bitmapStr, handler);
    }

    /**
     * Two-step avatar change. The upload response gives a fileUrl, which is then sent with
     * savaHeadImg to set the profile image. That second response carries the updated user, which
     * is stored before the header is redrawn.
     */
    JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if (JsonUtils.isSuccess(response)) {
                try {
                    TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
                    String fileUrl = response.getString("fileUrl");
                    HttpClient.savaHeadImg(tokenInfo.getUid(), tokenInfo.getToken(), fileUrl, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            if (JsonUtils.isSuccess(response)) {
                                Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
                                JSONObject result = null;
                                try {
                                    result = response.getJSONObject("result");
                                    User user = JsonUtils.getUser(result);
                                    UserDataUtils.saveUserInfo(getActivity(), user);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // In finally so the header is redrawn even when the user JSON
                                    // cannot be parsed.
                                    setUserUI();
                                }
                            } else {
                                Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            MyLog.i(String.valueOf(errorResponse));
                            Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // When the upload reports failure, the server's msg field is shown as a toast.
                try {
                    String msg = response.getString("msg").toString();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * ButterKnife routes these four ids here instead of onClick, so none of them goes through the
     * login check.
     */
    @OnClick({R.id.question, R.id.feedback,R.id.identity,R.id.rightImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.question:
                getActivity().startActivity(new Intent(context, QuestionWebActivity.class));
                break;
            case R.id.feedback:
                getActivity().startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.identity:
                // Tapping the membership line switches the main activity's static instance to the
                // fragment at index 1.
                MainActivity.instance.showFragment(1);
                break;
            case R.id.rightImg:
                getActivity().startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    /**
     * Registered in initView for the "Refresh_Min_UserInfo" action; it reloads the user from the
     * server.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Refresh_Min_UserInfo".equals(intent.getAction())) {
                //查询个人信息
                getUserInfo();

            }
        }
    }

    /**
     * 重新获取个人信息
     */
    private void getUserInfo() {
        // Replaces the whole stored user with the server's copy and then redraws; a failed or
        // rejected response only shows a toast.
        TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
        HttpClient.getUserInfo(tokenInfo.getUid(), tokenInfo.getToken(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (JsonUtils.isSuccess(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        User user = JsonUtils.getUser(result);
                        UserDataUtils.saveUserInfo(context, user);
                        setUserUI();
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

    /**
     * Treats a non-null name as signed in, though the label shows getUsername. When signed in it
     * shows the username, membership line, balance and switch-account link, and loads the avatar
     * cropped to a circle. When signed out it shows placeholders and the default avatar.
     */
    public void setUserUI() {
        User userInfo = UserDataUtils.getUserInfo(context);
        if(userInfo.getName() != null){
            userName.setText(userInfo.getUsername());
            setIdentity();
            // Keeps myMoney in step with storage so the wallet screen and checkWallent compare
            // against the shown value.
            myMoney = userInfo.getMoney();
            balance.setText("¥" + userInfo.getMoney());
            switchAccount.setVisibility(View.VISIBLE);
            // The stored image value is appended to a fixed host prefix, so it is expected to be a
            // path starting with "/".
            String imageUrl = "http://h5.cleanapp.example" + userInfo.getImage();
            Glide.with(context).load(imageUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(headImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overrides the target's default so that the decoded bitmap is shown as a
                    // circular drawable instead of the square one.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    MinFragment.this.headImage.setImageDrawable(circularBitmapDrawable);
                }
            });
        }else {
            switchAccount.setVisibility(View.GONE);
            userName.setText("请点击登录");
            balance.setText("¥0.0");
            identity.setText("  -  -  -");
            Glide.with(this).load(R.mipmap.ic_default_headimage).into(headImage);

        }

    }


    /**
     * Registered by initFilter for the "refresh_wallent" action and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_wallent")) {
            }
        }
    };

    /**
     * Stays null until initView runs, which is why onDestroy checks it before unregistering.
     */
    MyBroadCastReceiver myBroadCastReceiver = null;
    
    /**
     * Reads the HAS_PHONE_NUMBER flag from the first row. When it is above zero, it queries all
     * phone rows for that contact id and returns the number of the last TYPE_MOBILE row, or ""
     * when there is none. For example, rows for home, then mobile A, then mobile B return B.
     */
    private String getContactPhone(Cursor cursor) {
        cursor.moveToFirst();
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);

        int phoneCount = cursor.getCount();
        int phoneNum = cursor.getInt(phoneColumn);
        // 存放电话号码
        String phoneResult = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId,
                    null, null);
            if (phone.moveToFirst()) {
                // The break only leaves the switch, so the loop goes on to the last row and a
                // later mobile number replaces an earlier one.
                while (phone.isAfterLast() == false) {

                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    // 类型2为手机号码
                    switch (phone_type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            phoneResult = phoneNumber;
                            break;
                    }
                    phone.moveToNext();
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneResult;
    }
    /**
     * Opens the system composer with an smsto URI and a prefilled sms_body; the user still decides
     * whether to send.
     */
    public void sendSmsWithBody(Context context, String number,
                                String body) {
        Intent message = new Intent(Intent.ACTION_SENDTO);
        message.setData(Uri.parse("smsto:" + number));
        message.putExtra("sms_body", body);
        context.startActivity(message);
    }
    /**
     * 申请单个运行时权限
     *
     * @param context    上下文
     * @param permission 要申请的权限 比如： 相机权限：android.Manifest.permission.CAMERA
     * @param code       请求码
     */
    public void getPermission(Activity context, String permission, int code) {
        // Uses the fragment's requestPermissions so the answer arrives in this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, code);
    }

    /**
     * 权限申请后返回的结果
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, such as from a cancelled dialog, is ignored. With code 101 a
        // denied camera stops with a toast; otherwise storage is requested with code 102, or the
        // picker opens if storage is already granted. With code 102 a denial also stops, and a
        // grant opens the picker.
        if (null != grantResults && grantResults.length > 0) {
            if (requestCode == 101) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_SHORT).show();
                    return;
                }else if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    getPermission(context, WRITE_EXTERNAL_STORAGE,102);
                } else {
                    PhotoUtils.showChoosePhotoDialog(this, context);
                }
            } else if (requestCode == 102) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), "请授予权限 否则无法正常使用此功能！", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoUtils.showChoosePhotoDialog(this, context);
            }
            // Reached only when the request was not denied, because both denial branches return
            // first.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * receiver is always registered during setup, while myBroadCastReceiver is checked for null
     * before it is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
        if (myBroadCastReceiver != null) {
            context.unregisterReceiver(myBroadCastReceiver);
        }
    }
}
