// Stand-in for Fast Android Networking: holds the default OkHttp client used by requests that set none.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    private static OkHttpClient client;

    private AndroidNetworking() {
    }

    /** Sets up the default client; requests made before this get one lazily. */
    public static synchronized void initialize(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /** Adds a logging interceptor of the given level to the default client. */
    public static synchronized void enableLogging(HttpLoggingInterceptor.Level level) {
        client = getOkHttpClient().newBuilder().addInterceptor(new HttpLoggingInterceptor(level)).build();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) initialize(null);
        return client;
    }
}
