/*
 * Converts server JSON into the app's model beans and back. One static Gson, built with adapters
 * for boxed String, Integer, Double and Long, does most of the reading. getObj and getObjList take
 * raw text. The per-bean getters take an org.json JSONObject, turn it back into text with toString
 * and pass that to the same Gson. Each getter starts from a newly constructed bean and keeps it
 * when Gson throws JsonSyntaxException, so callers get an empty bean instead of an exception.
 * isSuccess and the one-argument getObj use org.json directly and swallow JSONException.
 */
package com.dranonix.xiong.yuexi.http.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dranonix.xiong.yuexi.GsonAdapter.DoubleDefaultAdapter;
import com.dranonix.xiong.yuexi.GsonAdapter.IntegerDefaultAdapter;
import com.dranonix.xiong.yuexi.GsonAdapter.LongDefaultAdapter;
import com.dranonix.xiong.yuexi.GsonAdapter.StringDefaultAdapter;
import com.dranonix.xiong.yuexi.model.AdBean;
import com.dranonix.xiong.yuexi.model.AddressBean;
import com.dranonix.xiong.yuexi.model.CatagoryBean;
import com.dranonix.xiong.yuexi.model.CouponsBean;
import com.dranonix.xiong.yuexi.model.CurrentCityBean;
import com.dranonix.xiong.yuexi.model.GoodsBean;
import com.dranonix.xiong.yuexi.model.MeiTuanBean;
import com.dranonix.xiong.yuexi.model.MessageBean;
import com.dranonix.xiong.yuexi.model.OrderNumBean;
import com.dranonix.xiong.yuexi.model.ProjectBean;
import com.dranonix.xiong.yuexi.model.TabBean;
import com.dranonix.xiong.yuexi.model.User;
import com.dranonix.xiong.yuexi.model.WeChatPayBean;
import com.dranonix.xiong.yuexi.model.offlineRequest;
import com.dranonix.xiong.yuexi.utils.MyLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Public and static, so other code can read with the same adapter setup. Only the boxed
     * classes are registered, so primitive int, long and double fields still go through Gson's
     * built-in handling.
     */
    public static Gson gson = new GsonBuilder().
                    registerTypeAdapter(String.class, new StringDefaultAdapter()).
                    registerTypeAdapter(Integer.class, new IntegerDefaultAdapter()).
                    registerTypeAdapter(Double.class, new DoubleDefaultAdapter()).
                    registerTypeAdapter(Long.class, new LongDefaultAdapter()).
                    create();

    /**
     * Returns true only when the key exists and getBoolean reads it as true, which includes the
     * strings "true" and "false" in any case. A missing key or a false value returns false. So
     * does a value that cannot be read as a boolean, after its stack trace is printed.
     */
    public static Boolean isSuccess(JSONObject obj) {
        try {
            if (obj.has("success")) {
                if (obj.getBoolean("success")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads raw text with the shared gson. Unlike the bean getters below, nothing catches
     * JsonSyntaxException, so it reaches the caller. Gson returns null for null or empty text.
     */
    public static <T> T getObj(String jsonData, Class<T> _class) {
        return gson.fromJson(jsonData, _class);
    }

    /**
     * Writes with a new plain Gson rather than the shared one, so the registered adapters play no
     * part in output. Using t.getClass() writes the fields of the runtime subclass, and a null t
     * throws NullPointerException there.
     */
    public static <T> String getJsonString(T t) {
        Gson gson = new Gson();
        return gson.toJson(t, t.getClass());
    }


    /**
     * Parses the array text and reads each element with the shared gson, so elements may hold
     * nested objects or any string.
     */
    public static <T> ArrayList<T> getObjList(String jsonData, Class<T> _class) {
        ArrayList<T> arrayList = new ArrayList<T>();
        // Parsing happens only when the very first and last characters are brackets. Text with
        // surrounding whitespace, or an object, skips parsing and yields null below.
        if (jsonData.startsWith("[") && jsonData.endsWith("]")) {
            // Elements are converted one by one in array order. Malformed text, or an element Gson
            // cannot read, throws out of this method because nothing here catches it.
            JsonArray jsonObjArr = JsonParser.parseString(jsonData).getAsJsonArray();
            for (int i = 0, len = jsonObjArr.size(); i < len; i++) {
                T t = gson.fromJson(jsonObjArr.get(i), _class);
                arrayList.add(t);
            }
        }
        // Non-array text and an empty array both end here, so callers get null rather than an
        // empty list. For example, "[]" returns null.
        if (arrayList == null || arrayList.size() == 0) {
            arrayList = null;
        }
        return arrayList;
    }

    public static User getUser(JSONObject object) {
        // The new User is only the fallback: a successful parse replaces it, and it survives only
        // when Gson throws JsonSyntaxException, which MyLog then logs. Every getter below follows
        // the same pattern for its own bean type.
        User user = new User();
        try {
            user = gson.fromJson(object.toString(), User.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return user;
    }

    public static CatagoryBean getCatagory(JSONObject object) {
        CatagoryBean catagoryBean = new CatagoryBean();
        try {
            catagoryBean = gson.fromJson(object.toString(), CatagoryBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return catagoryBean;
    }

    public static AdBean getPlayImage(JSONObject object) {
        AdBean ad = new AdBean();
        try {
            ad = gson.fromJson(object.toString(), AdBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return ad;
    }

    public static MeiTuanBean getCityBean(JSONObject object) {
        MeiTuanBean cityBean = new MeiTuanBean();
        try {
            cityBean = gson.fromJson(object.toString(), MeiTuanBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return cityBean;
    }

    public static CurrentCityBean getCurrentCityBean(JSONObject object) {
        CurrentCityBean currentCityBean = new CurrentCityBean();
        try {
            currentCityBean = gson.fromJson(object.toString(), CurrentCityBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return currentCityBean;
    }


    public static ProjectBean getProjectBean(JSONObject object) {
        ProjectBean projectBean = new ProjectBean();
        try {
            projectBean = gson.fromJson(object.toString(), ProjectBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return projectBean;
    }

    public static AddressBean getAddressBean(JSONObject object) {
        AddressBean addressBean = new AddressBean();
        try {
            addressBean = gson.fromJson(object.toString(), AddressBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return addressBean;
    }

    public static OrderNumBean getOrderNumBean(JSONObject object) {
        OrderNumBean orderNumBean = new OrderNumBean();
        try {
            orderNumBean = gson.fromJson(object.toString(), OrderNumBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return orderNumBean;
    }

    public static WeChatPayBean getWeChatPayBean(JSONObject object) {
        WeChatPayBean weChatPayBean = new WeChatPayBean();
        try {
            weChatPayBean = gson.fromJson(object.toString(), WeChatPayBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return weChatPayBean;
    }

    public static TabBean getTabBean(JSONObject object) {
        TabBean tabBean = new TabBean();
        try {
            tabBean = gson.fromJson(object.toString(), TabBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return tabBean;
    }

    public static CouponsBean getCouponBean(JSONObject object) {
        CouponsBean couponBean = new CouponsBean();
        try {
            couponBean = gson.fromJson(object.toString(), CouponsBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return couponBean;
    }


    public static MessageBean getMessageBean(JSONObject object) {
        MessageBean messageBean = new MessageBean();
        try {
            messageBean = gson.fromJson(object.toString(), MessageBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return messageBean;
    }

    public static GoodsBean getGoodsBean(JSONObject object) {
        GoodsBean goodsBean = new GoodsBean();
        try {
            goodsBean = gson.fromJson(object.toString(), GoodsBean.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return goodsBean;
    }

    public static offlineRequest getOfflineRequest(JSONObject object) {
        offlineRequest offlineRequest = new offlineRequest();
        try {
            // The local variable has the same name as the class, but offlineRequest.class is a
            // class-literal expression, so it still names the type.
            offlineRequest = gson.fromJson(object.toString(), offlineRequest.class);
        } catch (JsonSyntaxException e) {
            MyLog.i("解析出错：" + e.toString());
        }
        return offlineRequest;
    }

    /**
     * Overloads the generic getObj by parameter count. It returns null when the text is not a
     * valid JSON object, so callers must check the result before use.
     */
    public static JSONObject getObj(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
