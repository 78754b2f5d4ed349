/*
 * Creates Retrofit services and caches one Retrofit per base URL in two maps: one for clients with
 * an HTTP logging network interceptor plus the registered interceptors, and one for plain clients
 * used for downloads. init must run first because it creates the singleton and the collections
 * every other static method uses. Entries are held by weak references, so a collected Retrofit is
 * rebuilt on the next request. Interceptors and the debug flag are read only when a client is
 * built, so later changes do not reach cached instances.
 */
package com.talravia.common.http;

import com.talravia.common.download.DownloadApi;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class RetrofitManager {

    private static RetrofitManager instance;

    /**
     * Keyed by base URL; a value may be cleared by garbage collection, leaving a stale entry that
     * is replaced on the next lookup.
     */
    private static Map<String, WeakReference<Retrofit>> loggingClients;
    private static Map<String, WeakReference<Retrofit>> clients;
    /**
     * Applied only to logging clients created after an interceptor is added.
     */
    private static List<Interceptor> interceptors;
    /**
     * When true, each newly built client gets an extra RequestInterceptor.
     */
    private static boolean debug;

    /**
     * Throws NullPointerException if init has not run, since the list is created there.
     */
    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }


    //创建专门下载api
    public static Observable<ResponseBody> download(String url){
        // Uses the plain cache with a fixed base URL; the full file url is passed to the download
        // endpoint itself.
        return instance.createRetrofit("http://www.test.com/").create(DownloadApi.class).download(url);
    }


    private Retrofit createLoggingRetrofit(String url) {
        WeakReference<Retrofit> client = loggingClients.get(url);
        // get() is checked because the referent can be collected between the put and this lookup.
        if (client != null && client.get() != null) {
            return client.get();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new HttpLoggingInterceptor())
                    .addInterceptor(new RequestInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            // These are added after RequestInterceptor, so they follow it in the application
            // interceptor chain.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            if (debug) {
                builder.addInterceptor(new RequestInterceptor());
            }

            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .baseUrl(url)
                    .build();


            // Overwrites any cleared reference stored under the same URL.
            loggingClients.put(url, new WeakReference<>(retrofit));
            return retrofit;
        }
    }

    private Retrofit createRetrofit(String url) {
        WeakReference<Retrofit> client = clients.get(url);
        if (client != null && client.get() != null) {
            return client.get();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            if (debug) {
                builder.addInterceptor(new RequestInterceptor());
            }

            Retrofit retrofit = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(builder.build())
                    .baseUrl(url)
                    .build();

            clients.put(url, new WeakReference<>(retrofit));
            return retrofit;
        }

    }

    /**
     * Repeated calls do nothing once the instance exists, so registered interceptors and cached
     * clients survive.
     */
    public static void init() {
        if (instance == null) {
            instance = new RetrofitManager();
            loggingClients = new HashMap<>();
            clients = new HashMap<>();
            interceptors = new ArrayList<>();
        }
    }

    /**
     * Every service created for the same URL shares one cached logging Retrofit while it is still
     * reachable.
     */
    public static <T> T createService(String url, Class<T> service) {
        return instance.createLoggingRetrofit(url).create(service);
    }

    /**
     * Affects only clients built after this call.
     */
    public static void setDebug(boolean debug) {
        RetrofitManager.debug = debug;
    }

}
