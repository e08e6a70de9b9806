/*
 * Sends every app request through one shared OkHttp client with 30-second timeouts and reports the
 * result to a CallbackTask. get, post and uploadFile each build a URL from the configurable base
 * address plus the path, attach the stored userToken header, and enqueue the call. get and
 * uploadFile put params in the query string, while post turns them into a form body. Responses
 * arrive on an OkHttp background thread. A successful status passes the raw body text to
 * notifySuccess. Network errors, unsuccessful statuses and body read errors all report the same
 * code, 1001.
 */
package com.prinelin.pengpeng.net;

import android.text.TextUtils;

import com.prinelin.pengpeng.base.BaseApplication;
import com.prinelin.pengpeng.base.CallbackTask;
import com.prinelin.pengpeng.utils.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    /**
     * Built once when the class loads and reused for every request, so connections and threads are
     * shared. createClient is public, but each call to it makes a separate client.
     */
    private static final OkHttpClient client = createClient();

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
    }
    public static void get(String path,
                           RequestParams params,
                           CallbackTask<String> callback) {
        // Passing a null body is what makes execute put params in the URL and send a GET.
        execute(path, params, null, callback);
    }

    public static void uploadFile(final String path, RequestParams params, File file, final CallbackTask<String> callback){
        String url = getBaseUrl()+path;
        //generate multipart file
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("img",file.getName(),
                        RequestBody.create(MediaType.parse("image/png"),file))
                .build();
        Request.Builder request = new Request.Builder();

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(BaseApplication.appContext);
        String token = preferenceHelper.getString("userToken");
        // An empty userToken header is still sent when no token is stored, so the header is always
        // present.
        if(TextUtils.isEmpty(token)){
            request.addHeader("userToken","");
        }else{
            request.addHeader("userToken",token);
        }
        // params go into the query string here too, alongside the multipart body.
        request.url(url+params.toQueryString());
        request.post(requestBody);
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                    callback.notifyFailure("1001");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status is checked, so it is consumed and closed
                    // in both cases. A failed read is reported with the same code as any other
                    // failure.
                    String json = response.body().string();
                    if (response.isSuccessful()) {
                        callback.notifySuccess(json);
                    } else {
                        callback.notifyFailure("1001");
                    }
                } catch (IOException e) {
                    callback.notifyFailure("1001");
                }
            }
        });
    }

    public static void post(String path,
                           RequestParams params,
                           CallbackTask<String> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each key becomes one form field with its stored value. The params object is still passed
        // on, but execute ignores it once a body exists.
        for (String key : params.getParams().keySet()) {
            builder.add(key, params.getParams().get(key));
        }
        execute(path, params, builder.build(), callback);
    }

    private static void execute(String path, RequestParams params, RequestBody body, final CallbackTask<String> callback){
        String url = getBaseUrl()+path;
        Request.Builder request = new Request.Builder();

        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(BaseApplication.appContext);
        String token = preferenceHelper.getString("userToken");
        if(TextUtils.isEmpty(token)){
            request.addHeader("userToken","");
        }else{
            request.addHeader("userToken",token);
        }
        // 有请求体时以表单 POST，否则参数拼接到 URL 上
        if (body != null) {
            request.url(url);
            request.post(body);
        }else{
            request.url(url+params.toQueryString());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.notifyFailure("1001");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body().string();
                    if (response.isSuccessful()) {
                        callback.notifySuccess(json);
                    } else {
                        callback.notifyFailure("1001");
                    }
                } catch (IOException e) {
                    callback.notifyFailure("1001");
                }
            }
        });
    }

    /**
     * The base URL can be overridden with the pengpeng.api.url system property; otherwise the
     * fallback here is used. It is read on every request, so a change takes effect on the next
     * call.
     */
    public static String getBaseUrl(){
        return System.getProperty("pengpeng.api.url", "http://api.example");
    }
}
