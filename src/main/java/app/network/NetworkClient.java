/*
 * Holds the app's single Retrofit instance, built on first use with Gson conversion, RxJava2 call
 * adapters, the configured API base URL and an OkHttp client with 60-second read and connect
 * timeouts. The logging and TLS helpers are public so HttpClientProvider can give its own client
 * the same setup.
 */
package app.network;

import com.msi.logocore.models.config.ConfigManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class NetworkClient {

    /**
     * The base URL is read from ConfigManager only when this is first built, so later config
     * changes do not reach it.
     */
    private static Retrofit retrofit;

    public static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // The interceptor is always added; without debug it keeps its default level, and with
        // debug on it logs full request and response bodies.
        if (ConfigManager.getInstance().isDebug()) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        builder.addInterceptor(interceptor);
    }


    /**
     * Installs an SSLContext built from the default trust managers. Any setup failure is rethrown
     * as a RuntimeException, so building the client fails as well.
     */
    public static void configureTls(OkHttpClient.Builder builder) {
        try {
            // Platform default trust store
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());

            // OkHttp needs the trust manager next to the socket factory; the first default trust
            // manager is cast to X509TrustManager for that.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create();
            RxJava2CallAdapterFactory rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
            retrofit = new Retrofit.Builder().addConverterFactory(gsonConverterFactory).addCallAdapterFactory(rxJava2CallAdapterFactory).client(createHttpClient()).baseUrl(ConfigManager.getInstance().getApiBaseUrl()).build();
        }

        return retrofit;
    }

    /**
     * Unlike HttpClientProvider, no write timeout or request limit is set here, so OkHttp's
     * defaults apply.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);

        builder.retryOnConnectionFailure(true);

        addLoggingInterceptor(builder);
        configureTls(builder);
        return builder.build();
    }

}
