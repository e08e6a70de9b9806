/*
 * Process-wide setup that keeps the application context in a static field and prepares RongIM
 * before any activity runs. It registers the custom message type, its display template and the
 * extension module. It also installs a user info provider that looks users up through ApiRequests.
 */
package com.prinelin.pengpeng.base;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.prinelin.pengpeng.net.ApiRequests;
import com.prinelin.pengpeng.utils.CustomExtensionModule;
import com.prinelin.pengpeng.utils.CustomizeMessage;
import com.prinelin.pengpeng.utils.GiftMessageProvider;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {
    /**
     * Assigned in onCreate and null before then.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        //融云：初始化，注册礼物消息、它的显示模板和加号里的插件
        RongIM.init(this);
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageTemplate(new GiftMessageProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
        // The provider returns null at once and fills RongIM's cache later from the async
        // response. The true flag asks RongIM to cache the user info it receives.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(final String userId) {
                //向后台取用户的昵称和头像，取到后刷新融云的缓存
                ApiRequests.getUserInfoByUserId(userId, new CallbackTask<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 200 refreshes the cache; other statuses, failures and
                            // bad JSON leave it unchanged.
                            if ("200".equals(jsonObject.optString("status"))) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId,
                                        data.optString("userName"), Uri.parse(data.optString("imgUrl"))));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String content) {

                    }
                });
                return null;
            }
        }, true);
    }
}
