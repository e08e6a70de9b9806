/*
 * Builds one request for each server endpoint the app calls. Every method makes a fresh
 * RequestParams, puts its arguments under the key names the server expects, and hands the path,
 * params and callback to HttpClient. The method chosen here decides where the values travel:
 * HttpClient.get appends them to the URL as a query string, HttpClient.post sends them as a form
 * body, and uploadFile sends a multipart image plus query parameters. No method returns a value or
 * blocks. Each result reaches the caller's CallbackTask later, either as the raw response text or
 * as a failure code. The caller's identity is not passed here; HttpClient adds it from the stored
 * userToken.
 */
package com.prinelin.pengpeng.net;

import android.text.TextUtils;

import com.prinelin.pengpeng.base.CallbackTask;

import java.io.File;

/**
 * 网络请求参数
 *
 */

public class ApiRequests {
    /**
     * Each request gets its own unshared RequestParams, so keys put for one endpoint never appear
     * in another request's query or form body.
     */
    private static RequestParams newParams() {
        return new RequestParams();
    }

    // 发送验证码
    public static void sendSms(String mobilePhone,String sendType, CallbackTask<String> callback) {
        // Sent with get, so the phone number and sendType end up in the query string of the
        // request URL. The reply body is passed to callback unparsed.
        RequestParams params = newParams();
        params.put("mobilePhone", mobilePhone);
        params.put("sendType", sendType); 
        HttpClient.get("/api/send/sendSms", params, callback);
    }

    // 注册用户
    public static void registerUserInfo(String mobilePhone,String verificationCode,String openId,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("mobilePhone", mobilePhone);
        params.put("verificationCode", verificationCode);
        // TextUtils.isEmpty is true for both null and "", so without an openId the key is left out
        // entirely rather than sent empty. For example, openId "" sends only mobilePhone and
        // verificationCode.
        if(!TextUtils.isEmpty(openId)){
            params.put("openId", openId);
        }
        HttpClient.get("/api/eas/registeredUserInfo", params, callback);
    }

    // 微信登陆
    public static void getEntryInfoByWxData(String wxData, CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("wxData", wxData);
        // Uses post, so wxData travels in a form-encoded body instead of the URL, because
        // HttpClient.post copies every key of params into that body.
        HttpClient.post("/api/eas/wx/getEntryInfoByOpenId", params, callback);
    }


    // 用户详情标签选择信息列表
    public static void getLabelsByType(int type , CallbackTask<String> callback) {
        RequestParams params = newParams();
        // The int is put as given with no range check, so any value reaches the server.
        params.put("type", type);
        HttpClient.get("/api/lab/getLabelByType", params, callback);
    }
    
    // 用户首页 我的页面信息（主页）
    public static void getUserHome(CallbackTask<String> callback) {
        RequestParams params = newParams();
        // No parameters are put, so the only caller-specific data in this request is the userToken
        // header that HttpClient adds to every call.
        HttpClient.get("/api/uer/getUserHome", params, callback);
    }

    // 撮合者主页
    public static void getMatchmakerInfo(int matchmakerUserId, CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("matchmakerUserId", matchmakerUserId);
        // The single id goes into the query string; any user id can be asked for, since nothing
        // here limits it to the current user.
        HttpClient.get("/api/matc/getMatchmakerInfoBymatchmakerUserId", params, callback);
    }

    // 撮合者 排名列表 分页
    public static void getMatchmakerRanksInfo(int matchmakerUserId,int type,String pageNum, CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("matchmakerUserId", matchmakerUserId);
        params.put("type", type);
        // pageNum is a String here, while getRewardList and others take an int. The value is put
        // unchanged, so callers pass the page already written as text.
        params.put("pageNum", pageNum);
        HttpClient.get("/api/matc/getMatchmakerRanksInfoBymatchmakerUserId", params, callback);
    }

    // 撮合者获取奖励列表
    public static void getRewardList(int pageNum, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Paged with an int pageNum only; the page size is not sent, unlike getActivityList.
        params.put("pageNum", pageNum);
        HttpClient.get("/api/matc/getRewardList", params, callback);
    }

