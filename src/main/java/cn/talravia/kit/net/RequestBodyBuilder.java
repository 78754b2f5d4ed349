/*
 * Collects key/value pairs in insertion order and serializes them with Gson into an
 * application/json request body.
 */
package cn.talravia.kit.net;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds a JSON object request body from key/value pairs.
 */
public class RequestBodyBuilder {
    /**
     * Package-private so that HttpUtils sends its Map bodies with the same media type.
     */
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * LinkedHashMap keeps keys in put order; putting a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static RequestBodyBuilder create() {
        return new RequestBodyBuilder();
    }

    public RequestBodyBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBodyBuilder add(String key, Object value) {
        return put(key, value);
    }

    public RequestBody build() {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
