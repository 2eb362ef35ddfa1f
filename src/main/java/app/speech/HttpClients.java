/*
 * Holds one OkHttpClient, built once in the static initializer with the write timeout left at
 * OkHttp's default, for callers to share.
 */
package app.speech;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shared HTTP client built with 30 and 90 second timeouts.
 */
public abstract class HttpClients {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(90L, unit);
        client = builder.build();
    }
}