    // 同意撮合者申请
    public static void agreeMatchmakerApply(int id, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // This one-key shape is shared with receiveReward, groupUserAgreeApply,
        // groupUserKickOutApply and groupUserTransferApply. Only the path tells which action the
        // id is for.
        params.put("id", id);
        HttpClient.get("/api/matc/matchmakerAgreeApply", params, callback);
    }

    // 撮合者领取奖励
    public static void receiveReward(int id, CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("id", id);
        HttpClient.get("/api/matc/receiveReward", params, callback);
    }


    // 消息点击置空
    public static void removeUserMsgNumByType(int type, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Returns as soon as the request is queued, before the server has answered. Whether the
        // reset succeeded is only known in the callback.
        params.put("type", type);
        HttpClient.get("/api/asse/removeUserMsgNumByType", params, callback);
    }

    // 获取用户邀请二维码，不存在将要生成
    public static void getInvitationQrCode(int type, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Only type is sent, as an int in the query string; the reply text is handed over
        // unparsed.
        params.put("type", type);
        HttpClient.get("/api/invi/getUserInvitationQRCode", params, callback);
    }
    // 根据用户信息查询撮合者列表
    public static void getMatchmakerListByUserInfo(String pageJson, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // pageJson is one pre-built JSON string put under a single key and sent with post. The
        // caller therefore serialises any filter and page fields into it before calling.
        params.put("pageJson", pageJson);
        HttpClient.post("/api/matc/getMatchmakerListByUserInfo", params, callback);
    }
    // 模糊搜索撮合者 分页查询列表
    public static void getMatchmakerListByStr(String str, String pageNum, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // The search text and page number both go into the query string. pageNum is a String here,
        // unlike searchGroupInfo, which takes an int.
        params.put("str", str);
        params.put("pageNum", pageNum);
        HttpClient.get("/api/matc/getMatchmakerListByStr", params, callback);
    }


    // 模糊搜索群组 分页查询列表
    public static void searchGroupInfo(String str,int pageNum,int type, CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("str", str);
        params.put("pageNum", pageNum);
        // Three values share the query string; type is an int sent alongside the search text and
        // page.
        params.put("type", type);
        HttpClient.get("/api/grou/searchGroupInfo", params, callback);
    }

    // 根据用户信息查询
    public static void getUserInfoByUserToken( CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Like getUserHome, no parameters are put; the stored token in the header is the only
        // caller data.
        HttpClient.get("/api/uer/getUserInfoByUserToken", params, callback);
    }



    // 获取群组个人 最新申请
    public static void getGroupInfoAdminState(int type,CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("type", type);
        // Only type is sent; any value is passed through unchecked.
        HttpClient.get("/api/grou/getGroupInfoAdminState", params, callback);
    }

    // 群组信息 排名数据
    public static void getGroupRanksInfoByGroupId(int groupId,CallbackTask<String> callback) {
        RequestParams params = newParams();
        // groupId goes into the URL as the only parameter.
        params.put("groupId", groupId);
        HttpClient.get("/api/grou/getGroupRanksInfoByGroupId", params, callback);
    }

    // 用户详情信息
    public static void getUserDetails(int userId,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("userId", userId);
        // userId is an int here, whereas getUserInfoByUserId takes the same key as a String.
        HttpClient.get("/api/uer/getUserDetails", params, callback);
    }
    
    // 群组信息 用户数据 （单身狗、剩🐏女等、分页查询 对象集合）
    public static void getGroupRanksUserByGroupId(int groupId,int type , int pageNum ,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("groupId", groupId);
        params.put("type", type);
        params.put("pageNum", pageNum);
        // All three values go into the query string, and pageNum is an int for this group listing.
        HttpClient.get("/api/grou/getGroupRanksUserByGroupId", params, callback);
    }

    // 群组申请 列表
    public static void getGroupApplyUserList(int groupId,int pageNum ,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("groupId", groupId);
        params.put("pageNum", pageNum);
        // Unlike getGroupRanksUserByGroupId, which lives under grou, this path lives under grus;
        // the page is an int.
        HttpClient.get("/api/grus/getGroupApplyUserList", params, callback);
    }

