/*
 * A Retrofit endpoint that takes a full url on each call and hands back the response body as a
 * stream, so a caller can write it out piece by piece.
 */
package com.talravia.common.download;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads any url as a stream, without holding the whole body in memory.
 */
public interface DownloadApi {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
