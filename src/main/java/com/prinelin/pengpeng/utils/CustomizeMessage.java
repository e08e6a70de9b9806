/*
 * A custom RongCloud message whose payload is a UTF-8 JSON object with content, contentNext, id
 * and url. The byte[] constructor decodes a received payload, and encode writes the same four keys
 * back. Malformed JSON is logged and leaves the fields at null or 0.
 */
package com.prinelin.pengpeng.utils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

/**
 * 礼物消息：融云自定义消息，内容为 JSON {content, contentNext, id, url}
 */
public class CustomizeMessage extends MessageContent {
    private String content;
    private String contentNext;
    private int id;
    private String url;

    public CustomizeMessage(byte[] data) {
        try {
            // optString and optInt fall back to "" and 0 for missing keys, so a partial payload
            // still builds an object.
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = jsonObject.optString("content");
            contentNext = jsonObject.optString("contentNext");
            id = jsonObject.optInt("id");
            url = jsonObject.optString("url");
        } catch (JSONException e) {
            // On invalid JSON all fields keep their defaults: null strings and id 0.
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // org.json drops a key whose value is null, so a null field is sent without that key and
        // decodes back as "".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("contentNext", contentNext);
            jsonObject.put("id", id);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 on both sides keeps non-ASCII text, such as Chinese, intact across encoding and
        // decoding.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    public String getContentNext() {
        return contentNext;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