    // 群组申请 同意申请
    public static void groupUserAgreeApply(int id,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("id", id );
        HttpClient.get("/api/grus/groupUserAgreeApply", params, callback);
    }


    // 群组 管理员查询用户列表（踢人、转让数据）
    public static void getGroupUserList(int groupId,int pageNum, CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("groupId", groupId );
        params.put("pageNum", pageNum);
        // Lists members a page at a time by groupId; the returned entries supply the ids that the
        // kick-out and transfer calls below expect.
        HttpClient.get("/api/grus/getGroupUserList", params, callback);
    }


    // 管理员踢人
    public static void groupUserKickOutApply(int id,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("id", id );
        // Sent as a GET with only the id, the same shape as groupUserTransferApply; a mix-up
        // between the two is decided by path alone.
        HttpClient.get("/api/grus/groupUserKickOutApply", params, callback);
    }

    // 管理员转让
    public static void groupUserTransferApply(int id,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("id", id );
        HttpClient.get("/api/grus/groupUserTransferApply", params, callback);
    }



    // 文件上传
    public static void uploadImages(File file,CallbackTask<String> callback){
        RequestParams params = newParams();
        // The absolute local path of the file is sent as the key parameter in the URL query
        // string. The image bytes themselves go in the multipart part named img that uploadFile
        // builds. file must be non-null, since getAbsolutePath is called before any request is
        // built.
        params.put("key",file.getAbsolutePath());
        HttpClient.uploadFile("/api/uplo/imgs",params,file,callback);
    }

    // 群组发布
    public static void addGroupInfo(int type, String name, String linkMan, String linkManPhone, String linkPhone, String address, String license, String logo,
                                    CallbackTask<String> callback) {
        RequestParams params = newParams();
        params.put("type", type);
        params.put("name", name);
        params.put("linkMan", linkMan);
        params.put("linkManPhone", linkManPhone);
        params.put("linkPhone", linkPhone);
        params.put("address", address);
        params.put("license", license);
        params.put("logo", logo);
        // All eight fields go into one form body. license and logo are plain strings, and this
        // method sends no file content.
        HttpClient.post("/api/grou/addGroupInfo", params, callback);
    }
    // 礼物 列表
    public static void getGiftInfoList(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; the full list is requested in one call without paging.
        HttpClient.get("/api/gift/getGiftInfoList", params, callback);
    }

    // 送礼物
    public static void givingGift(int beUserId,int giftInfoId, CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("beUserId", beUserId);
        params.put("giftInfoId", giftInfoId);
        // Both ids are ints in the query string. beUserId here is an int, while addUserBlack takes
        // the same key as a String.
        HttpClient.get("/api/gift/givingGift", params, callback);
    }
    // 用户被赞记录 查询
    public static void getUserLikeByType(int type,int pageNum, CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("type", type);
        params.put("pageNum", pageNum);
        // type and pageNum are both ints sent in the URL.
        HttpClient.get("/api/uer/getUserLikeByType", params, callback);
    }
    // 泡泡猪 金额 选择
    public static void getPpdInfoList( CallbackTask<String> callback){
        RequestParams params = newParams();
        HttpClient.get("/api/order/getPpdInfoList", params, callback);
    }

    // 意见反馈
    public static void addZxFeedbackInfo(int type, String info,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("type", type);
        params.put("info", info);
        // Uses post, so the free-text info goes in the form body rather than the URL, together
        // with an int type.
        HttpClient.post("/api/asse/addZxFeedbackInfo", params, callback);
    }

    // 用户礼物列表查询
    public static void getGiftListByUser(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; only the header token identifies whose gifts are listed.
        HttpClient.get("/api/gift/getGiftListByUser", params, callback);
    }

