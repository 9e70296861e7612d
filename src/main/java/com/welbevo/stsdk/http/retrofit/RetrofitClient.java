/*
 * Wraps one Retrofit instance configured from a Builder: timeouts in seconds, an optional logging
 * interceptor, scalar and Gson converters, and an RxJava2 call adapter. Each Builder.build creates
 * a new client and stores it as the static instance that getInstance returns. Building twice,
 * first with base URL A and then with B, leaves getInstance returning the client for B. Anyone
 * still holding the first client keeps using A.
 */
package com.welbevo.stsdk.http.retrofit;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.valvavia.dl.utils.LOG;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The process-wide Retrofit client. STSDKApplication builds it once in onCreate and drops the
 * result, so build() keeps the last built client for HttpService.
 */
public class RetrofitClient {
    private static final String TAG = "RetrofitClient";
    private static volatile RetrofitClient sInstance;

    /**
     * Fixed for the client's lifetime. Changing the base URL or timeouts requires a new build.
     */
    private final Retrofit mRetrofit;

    private RetrofitClient(Builder builder) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.connectionTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeout, TimeUnit.SECONDS);
        // The interceptor is added only in debug builds of the client, so release traffic is not
        // logged.
        if (builder.debug) {
            // Only the request line and status are logged: bodies carry passwords and tokens.
            okHttpBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    LOG.i(TAG, "--> " + request.method() + " " + request.url());
                    // If proceed throws an IOException, it propagates to the caller and the "<--"
                    // line is never logged.
                    Response response = chain.proceed(request);
                    LOG.i(TAG, "<-- " + response.code() + " " + request.url());
                    return response;
                }
            });
        }
        // Scalars comes before Gson, so the Observable<String> calls get the raw body text.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(okHttpBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The package name is used only in this log line.
        LOG.i(TAG, "build " + builder.packageName + " baseUrl = " + builder.baseUrl);
    }

    public static RetrofitClient getInstance() {
        // Nothing is created lazily here. The value is null until Builder.build has run once.
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        // Returns a proxy whose methods turn each call into an HTTP request on this client.
        return mRetrofit.create(service);
    }

    public static class Builder {
        private final String packageName;
        /**
         * Retrofit rejects a null base URL, and a base URL whose path does not end in "/", when
         * the client is built.
         */
        private final String baseUrl;
        private boolean debug;
        /**
         * All three timeouts are in seconds and are applied unchanged to OkHttp.
         */
        private long connectionTimeout;
        private long readTimeout;
        private long writeTimeout;

        /**
         * The context is not kept. Timeouts are in seconds; one left unset stays 0, which OkHttp
         * takes as no timeout.
         */
        public Builder(Context context, String packageName, String baseUrl) {
            this.packageName = packageName;
            this.baseUrl = baseUrl;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setConnectionTimeout(long connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public RetrofitClient build() {
            // Not synchronized. Concurrent builds leave whichever one assigns last as the shared
            // instance.
            sInstance = new RetrofitClient(this);
            return sInstance;
        }
    }
}
