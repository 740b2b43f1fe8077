/*
 * Builds and caches the one Retrofit instance used for the app's HTTP calls. It uses Gson that
 * writes nulls out, the RxJava call adapter, and an OkHttp client with fixed timeouts, HTTP/1.1
 * only and basic logging. Another interceptor checks connectivity and adds the access token.
 * getClient builds all of this on its first call and returns the cached instance after that, and a
 * private helper can build a TLS context that trusts a single CA certificate read from assets.
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelraro.cdcmember.common.model.internal.CdcMemberToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until the first getClient call; after that every caller shares this instance and the
     * OkHttp client inside it.
     */
    private static Retrofit retrofit = null;

    /**
     * The resulting TLS context has one trust anchor, an X.509 certificate loaded from assets, so
     * a server chain that does not lead to it fails the handshake; any read or parse error is
     * thrown to the caller.
     */
    private static SSLContext getSSLConfig(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {

        // Loading CAs from an InputStream
        CertificateFactory cf = null;
        cf = CertificateFactory.getInstance("X.509");

        Certificate ca;

        ca = cf.generateCertificate(context.getResources().getAssets().open("GeoTrust_RSA_CA_2018.crt"));

        // Creating a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with a null stream creates an empty store, and a KeyStore must be loaded before
        // entries can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Creating a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Creating an SSLSocketFactory that uses our TrustManager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }

    public static Retrofit getClient() {

        // Built once, so later changes to Constant.DOMAIN or to the setup below are not seen by
        // existing callers.
        if (retrofit == null) {

            new CustomTrust();

            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Constant.DOMAIN)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Added before the logging interceptor, so a request logged later already has its
            // token header, and a request with no network fails before anything is logged.
            clientBuilder.addInterceptor(new AuthInterceptor());

            new CustomTrust();

            // Allows 20 seconds to connect, then up to one minute for each read or write.
            clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES);

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // Only request lines and status codes, so tokens and passwords stay out of the log
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            clientBuilder.addInterceptor(interceptor);

            // With only HTTP/1.1 listed, HTTP/2 is never negotiated, even when the server offers
            // it.
            OkHttpClient client = clientBuilder
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .build();
            builder.client(client);
            retrofit = builder.build();

        }

        return retrofit;
    }

    /**
     * Runs on each call made through the client, before the request is sent.
     */
    private static class AuthInterceptor implements Interceptor {

        final ConnectivityManager connectivityManager;

        public AuthInterceptor() {
            // Reads the application context when it is constructed, so CustomApplication must have
            // its context set before the first getClient call.
            this.connectivityManager = (ConnectivityManager) CustomApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Fails before any network I/O when the device reports no active network.
            if (!isConnected()) {
                throw new NoConnectivityException();
            }

            // The token request itself goes out without an access token
            if (request.url().url().toString().equals("https://member-api.example/api/token")) {

                // The match compares the whole URL string, so a different query string or a
                // trailing slash sends the token request down the other branch, with the token
                // added.
                return chain.proceed(request);
            } else {
                // header() replaces any Authorization value already on the request, including one
                // passed through an ApiInterface @Header parameter. When the flag is off, the
                // request is rebuilt unchanged and keeps whatever header the caller set.
                return chain.proceed(CustomApplication.isAddAccessToken ?
                        request.newBuilder()
                                .header("Authorization", CdcMemberToken.getInstance().getToken())
                                .build() :
                        request.newBuilder().build()
                );
            }

        }

        protected boolean isConnected() {
            NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();
            // isConnectedOrConnecting also counts a network that is still coming up, so a request
            // can pass this check and still fail to connect.
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
    }


}