    // 查询泡泡猪数量
    public static void getPpdUserMoney(CallbackTask<String> callback){
        RequestParams params = newParams();
        // Reads the balance for the token's user; no parameters are put.
        HttpClient.get("/api/order/getPpdUserMoney", params, callback);
    }
    // 根据用户获取收支列表
    public static void getPmFlowing(int pageNum,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("pageNum", pageNum);
        // Paged by an int pageNum only.
        HttpClient.get("/api/order/getPmFlowing", params, callback);
    }

    // 用户充值。余额充值、微信充值、支付宝充值、金币充值 统一接口
    public static void purchase(int type, int byType,String ppdInfoId, int ppdNum,String byMoney,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("type", type);
        params.put("byType", byType);
        params.put("ppdInfoId", ppdInfoId);
        params.put("ppdNum", ppdNum);
        params.put("byMoney", byMoney);

        // One endpoint serves every payment route in the method comment. All five values are
        // always put, even when a given route has no use for one. ppdInfoId and byMoney are
        // strings, and type, byType and ppdNum are ints.
        HttpClient.post("/api/order/purchase", params, callback);
    }
    public static void updateUserDetailsInfo(String firstValue,String secondValue,int type, CallbackTask<String> callback){
        // The two values go under the neutral keys var1 and var2 for every kind of update. type is
        // therefore the only thing in the request that tells one kind of update from another.
        RequestParams params = newParams();
        params.put("var1",firstValue);
        params.put("var2",secondValue);
        params.put("type",type);
        HttpClient.post("/api/uer/updateUserDetailsInfo", params,callback);

    }

    public static void updateUserLikeState(int beUserId, int likeState,CallbackTask<String> callback){
        // Sent as GET with both ints in the query string; likeState is put as given, with no check
        // of its range here.
        RequestParams params = newParams();
        params.put("beUserId",beUserId);
        params.put("likeState",likeState);
        HttpClient.get("/api/uer/updateUserLikeState", params, callback);

    }

    public static void updateUserDetailsOnceInfo(String userName, int sex,String birthday,String maritalStatus,String haveChildren,CallbackTask<String> callback){
        // Sends the basic profile fields in one form body. sex is an int, while birthday,
        // maritalStatus and haveChildren are strings in whatever format the caller chose.
        RequestParams params = newParams();
        params.put("userName",userName);
        params.put("sex",sex);
        params.put("birthday",birthday);
        params.put("maritalStatus",maritalStatus);
        params.put("haveChildren",haveChildren);
        HttpClient.post("/api/uer/updateUserDetailsOnceInfo", params, callback);

    }
    // 获取所有的 行业信息
    public static void getIndustryAllJson(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; the whole industry set is requested at once.
        HttpClient.get("/api/asse/getIndustryAllJson", params, callback);
    }
    // 根据行业 ID 获取职业资料
    public static void getOccupationByIndustryId(int industryId,CallbackTask<String> callback){
        RequestParams params = newParams();
        // The industryId from the list fetched by getIndustryAllJson goes into the URL.
        params.put("industryId",industryId);
        HttpClient.get("/api/asse/getOccupationByIndustryId", params, callback);
    }

