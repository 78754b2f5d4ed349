/*
 * Sends every request as an asynchronous OkHttp POST and turns the reply into one callback on the
 * main thread. Both post overloads end in postBody, which resolves the URL against baseUrl, adds
 * the token header and enqueues the call. On an OkHttp worker thread the reply is checked for HTTP
 * status and passed to deliver, which hands the callback raw text, the whole envelope or just its
 * result, depending on the callback's type. deliver and fail hand the outcome to ui, which posts
 * it through one main-looper Handler; baseUrl, token, context and handler are static state shared
 * by every call.
 */
package cn.talravia.kit.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.talravia.kit.net.base.StatusResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP client. Every call is a POST with a JSON body to an absolute URL or to one
 * relative to the base URL, carrying the login token in the authToken header; the reply is the
 * envelope {"code":0,"message":"success","result":...} and reaches the callback on the main thread.
 */
public class HttpUtils {
    public static final String TOKEN_HEADER = "authToken";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    /**
     * Set by init; until then getToken cannot fall back to the saved token.
     */
    private static Context context;
    private static Handler handler;
    private static String baseUrl = "";
    private static String token;

    public static void init(Context context) {
        // Keeps the application context rather than the one given, so this static field never
        // holds an activity.
        HttpUtils.context = context.getApplicationContext();
    }

    public static void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The token of a login not saved yet; otherwise the one MyApp.saveLogin keeps in prefs "config".
     */
    public static void setToken(String token) {
        HttpUtils.token = token;
    }

    public static String getToken() {
        // The saved token is read again on each call while no in-memory token is set; before init
        // this returns null, and requests go without the header.
        if (token == null && context != null) {
            return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null);
        }
        return token;
    }

    /**
     * Forgets the login token (MyApp.initSettings clears the saved one first).
     */
    public static void reset() {
        token = null;
    }

    public static <T> void request(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void post(String url, Map<String, ?> params, HttpCallback<T> callback) {
        // A null map is sent as the empty object {}, so the server always gets a JSON object.
        String json = gson.toJson(params == null ? new HashMap<String, Object>() : params);
        postBody(url, RequestBody.create(RequestBodyBuilder.JSON, json), callback);
    }

    public static <T> void post(String url, RequestBody body, HttpCallback<T> callback) {
        postBody(url, body, callback);
    }

    public static <T> void postBody(String url, RequestBody body, HttpCallback<T> callback) {
        // resolve and url() run on the caller's thread, so a URL OkHttp cannot parse throws to the
        // caller instead of reaching the callback.
        Request.Builder builder = new Request.Builder().url(resolve(url)).post(body);
        String authToken = getToken();
        // A missing or empty token sends no header at all rather than an empty one.
        if (authToken != null && !authToken.isEmpty()) {
            builder.header(TOKEN_HEADER, authToken);
        }
        // enqueue returns at once; both callbacks below run on an OkHttp worker thread, never on
        // the main thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancellation all report code -1; the exception text
                // stands in when its message is null.
                fail(callback, -1, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx status reports the HTTP code and reason phrase, e.g. 404 with
                        // its message, and the body text is dropped.
                        fail(callback, response.code(), response.message());
                    } else {
                        deliver(text, callback);
                    }
                } catch (Exception e) {
                    // Anything deliver throws, such as a body that is not a JSON object, reports
                    // code -1 instead of escaping the callback.
                    fail(callback, -1, e.getMessage() == null ? e.toString() : e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * An absolute http or https URL passes through; otherwise exactly one slash joins base and
     * path, so a base ending in /v1/ with "user" or with "/user" both give .../v1/user.
     */
    static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(String text, HttpCallback<T> callback) {
        // A generic type such as List<User> is reduced to its raw class for the checks below but
        // is still parsed with its full type.
        Type type = callback.resultType();
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        // String callbacks get the body as is, with no envelope check, so a non-zero code still
        // arrives as success.
        if (raw == String.class) {
            ui(() -> callback.onUiSuccess((T) text));
            return;
        }
        // A StatusResult or a subclass such as BaseResult receives the whole envelope, and a
        // non-zero code still goes to onUiSuccess, so the caller must check isSuccess.
        if (raw instanceof Class && StatusResult.class.isAssignableFrom((Class<?>) raw)) {
            T envelope = gson.fromJson(text, type);
            ui(() -> callback.onUiSuccess(envelope));
            return;
        }
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        // Parsing runs on the worker thread, and only the callback is posted; an envelope without
        // code counts as success.
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : 0;
        if (code != 0) {
            JsonElement message = envelope.get("message");
            // e.g. {"code":3,"message":"x"} becomes onUiFailure(3, "x"); a missing or null message
            // becomes the empty string.
            fail(callback, code, message == null || message.isJsonNull() ? "" : message.getAsString());
            return;
        }
        JsonElement result = envelope.get("result");
        // Void callbacks, and replies with a missing or null result, get null as data.
        T data = raw == Void.class || result == null || result.isJsonNull() ? null : gson.fromJson(result, type);
        ui(() -> callback.onUiSuccess(data));
    }

    private static void fail(HttpCallback<?> callback, int code, String msg) {
        ui(() -> callback.onUiFailure(code, msg));
    }

    /**
     * Synchronized because several OkHttp threads can arrive at once and must not each create a
     * Handler.
     */
    private static synchronized void ui(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
