/*
 * Static helpers that pass share content to ShareHelper with a UMShareListener whose callbacks all
 * do nothing. shareInvitation first asks the server for an invitation's name, image and
 * description and only then shares a web link built from the invitation parameters. shareUrl
 * shares one image by address, and shareContent shares a web page with a title, text, link and
 * image given by the caller.
 */
package com.prinelin.pengpeng.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.net.ApiRequests;
import com.social.share.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    /**
     * 分享活动和百事通的方法
     */
    public static void shareInvitation(final Activity activity, final SHARE_MEDIA shareMedia, final String invitationName,
                                       final String invitationType, final String invitationKey) {
        // The link is built before the request: the invitation name, then the invitationType and
        // invitationKey query parameters, in that order.
        final String shareLink = "" + invitationName + "&invitationType=" + invitationType + "&invitationKey=" + invitationKey;

        // Sharing waits for this request; a failed request or any status other than 200 shares
        // nothing and tells the caller nothing.
        ApiRequests.getInvitationInfo(invitationName, invitationType, invitationKey, new CallbackTask() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onFailure(Object o) {
                ignoreResponse((String) o);
            }

            public void handleResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.optString("status");
                    if ("200".equals(status)) {
                        // optString gives an empty string for any absent key, so a share still
                        // goes ahead with blank title, image or text.
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        //分享的标题
                        final String shareTitle = dataObj.optString("name");
                        //分享的图片
                        final String shareImg = dataObj.optString("img");
                        //分享的内容
                        final String shareContent = dataObj.optString("des");

                        // The share starts inside the response callback, so the Activity passed in
                        // must still be usable when the server answers.
                        ShareHelper.shareWeb(activity, shareMedia, shareTitle, shareContent, shareLink, shareImg, new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            public void ignoreResponse(String s) {

            }
        });
    }

    //分享字符串图片  图文地址
    public static void shareUrl(Activity activity, SHARE_MEDIA shareMedia, String url) {

        // A null or empty url returns at once, with no share and no listener call.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ShareHelper.shareImage(activity, shareMedia, url, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        });
    }

    //分享URL地址 标题 图片 内容
    public static void shareContent(Activity activity, SHARE_MEDIA shareMedia, String url, String imgUrl, String shareTitle, String shareContent) {
        // The values go to ShareHelper.shareWeb as given, with no checks, and the listener ignores
        // start, result, error and cancel.
        ShareHelper.shareWeb(activity,
                shareMedia, shareTitle, shareContent, url, imgUrl, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
    }
}