    // 获取 问答列表
    public static void getZxQaProblem(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; unlike the other calls under lab, no type is sent.
        HttpClient.get("/api/lab/getZxQaProblem", params, callback);
    }
    // 添加 更多照片
    public static void addUserDetailsImg(String imgUrl,int sort, CallbackTask<String> callback){
        RequestParams params = newParams();
        // Only the image URL string and its sort position are sent, not file content. The caller
        // decides where the new photo sits.
        params.put("imgUrl",imgUrl);
        params.put("sort",sort);
        HttpClient.get("/api/uer/addUserDetailsImg", params, callback);
    }
    // 删除 更多照片
    public static void removeUserDetailsImg(int imgId,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Identified by imgId, an int in the query string.
        params.put("imgId",imgId);
        HttpClient.get("/api/uer/removeUserDetailsImg", params, callback);
    }
    // 活动 列表 分页
    public static void getActivityList(int pageNum,int pageSize,CallbackTask<String> callback){
        RequestParams params = newParams();
        // pageSize is sent explicitly here, unlike most paged calls in this class, which send only
        // pageNum.
        params.put("pageNum",pageNum);
        params.put("pageSize",pageSize);
        HttpClient.get("/api/mobile/act/getActivityList", params, callback);
    }
    // 我的活动 分页
    public static void getMyActivity(int pageNum,int pageSize,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Same pageNum and pageSize pair as getActivityList, but on the user-specific path.
        params.put("pageNum",pageNum);
        params.put("pageSize",pageSize);
        HttpClient.get("/api/mobile/act/user/getMyActivity", params, callback);
    }
    // 申请入群
    public static void applyGroupUser(int groupId,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Only groupId is sent; the applicant is the user behind the header token.
        params.put("groupId",groupId);
        HttpClient.get("/api/grus/applyGroupUser", params, callback);
    }
    // 获取 参加活动的群组消息
    public static void getMyActivityMessage(int pageNum,int pageSize,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Paged with both pageNum and pageSize, like the other activity lists.
        params.put("pageNum",pageNum);
        params.put("pageSize",pageSize);
        HttpClient.get("/api/mobile/act/getMyActivityMessage", params, callback);
    }
    // 获取最新 活动 消息
    public static void getNewestActivityMessage(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; only the header token is sent.
        HttpClient.get("/api/mobile/act/getNewestActivityMessage", params, callback);
    }
    // 修改显示的群组名称
    public static void updateShowGroupName(String showGroupName,CallbackTask<String> callback){
        RequestParams params = newParams();
        // The new name goes into the query string via get.
        params.put("showGroupName",showGroupName);
        HttpClient.get("/api/uer/updateShowGroupName", params, callback);
    }
    // 获取推荐穿插广告图
    public static void getBannerList(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; the whole banner list is requested.
        HttpClient.get("/api/reco/getBannerList", params, callback);
    }

    // 注册账号
    public static void registerUserByPass(String accountNumber,String pasStr, String verificationCode,int type,CallbackTask<String> callback){
        // Uses post, so accountNumber, pasStr and verificationCode go in the form body rather than
        // the URL. type is sent alongside them as an int.
        RequestParams params = newParams();
        params.put("accountNumber",accountNumber);
        params.put("pasStr",pasStr);
        params.put("verificationCode",verificationCode);
        params.put("type",type);

        HttpClient.post("/api/eas/registeredUserInfoByPass", params, callback);


    }

    // 邮件 发送
    public static void sendMail(int sendType,String mailInfo,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("sendType",sendType);
        params.put("mailInfo",mailInfo);

        // Sent with get, so mailInfo is placed in the query string.
        HttpClient.get("/api/send/sendMail", params, callback);


    }

    // 校对验证码
    public static void checkVerificationCode(String accountNumber,String verificationCode,int type,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("accountNumber",accountNumber);
        params.put("verificationCode",verificationCode);
        params.put("type",type);

        // Uses the same accountNumber, verificationCode and type keys as registerUserByPass, but
        // sends them with get, so here they appear in the URL.
        HttpClient.get("/api/eas/accountNumberCheckVerificationCode", params, callback);


    }
    // 获取地址
    public static void getAreaByLevelAndCode(int level,String code,CallbackTask<String> callback){
        RequestParams params = newParams();
        // level is an int and code a String, both in the query string.
        params.put("level",level);
        params.put("code",code);

        HttpClient.get("/api/asse/getAreaByLevelAndCode", params, callback);


    }


    // 获取用户信息
    public static void getUserInfoByUserId(String userId,CallbackTask<String> callback){
        RequestParams params = newParams();
        // userId is a String here, whereas getUserDetails sends the same key as an int.
        params.put("userId",userId );
        HttpClient.get("/api/uer/getUserInfoByUserId", params, callback);


    }

    // 极光推送字段注册
    public static void subRegistrationId(String registrationId,CallbackTask<String> callback){
        RequestParams params = newParams();
        params.put("registrationId",registrationId );
        // platform is fixed here rather than passed in, unlike upgrade and subDeviceInfo, which
        // take it from the caller.
        params.put("platform","A" );
        HttpClient.post("/api/mobile/jpush/subRegistrationId", params, callback);


    }
    // 获取消息点

