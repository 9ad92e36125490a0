/*
 * Creates the app-wide API client when the process starts and publishes the Application through a
 * static field, so any screen can reach the single ApiInterface. Every request passes through an
 * OkHttp interceptor before it goes out, and a Gson converter turns each reply into its model
 * class.
 */
package com.torbelix;

import android.app.Application;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppController extends Application {

    /**
     * Set in onCreate and null before the Application is created, so getInstance must not be used
     * before then.
     */
    private static AppController instance;

    public ApiInterface apiInterface;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // The system property api.server (scheme, host and port), read at each request, sends it to
        // that server, path and query kept; unset, requests go where the callers' addresses say.
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty("api.server");
                if (server == null || server.isEmpty()) {
                    return chain.proceed(request);
                }
                HttpUrl target = HttpUrl.get(server);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
        // The callers give whole addresses with @Url; the base address only completes Retrofit's setup.
        apiInterface = new Retrofit.Builder()
                .baseUrl("http://www.api.example/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
