/*
 * Uses RetrofitManager against the in-process test server from AppTestSupport. The test registers
 * and logs in a user to get a token, uploads bytes through a service interface made by
 * createService, then downloads the URL the server returns and compares the bytes. An added
 * interceptor records request paths, which shows which calls pass through it.
 */
package com.talravia.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.app.AppService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    /**
     * Token goes in a header, file name as a query parameter and the raw bytes as the body. The
     * reply is read as an untyped map.
     */
    interface MediaApi {
        @POST("media/upload")
        Observable<Map<String, Object>> upload(@Header("authToken") String token, @Query("name") String name, @Body RequestBody file);
    }

    @Before
    public void setUp() {
        // Server state is reset before the manager is initialised for this test.
        AppTestSupport.reset();
        RetrofitManager.init();
    }

    @Test
    public void serviceCallsTheServerAndDownloadStreamsTheFileBack() throws Exception {
        User user = AppTestSupport.SERVER.users.add("13800000001", "secret1", "甲");
        String token = AppTestSupport.SERVER.users.login(user);
        byte[] data = "周报内容".getBytes(StandardCharsets.UTF_8);
        List<String> seen = new ArrayList<>();
        RetrofitManager.addInterceptor(chain -> {
            seen.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        });
        // Retrofit requires a base URL that ends in "/".
        MediaApi api = RetrofitManager.createService(AppService.apiUrl + "/", MediaApi.class);

        Map<String, Object> reply = api.upload(token, "周报.txt",
                RequestBody.create(MediaType.get("application/octet-stream"), data)).blockingFirst();
        // The numeric code arrives as a double in the untyped map, so 0 is compared as 0.0.
        assertEquals(0.0, reply.get("code"));
        String url = (String) ((Map<?, ?>) reply.get("result")).get("url");

        assertArrayEquals(data, RetrofitManager.download(url).map(ResponseBody::bytes).blockingFirst());
        // Only the upload path is recorded, so the download request does not pass through the
        // added interceptor.
        assertEquals(Collections.singletonList("/app/media/upload"), seen);
    }
}
