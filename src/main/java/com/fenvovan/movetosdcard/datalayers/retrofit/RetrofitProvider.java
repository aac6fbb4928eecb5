/*
 * Supplies Retrofit service proxies for two servers. createService and createAdService both target
 * the ad server and decode JSON with Gson, yet each caches its own Retrofit; createAnalysisService
 * targets the analytics server. All three Retrofits share one OkHttpClient, built on first use
 * with 60-second connect and read timeouts and a logging interceptor. Each getter builds its
 * object only while the cached field is null, so each base URL property is read once per Retrofit.
 */
package com.fenvovan.movetosdcard.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lazily builds and caches one Retrofit per base URL, all sharing a single OkHttpClient. The base
 * URLs are the system properties "ad.server.url" and "analytics.server.url".
 */
public class RetrofitProvider {
    private static Retrofit retrofit = null;
    private static Retrofit analysisRetrofit = null;
    private static Retrofit adRetrofit = null;
    private static OkHttpClient okHttpClient = null;
    /**
     * The BODY level makes the interceptor read every request and response body, but its logger
     * drops each line, so nothing is printed.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    }).setLevel(HttpLoggingInterceptor.Level.BODY);

    private static Retrofit getRetrofit() {
        if (retrofit != null) {
            return retrofit;
        }
        retrofit = new Retrofit.Builder().baseUrl(System.getProperty("ad.server.url", "https://ads.example/")).client(getHttpClient()).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    private static Retrofit getAppAnalysisRetrofit() {
        if (analysisRetrofit != null) {
            return analysisRetrofit;
        }
        // Scalars is added before Gson so a Call<String>, as in the POSTs of ApiInterface, gets
        // the raw body text; Retrofit uses the first converter that accepts a type.
        analysisRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("analytics.server.url", "https://analytics.example/")).client(getHttpClient()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
        return analysisRetrofit;
    }

    private static OkHttpClient getHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }
        okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).addInterceptor(loggingInterceptor).build();
        return okHttpClient;
    }

    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null) {
            return adRetrofit;
        }
        adRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("ad.server.url", "https://ads.example/")).client(getHttpClient()).addConverterFactory(GsonConverterFactory.create()).build();
        return adRetrofit;
    }

    /**
     * Unlike the other two factories this one is an instance method, so callers need a
     * RetrofitProvider object.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public static <S> S createAnalysisService(Class<S> serviceClass) {
        return getAppAnalysisRetrofit().create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }
}
