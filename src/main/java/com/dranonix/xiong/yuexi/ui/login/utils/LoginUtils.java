/*
 * Checks whether the stored login token is still accepted by the server and turns the result into
 * a message the user can act on. checkLogin sends the saved uid and token with getMessage, writes
 * the outcome into the shared bean, and then passes that bean to the InterfaceLoginRemind given to
 * the constructor. loopLogin reads the same bean afterwards, so it reflects the most recent
 * checkLogin response and should be called from that callback or later.
 */
package com.dranonix.xiong.yuexi.ui.login.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranonix.xiong.yuexi.R;
import com.dranonix.xiong.yuexi.costant.contants;
import com.dranonix.xiong.yuexi.http.HttpClient;
import com.dranonix.xiong.yuexi.http.utils.JsonUtils;
import com.dranonix.xiong.yuexi.model.CheckLoginBean;
import com.dranonix.xiong.yuexi.model.TokenBean;
import com.dranonix.xiong.yuexi.myinterface.InterfaceLoginRemind;
import com.dranonix.xiong.yuexi.ui.login.LoginActivity;
import com.dranonix.xiong.yuexi.utils.UserDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * One bean is reused for every check, so each response overwrites the previous success flag
     * and, in most branches, the message.
     */
    CheckLoginBean bean = new CheckLoginBean();

    InterfaceLoginRemind remind;
    public LoginUtils(InterfaceLoginRemind remind){
        this.remind = remind;
    }

    public void checkLogin(final Context context){
        final TokenBean tokenInfo = UserDataUtils.getTokenInfo(context);
        HttpClient.getMessage(tokenInfo.getUid(),tokenInfo.getToken(),"1",new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Set on every HTTP success, before the body is examined, so it becomes 1 even
                // when the server rejects the token.
                contants.Landing_success = 1;
                if (JsonUtils.isSuccess(response)){
                    bean.setMsg("登录成功");
                    bean.setSuccess(true);
                }else {
                    // A failure body without "msg", or one whose getString throws, leaves the
                    // message from the previous check in place; only the success flag is reset.
                    if (response.has("msg")){
                        try {
                            // "token_validate_error" gets the never-logged-in wording; any other
                            // server message gets the session-expired wording.
                            if (response.getString("msg") .equals("token_validate_error")){
                                bean.setMsg("您尚未登录 请登录");
                            }else {
                                bean.setMsg("登录已过期 请重新登录！");
                            }
                        } catch (JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                    bean.setSuccess(false);
                }
                remind.getCheckLoginBean(bean);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A network or HTTP failure is reported as a failed login too, so the callback is
                // still invoked and the caller can prompt a re-login.
                bean.setMsg("请重新登录");
                bean.setSuccess(false);
                Toast.makeText(context,"网络异常！",Toast.LENGTH_SHORT).show();
                remind.getCheckLoginBean(bean);

            }
        });
    }

    /**
     * Returns true only when the last check succeeded; otherwise it shows the dialog and returns
     * false at once without waiting for the user's choice, whose buttons act later.
     */
    public  Boolean loopLogin(final Context context){
        if(bean.isSuccess()) {
            return true;
        }else{
            new MaterialDialog.Builder(context)
                    .title("提示")
                    .content(bean.getMsg())
                    .positiveText("登录")
                    .negativeText(R.string.cancel)
                    .negativeColor(context.getResources().getColor(R.color.black))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancelling clears the flag that a successful HTTP response set in
                            // checkLogin.
                            contants.Landing_success = 0;
                        }
                    })
                    .show();
        }
        return false;
    }
}
