/*
 * Shows one product passed in the intent and lets the user pick a quantity. The user can then add
 * the product to the stored cart, buy it at once, open the cart, or share a link to it through the
 * WeChat SDK. initView reads the product, builds the image carousel and the detail image list from
 * pipe-separated strings, and fills the text fields. Cart and purchase clicks record an action in
 * TYPE and call loginUtils.checkLogin. getCheckLoginBean, the InterfaceLoginRemind callback, runs
 * the recorded action only when loopLogin passes. Sharing opens a popup whose buttons choose the
 * chat or the timeline scene.
 */
package com.dranonix.xiong.yuexi.ui.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.adaptor.LoopStringAdapter;
import com.dranonix.xiong.yuexi.adaptor.RecyclerAdapter6;
import com.dranonix.xiong.yuexi.base.BaseActivity;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.customview.SelectPicPopupWindow;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.ProductBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.utils.LoginUtils;
import com.dranonix.xiong.yuexi.utils.UpdateAppUtils;
import com.dranonix.xiong.yuexi.wxapi.Util;

import java.util.ArrayList;

public class ProductInfoActivity extends BaseActivity implements InterfaceLoginRemind {
    @BindView(R.id.rollPagerView)
    RollPagerView rollPagerView;
    @BindView(R.id.playImgLay)
    LinearLayout playImgLay;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.describe)
    TextView describe;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.minPrice)
    TextView minPrice;
    @BindView(R.id.reduceImg)
    ImageView reduceImg;
    @BindView(R.id.count)
    EditText count;
    @BindView(R.id.addImg)
    ImageView addImg;
    @BindView(R.id.shopView)
    LinearLayout shopView;
    @BindView(R.id.shoppingsart)
    LinearLayout shoppingsart;
    @BindView(R.id.addCartView)
    LinearLayout addCartView;
    ProductBean product;
    //轮播图
    private LoopStringAdapter mLoopAdapter;
    //图文详情图
    private RecyclerAdapter6 adapter;
    private ArrayList<ProductBean> productList = new ArrayList<>();
    /**
     * Holds the last requested action, set just before checkLogin is called or the share popup
     * opens. getCheckLoginBean switches on it, and the share value "分享" matches none of its cases.
     */
    public String TYPE;
    LoginUtils loginUtils = new LoginUtils(this);
    private String id;
    private IWXAPI api;//定义IWXAPI对象api
    private static final int THUMB_SIZE = 150;
    private SelectPicPopupWindow selectPicPopupWindow;
    private String shopshareURl;
    private String title;
    private String description;//分享内容

    /**
     * Only the share item is handled; returning false reports the click as not consumed.
     */
    Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.share:
                    TYPE = "分享";
                    //显示窗口
                    selectPicPopupWindow = new SelectPicPopupWindow(ProductInfoActivity.this, itemsOnClick);
                    selectPicPopupWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
            return false;
        }
    };
    /**
     * Dismisses the popup first, then maps the Friends button to flag 0 and circleoffriends to
     * flag 1 for postShare.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            selectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.Friends:
                    postShare(0);
                    break;
                case R.id.circleoffriends:
                    postShare(1);
                    break;
            }
        }
    };
    @Override
    protected void initToolBar() {
        super.initToolBar();
        toolBar.setTitle("商品详情");
        toolBar.inflateMenu(R.menu.cart_menu);
        toolBar.setOnMenuItemClickListener(listener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.product_info_lay;
    }

    @Override
    protected void initView() {
        super.initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");//初始化API
        // Must run before setData and setUI, which both read product; the extras are expected to
        // carry a Serializable ProductBean under "product".
        product = (ProductBean) getIntent().getExtras().getSerializable("product");
        setData();
        setUI();
        count.addTextChangedListener(textwatcher);
    }
    //设置轮播图，介绍，滚动条的数据
    private void setData() {
        // Order matters: each adapter is built before the step that attaches it, and
        // setRecycleView also registers a listener on adapter, which therefore must already exist.
        setRollingData();
        setRollingPager();
        setPlayImgHeight();
        setRecycleViewAdapter();
        setRecycleView();
    }
    //设置轮播图的高度
    private void setPlayImgHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenH = dm.heightPixels;
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = playImgLay.getLayoutParams();
        // The height is set to the screen width, which gives a square image area whatever the
        // orientation.
        layoutParams.height = screenW;
        playImgLay.setLayoutParams(layoutParams);
    }
    //设置图文详情图的RecycleView
    private void setRecycleView() {
        // One column with vertical scrolling turned off, so this list never scrolls by itself.
        GridLayoutManager manager = new GridLayoutManager(this, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Adds 5 pixels on the left and right of every detail image.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.left = 5;
                outRect.right = 5;
            }
        });

        //设置每个Item的监听事件
        adapter.setOnItemClickLitener(new RecyclerAdapter6.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }
    //设置图文详情图的RecycleViewAdapter,解析字符串，进行分割并存入数组
    private void setRecycleViewAdapter() {
        // Splits on a literal pipe, escaped because split takes a regex. Example: "a.jpg|b.jpg"
        // gives two images, "a.jpg" gives one and an empty string gives none. Trailing empty parts
        // are dropped, so "a.jpg|" also gives one.
        String content = product.getContent();
        String[] strings = new String[0];
        if (!content.isEmpty()) {
            if (content.contains("|")) {
                strings = content.split("\\|");
            } else {
                strings = new String[]{content};
            }
        }
        adapter = new RecyclerAdapter6(ProductInfoActivity.this, strings);
    }
    //设置滚动广告条的数据
    private void setRollingPager() {
        //设置适配器
        rollPagerView.setAdapter(mLoopAdapter);
        //设置提示指示器
        rollPagerView.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.tab_title_color), Color.WHITE));
        //滚动广告的点击事件
        rollPagerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }
    @Override
    protected void initData() {
        super.initData();

    }
    //设置轮播图的数据，解析字符串，进行分割并存入数组
    private void setRollingData() {
        // Uses the same parsing as the detail images, applied here to the carousel image string.
        String images = product.getImages();
        String[] strings = new String[0];
        if (!images.isEmpty()) {
            if (images.contains("|")) {
                strings = images.split("\\|");
            } else {
                strings = new String[]{images};
            }
        }
        mLoopAdapter = new LoopStringAdapter(strings, rollPagerView, ProductInfoActivity.this);
    }
    private void setUI() {
        // Fixes the share link, title and description from the product here, so that postShare can
        // use them later.
        shopshareURl="http://h5.shop.example/html/shop-shareintro.html?id="+product.getId();
        name.setText(product.getName());
        describe.setText(product.getDescription());
        price.setText("¥" + product.getPrice());
        minPrice.setText("(优惠价 ¥" + product.getSpecial() + ")");
        title=product.getName();
        description=product.getDescription();
    }

    @OnClick({R.id.reduceImg, R.id.addImg, R.id.shoppingsart,R.id.addCartView, R.id.shopView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reduceImg:
                changeCount(reduceImg);
                break;
            case R.id.addImg:
                changeCount(addImg);
                break;
            case R.id.shoppingsart:
                TYPE = "购物车";
                loginUtils.checkLogin(this);
                break;
            case R.id.addCartView:
                TYPE = "加入购物车";
                loginUtils.checkLogin(this);
                break;
            case R.id.shopView:
                TYPE = "立即购买";
                loginUtils.checkLogin(this);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the product to the stored cart with the typed quantity; "0" or a blank field is refused
     * and the field is reset to 0. The stored cart is read fresh each time. If any entry has the
     * same id, only a notice is shown and the stored cart stays unchanged. Otherwise the product
     * is appended and the whole list is written back.
     */
    private void saveList() {
        productList.clear();
        String productCount = count.getText().toString().trim();
        if (!productCount.equals("0") && !productCount.equals("")) {
            product.setCount(productCount);
            productList.add(product);
            // A null result means nothing is stored yet, in which case a new list is started.
            ArrayList<ProductBean> cartList = LocalCartController.getLocalCartList(this);
            if (cartList != null) {
                String id = productList.get(0).getId();//当前所选商品id
                for (int i = 0; i < cartList.size(); i++) {//循环购物车商品list
                    if (id.equals(cartList.get(i).getId())) {//判断购物车商品
                        Toast.makeText(this, "已添加购物车", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            } else {
                //购物车为空时新建列表
                cartList = new ArrayList<>();
            }
            cartList.add(product);
            LocalCartController.setLocalCartList(this,cartList);
            Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
        } else {
            count.setText(0+"");
            Toast.makeText(this, "请添加数量", Toast.LENGTH_SHORT).show();
        }
    }
    //立即购买
    private void shoping() {
        // Sends only this product, with the typed count, to order confirmation in the same Bundle
        // shape the cart screen uses; the stored cart is not touched.
        productList.clear();
        String productCount = count.getText().toString().trim();
        if (!productCount.equals("0") && !productCount.equals("")) {
            product.setCount(productCount);
            productList.add(product);
            Bundle bundle = new Bundle();
            bundle.putSerializable("productList", productList);
            startActivity(new Intent(ProductInfoActivity.this, ProductOrderConfirmActivity.class).putExtra("bundle", bundle));
        } else {
            Toast.makeText(this, "请添加数量", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * A blank field counts as 0. Plus adds one, and minus lowers the value only while it is above
     * 1, so 3 becomes 2 while 1 and 0 stay as they are. The field can still be typed into
     * directly, and saveList and shoping check its value themselves.
     */
    private void changeCount(ImageView v) {
        String trim = count.getText().toString().trim();
        if (trim.equals("")) {
            trim = "0";
        }
        Integer quantity = Integer.valueOf(trim);
        if (v.getId() == R.id.addImg) {
            quantity++;
            count.setText(quantity + "");
        } else if (v.getId() == R.id.reduceImg) {
            if (quantity > 1) {
                quantity--;
                count.setText(quantity + "");
            }
        }
    }
    public TextWatcher textwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Runs the action saved in TYPE (buy now, add to cart or open cart) only if loopLogin passes;
     * any other TYPE value does nothing.
     */
    @Override
    public void getCheckLoginBean(CheckLoginBean checkLoginBean) {
        if (loginUtils.loopLogin(this)) {
            switch (TYPE) {
                case "立即购买":
                    shoping();
                    break;
                case "加入购物车":
                    saveList();
                    break;
                case "购物车":
                    // The cart screen is started through UpdateAppUtils.context rather than
                    // through this activity.
                    UpdateAppUtils.context.startActivity(new Intent(UpdateAppUtils.context, ProductCartActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag contants.productInfoMark to "0" when this screen is destroyed.
        contants.productInfoMark = "0";
    }
    /**
     * Builds a web page share message with the product link, title, description and a 150 by 150
     * thumbnail of the app logo, then sends it through api.
     */
    private void postShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shopshareURl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        // The full-size logo bitmap is recycled after the scaled copy is made; only the scaled
        // copy goes to bmpToByteArray.
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 0 shares to a chat session; any other value, such as 1, shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // Builds the transaction id as the type followed by the current time in milliseconds, such
        // as "webpage" plus that count; a null type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
