/*
 * Builds the Retrofit client on the first request and then shares its ApiService, which parses
 * replies with Gson and returns RxJava Observables. BASE_URL is fixed when the class initialises,
 * so an api.base.url override must be set before ApiRetrofit is first touched, as Backend's static
 * block does.
 */
package com.torvetec.addfriends.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    /** The backend: the system property api.base.url, by default the app's own host. */
    private static final String BASE_URL = System.getProperty("api.base.url", "https://www.app-host.example/MicroRabbit/");

    private static ApiRetrofit instance;

    private final ApiService apiService;

    private ApiRetrofit() {
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that concurrent first callers cannot build two clients.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