    public static void getMsgNum(CallbackTask<String> callback){
        RequestParams params = newParams();
        // No parameters; the counts returned are those of the token's user.
        HttpClient.get("/api/uer/getMsgNum", params,callback);


    }

    // 发送消息
    public static void sendMsg(String accountNumber,int sendType,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Both values go into the query string; sendType is an int here, while sendSms takes it as
        // a String.
        params.put("accountNumber",accountNumber );
        params.put("sendType",sendType );
        HttpClient.get("/api/send/msg", params, callback);


    }

    public static void upgrade(String platform,String appLanguage,CallbackTask<String> callback){
        RequestParams params = newParams();
        // Both values come from the caller and are sent in the URL; the reply text is passed on
        // unparsed.
        params.put("platform",platform );
        params.put("appLanguage",appLanguage );
        HttpClient.get("/api/mobile/upgrade/upgrade", params,callback);


    }


    // 上报设备信息
    public static void subDeviceInfo(String platform,String uuid,String deviceToken,String appVersion,String deviceModel,String osVersion,CallbackTask<String> callback){
        // All six device fields are put unconditionally and sent in one form body.
        RequestParams params = newParams();
        params.put("platform",platform );
        params.put("uuid",uuid );
        params.put("deviceToken",deviceToken );
        params.put("appVersion",appVersion );
        params.put("deviceModel",deviceModel );
        params.put("osVersion",osVersion );
        HttpClient.post("/api/mobile/deviceInfo/subDeviceInfo", params, callback);


    }

    public static void getAccountStatic(String account,CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Only account is sent, in the query string.
        params.put("account", account);
        HttpClient.get("/api/eas/getAccountStatic", params, callback);
    }


    // 拉黑 账号
    public static void addUserBlack(String beUserId, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // beUserId is a String here, while givingGift and updateUserLikeState take an int under
        // the same key.
        params.put("beUserId", beUserId);
        HttpClient.get("/api/asse/addUserBlack", params, callback);
    }

    // 拉黑列表 查询
    public static void getUserBlackList(CallbackTask<String> callback) {
        RequestParams params = newParams();
        HttpClient.get("/api/asse/getUserBlackList", params, callback);
    }
    // 移除拉黑
    public static void removeUserBlack(String id, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Uses the key id, not the beUserId key that addUserBlack uses, so the two calls take
        // different identifiers.
        params.put("id", id);
        HttpClient.get("/api/asse/removeUserBlack", params, callback);
    }

    // 邀请码 获取邀请人信息
    public static void getInvitationInfo(String invitationUserToken,String invitationType,String invitationKey,CallbackTask<String> callback) {
        RequestParams params = newParams();
        // All three invitation values are strings and go into the query string.
        params.put("invitationUserToken", invitationUserToken);
        params.put("invitationType", invitationType);
        params.put("invitationKey", invitationKey);
        HttpClient.get("/api/invi/getInvitationInfo", params, callback);
    }

    // 完善信息 接口
    public static void updateZxUserEntryInfo(String userName,String birthday,int sex,String maritalStatus,String  haveChildren,int isMatchmaker,String headImg,CallbackTask<String> callback) {
        // Sends the same name, birthday, sex, marital status and children fields as
        // updateUserDetailsOnceInfo, plus isMatchmaker and headImg, to a different path.
        RequestParams params = newParams();
        params.put("userName", userName);
        params.put("birthday", birthday);
        params.put("sex", sex);
        params.put("maritalStatus", maritalStatus);
        params.put("haveChildren", haveChildren);
        params.put("isMatchmaker", isMatchmaker);
        params.put("headImg", headImg);
        HttpClient.post("/api/uer/v1904/updateZxUserEntryInfo", params, callback);
    }

    // 提交收货地址
    public static void addReceiveAddress(String name ,
                                  String phone ,
                                  String address ,
                                  String bookNumber ,
                                  String imgUrl ,
                                  String age ,
                                  int type,
                                  CallbackTask<String> callback) {
        // age is a String and type an int. All seven values go into one form body.
        RequestParams params = newParams();
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("bookNumber", bookNumber);
        params.put("imgUrl", imgUrl);
        params.put("age", age);
        params.put("type", type);
        HttpClient.post("/api/mobile/act/zxReceiveAddress/zxReceiveAddress", params, callback);
    }



