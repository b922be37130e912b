/*
 * OkHttp interceptor that attaches the stored access token as the Authorization header to requests
 * whose URL contains /api/. Requests that already carry a non-empty Authorization header, or that
 * target other paths, pass through untouched.
 */
package com.bralera.arzoo.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleAuthInterceptor implements Interceptor {

    private Context context;

    public SimpleAuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request req = chain.request();
        if (isAuthHeaderExist(req))
            return chain.proceed(req);

        else {
            String url = req.url().toString();
            // Plain substring match on the full URL, so /api/ anywhere, including the query
            // string, qualifies.
            if (!url.contains("/api/"))
                return chain.proceed(req);
            else {

                String accessToken = PreferenceManager.getStringForKey(context, PreferenceManager.ACCESS_TOKEN, "");
                if (accessToken != null && !accessToken.trim().isEmpty()) {
                    // The token is sent exactly as stored, with no scheme prefix added; an empty
                    // or blank token lets the request through unchanged.
                    return chain.proceed(
                            req.newBuilder()
                                    .header("Authorization", accessToken)
                                    .build()
                    );
                }
                return chain.proceed(req);
            }
        }
    }

    private boolean isAuthHeaderExist(Request req) {
        String authHeader = req.header("Authorization");
        return !(authHeader == null || authHeader.isEmpty());
    }
}
