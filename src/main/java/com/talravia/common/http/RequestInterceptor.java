/*
 * An OkHttp interceptor that logs one line before a request goes out and a second line when its
 * response returns, with the round-trip time.
 */
package com.talravia.common.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and url, and the response code with the time it took.
 */
public class RequestInterceptor implements Interceptor {
    private static final String TAG = "RequestInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Dividing the nanoTime difference by 1_000_000 gives whole milliseconds, so 2_500_000 ns
        // is logged as 2 ms.
        long start = System.nanoTime();
        Log.d(TAG, request.method() + " " + request.url());
        // An IOException from proceed passes straight to the caller, and the second line is not
        // logged.
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.url() + " in "
                + (System.nanoTime() - start) / 1_000_000 + " ms");
        return response;
    }
}
