/*
 * Lazily builds one shared OkHttpClient with 15-second read, connect and write timeouts, retry on
 * connection failure, and NetworkClient's logging and TLS setup.
 */
package app.network;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public abstract class HttpClientProvider {
    
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            
            builder.retryOnConnectionFailure(true);
            
            NetworkClient.addLoggingInterceptor(builder);
            NetworkClient.configureTls(builder);
            
            client = builder.build();
            // Caps concurrent calls on this client's dispatcher at five; further enqueued calls
            // wait in its queue until one finishes.
            client.dispatcher().setMaxRequests(5);
        }
        return client;
    }
}
