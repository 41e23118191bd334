package com.fenrorex.moui.common.utils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Request and response helpers for the backend's JSON protocol: requests are JSON objects,
 * answers look like {"code":8000,"msg":...,"body":...}.
 */
public class HttpUtils {

    public HttpUtils() {
    }

    /** 检查view层是否可用: whether the referenced view still exists. */
    public static boolean check(WeakReference<?> view) {
        return view != null && view.get() != null;
    }

    /** Whether the answer's code equals successCode; false for a null or malformed answer. */
    public static boolean checkHttp(String response, int successCode) {
        try {
            // optInt gives 0 when "code" is missing, so a successCode of 0 would match such an
            // answer.
            return new JSONObject(response).optInt("code") == successCode;
        } catch (Exception e) {
            return false;
        }
    }

    /** The request body: the params as a JSON object. The map itself is left as it was. */
    public static String getAllParams(Map<String, Object> params) {
        // fastjson leaves out map entries whose value is null by default.
        return JSON.toJSONString(params);
    }

    /** The request body of the tour endpoints (city lists), built the same way. */
    public static String getAllParamsTour(Map<String, Object> params) {
        return getAllParams(params);
    }

    /** The answer's body: a JSONObject or JSONArray (null when absent or malformed). */
    public static Object getBodyJsonData(String response) {
        try {
            // An explicit "body":null comes back as JSONObject.NULL, not null; string or number
            // bodies are returned as they are.
            return new JSONObject(response).opt("body");
        } catch (Exception e) {
            return null;
        }
    }
}