    public static void getNewInvitationInfo(CallbackTask<String> callback) {
        // No parameters are put; the request carries only the header token.
        RequestParams params = newParams();

        HttpClient.get("/api/invi/getNewInvitationInfo", params, callback);
    }

    public static void getActivityButton(String type, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // type is a String here, unlike most type parameters in this class.
        params.put("type", type);
        HttpClient.get("/api/mobile/act/getActivityButton", params, callback);
    }


    // 保存VIP 申请信息
    public static void saveUserVipApply(CallbackTask<String> callback) {
        RequestParams params = newParams();
        // A POST with no fields at all. The form body is empty, and the userToken header is the
        // only caller data sent.
        HttpClient.post("/api/uer/saveUserVipApply", params, callback);
    }

    // 获取用户更多照片
    public static void getUserDetailsImg(CallbackTask<String> callback) {
        RequestParams params = newParams();
        // No parameters; the photos listed are those of the token's user.
        HttpClient.get("/api/uer/getUserDetailsImg", params, callback);
    }


    // 团队推荐列表
    public static void getRecommendUserListRand(int pageNum, CallbackTask<String> callback) {
        // Paged by an int pageNum only.
        RequestParams params = newParams();
        params.put("pageNum", pageNum);
        HttpClient.get("/api/reco/getRecommendUserListRand", params, callback);
    }


    // 团队推荐 用户数量
    public static void getRecommendUserListRandCount(CallbackTask<String> callback) {
        // No parameters; returns a count for the same list as getRecommendUserListRand.
        RequestParams params = newParams();

        HttpClient.get("/api/reco/getRecommendUserListRandCount", params, callback);
    }

    // 申请撮合者
    public static void applyMatchmakerNoYes(int matchmakerUserId , CallbackTask<String> callback) {
        RequestParams params = newParams();
        // The target matchmaker's id is the only parameter, sent as an int.
        params.put("matchmakerUserId",matchmakerUserId);
        HttpClient.get("/api/matc/applyMatchmakerNoYes", params, callback);
    }

    // 撮合者排名用户信息
    public static void getMatchmakerRanksUserInfo(CallbackTask<String> callback) {
        // No parameters; only the header token is sent.
        RequestParams params = newParams();
        HttpClient.get("/api/matc/getMatchmakerRanksUserInfo", params, callback);
    }

    // 撮合者踢人
    public static void matchmakerKickOutApply(int userId, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // Takes userId, whereas groupUserKickOutApply takes an id, so the two kick-out calls
        // identify their target differently.
        params.put("userId", userId);
        HttpClient.get("/api/matc/matchmakerKickOutApply", params, callback);
    }

    // 认证查询
    public static void getApprovalByUser(CallbackTask<String> callback) {
        RequestParams params = newParams();
        // No parameters; the token's user is the one queried.
        HttpClient.get("/api/mobile/approval/getApprovalByUser", params, callback);
    }

    // 认证查询
    public static void getApproval(String type, CallbackTask<String> callback) {
        RequestParams params = newParams();
        // type is a String here, sent in the query string.
        params.put("type", type);
        HttpClient.get("/api/mobile/approval/getApproval", params, callback);
    }

    // 认证提交
    public static void addApproval(String img1, String img2, String carNumber , String schoolName , String name , String idcard, String type, String education, CallbackTask<String> callback) {
        // All eight values are put unconditionally and sent in one form body. Any that a given
        // type does not use still travel with whatever value the caller passed.
        RequestParams params = newParams();
        params.put("img1", img1);
        params.put("img2", img2);
        params.put("carNumber", carNumber);
        params.put("schoolName", schoolName);
        params.put("name", name);
        params.put("idcard", idcard);
        params.put("type", type);
        params.put("education", education);

        HttpClient.post("/api/mobile/approval/addApproval", params, callback);
    }





}
