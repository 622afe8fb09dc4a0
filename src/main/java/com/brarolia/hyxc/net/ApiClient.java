/*
 * Builds each request from params and files, posts it asynchronously through one shared
 * OkHttpClient, and turns the answer into exactly one call of onSuccess or onError. The base URL
 * comes from SpUtils when set there, else from the resource, and the token header from the stored
 * KEY_TOKEN. On success Gson reads the data element as the caller's type; every outcome is posted
 * to the main looper, so callbacks may touch views.
 */
package com.brarolia.hyxc.net;

import android.os.Handler;
import android.os.Looper;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.app.AMTApplication;
import com.brarolia.hyxc.util.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one network client: posts form fields to base URL + path with the signed-in token and reads
 * {"code":…, "msg":…, "data":…}. Results come back on the main thread.
 */
public class ApiClient {
    /** SpUtils key overriding the string resource base_url. */
    public static final String KEY_BASE_URL = "KEY_BASE_URL";
    /**
     * Waits up to 10 s to connect and 20 s to read; every request shares this client and its
     * connection pool.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    /** Receives one request's outcome on the main thread. */
    public interface Callback {
        void onSuccess(Object data);

        void onError(String code, String msg);
    }

    /**
     * Read on every request, so a changed KEY_BASE_URL applies from the next post on.
     */
    public static String baseUrl() {
        return SpUtils.get(KEY_BASE_URL, AMTApplication.getContext().getString(R.string.base_url));
    }

    /** Posts params to path; the answer's data is read as the given type. */
    public static void post(String path, Map<String, String> params, final Type type, final Callback callback) {
        post(path, params, null, type, callback);
    }

    /** As above; with files, the request is multipart and each file goes as a part of its key. */
    public static void post(String path, Map<String, String> params, Map<String, File> files, final Type type,
                            final Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Multipart only when at least one file is given; null or empty files send a URL-encoded
        // form.
        MultipartBody.Builder multipart = files == null || files.isEmpty() ? null
                : new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key or value are skipped, not sent.
                if (e.getKey() != null && e.getValue() != null) {
                    if (multipart == null) {
                        form.add(e.getKey(), e.getValue());
                    } else {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
            }
        }
        if (multipart != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("image/*"), e.getValue()));
            }
        }
        RequestBody body = multipart == null ? form.build() : multipart.build();
        // path is appended with no separator added, so the slash between them must come from the
        // base URL or the path.
        Request request = new Request.Builder().url(baseUrl() + path)
                .header("token", SpUtils.get("KEY_TOKEN", "")).post(body).build();
        HTTP.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout report code -1 with the
                // exception's message.
                deliver(callback, false, null, "-1", "网络连接失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Starts from the HTTP status and reason, so an error answer whose body is not the
                // expected JSON still reports them.
                String code = String.valueOf(response.code());
                String msg = response.message();
                try {
                    String body = response.body().string();
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    code = json.get("code").getAsString();
                    msg = json.has("msg") ? json.get("msg").getAsString() : "";
                    // Success needs both a 2xx HTTP status and code 200 in the body; HTTP 200 with
                    // body code 401 goes to onError with 401 and its msg.
                    if (response.isSuccessful() && "200".equals(code)) {
                        JsonElement data = json.get("data");
                        // A missing or null data gives onSuccess(null), so callers must allow
                        // null.
                        deliver(callback, true, data == null ? null : GSON.fromJson(data, type), null, null);
                        return;
                    }
                } catch (Exception e) {
                    // A parse failure on a 2xx answer becomes code -2; on an error status the
                    // values kept so far are sent, the body's code if it had been read, else the
                    // HTTP status.
                    if (response.isSuccessful()) {
                        code = "-2";
                        msg = "数据解析失败: " + e.getMessage();
                    }
                } finally {
                    // Closing in finally frees the connection on every path, before the result is
                    // posted.
                    response.close();
                }
                deliver(callback, false, null, code, msg);
            }
        });
    }

    private static void deliver(final Callback callback, final boolean ok, final Object data,
                                final String code, final String msg) {
        // The callback runs later on the main thread, never on OkHttp's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(code, msg);
                }
            }
        });
    }
}
