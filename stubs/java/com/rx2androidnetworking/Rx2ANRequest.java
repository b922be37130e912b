// Stand-in for Fast Android Networking (RxJava 2 flavour): a built request, run with OkHttp.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the builder's method, URL, headers and body into an OkHttp call and runs it either when
 * the Observable is subscribed or at once on the calling thread. Both paths go through fetch,
 * which makes an ANError of a status of 400 or more or of an IOException. A JSON body wins over
 * form parameters, and a method other than GET without either gets an empty body.
 */
public class Rx2ANRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final JSONObject jsonBody;
    private final Map<String, String> bodyParameters;
    private final OkHttpClient client;

    Rx2ANRequest(RequestBuilder<?> builder) {
        method = builder.method;
        url = builder.url;
        headers = new LinkedHashMap<>(builder.headers);
        jsonBody = builder.jsonBody;
        bodyParameters = new LinkedHashMap<>(builder.bodyParameters);
        client = builder.client;
    }

    /**
     * Runs the request when subscribed and emits the response body; an HTTP status of 400 or more,
     * or a failed connection, ends in an ANError. Disposing cancels the call.
     */
    public Observable<String> getStringObservable() {
        return Observable.create(emitter -> {
            try {
                Call call = newCall();
                emitter.setCancellable(call::cancel);
                String body = fetch(call);
                emitter.onNext(body);
                emitter.onComplete();
            } catch (ANError e) {
                emitter.tryOnError(e);
            }
        });
    }

    /** Runs the request on the calling thread and parses the body as a JSON object. */
    public ANResponse<JSONObject> executeForJSONObject() {
        try {
            String body = fetch(newCall());
            try {
                return new ANResponse<>(new JSONObject(body), null);
            } catch (JSONException e) {
                return new ANResponse<>(null, new ANError(String.valueOf(e), e, 0, body, ANError.PARSE_ERROR));
            }
        } catch (ANError e) {
            return new ANResponse<>(null, e);
        }
    }

    private Call newCall() throws ANError {
        try {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            RequestBody body = null;
            if (jsonBody != null) {
                body = RequestBody.create(JSON, jsonBody.toString());
            } else if (!bodyParameters.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : bodyParameters.entrySet()) form.add(p.getKey(), p.getValue());
                body = form.build();
            } else if (!"GET".equals(method)) {
                body = RequestBody.create(null, new byte[0]);
            }
            request.method(method, body);
            OkHttpClient c = client != null ? client : AndroidNetworking.getOkHttpClient();
            return c.newCall(request.build());
        } catch (RuntimeException e) {
            throw new ANError(e);
        }
    }

    private static String fetch(Call call) throws ANError {
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            String body = responseBody == null ? "" : responseBody.string();
            if (response.code() >= 400) {
                throw new ANError(("HTTP " + response.code() + " " + response.message()).trim(), null,
                        response.code(), body, ANError.SERVER_ERROR);
            }
            return body;
        } catch (IOException e) {
            throw new ANError(e);
        }
    }

    /** What every request builder offers; B is the concrete builder, so calls chain. */
    public abstract static class RequestBuilder<B extends RequestBuilder<B>> {
        final String method;
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> bodyParameters = new LinkedHashMap<>();
        JSONObject jsonBody;
        OkHttpClient client;

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B addHeaders(String name, String value) {
            headers.put(name, value);
            return self();
        }

        public B addHeaders(Map<String, String> map) {
            if (map != null) headers.putAll(map);
            return self();
        }

        /** The client to run this request with; without one the default client is used. */
        public B setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return self();
        }

        public Rx2ANRequest build() {
            return new Rx2ANRequest(this);
        }
    }

    /**
     * The library's builders offer more, such as query and path parameters, a priority and a tag;
     * this stub has only headers, a client and the POST and PUT bodies.
     */
    public static class GetRequestBuilder extends RequestBuilder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }

    /** For POST and PUT: a JSON body, or form parameters. */
    public static class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {
        public PostRequestBuilder(String method, String url) {
            super(method, url);
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            jsonBody = json;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }
    }
}
