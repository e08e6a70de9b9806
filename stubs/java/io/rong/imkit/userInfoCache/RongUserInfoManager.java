package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/** Stand-in for RongCloud's RongUserInfoManager (io.rong.imkit.userInfoCache.RongUserInfoManager): answers
 *  user info from its cache, else asks the app's RongIM.UserInfoProvider (which may answer later through
 *  RongIM.refreshUserInfoCache). */
public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = cache.get(userId);
        if (userInfo == null && provider != null) {
            userInfo = provider.getUserInfo(userId);
            if (userInfo != null) {
                cache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        cache.put(userInfo.getUserId(), userInfo);
    }

    /** RongIM.init 与 setUserInfoProvider 用：换掉提供者并清空缓存 */
    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
        cache.clear();
    }
}
