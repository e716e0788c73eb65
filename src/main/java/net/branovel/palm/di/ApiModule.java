/*
 * Builds the network layer from three shared parts: an OkHttp client, an RxJava2 call adapter
 * factory and a Gson converter factory. Each of the two service methods takes those parts and
 * builds its own Retrofit instance. The two service methods differ only in the base URL resource
 * they read and the interface they create.
 */
package net.branovel.palm.di;

import android.content.Context;

import net.branovel.palm.R;
import net.branovel.palm.network.NetService;
import net.branovel.palm.network.NoAuthService;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {
    NetService provideNetService(Context context,
                                 OkHttpClient okHttpClient,
                                 CallAdapter.Factory callAdapter,
                                 Converter.Factory converter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit's baseUrl throws IllegalArgumentException unless this resource holds a valid
        // HTTP(S) URL whose path ends in '/'.
        builder.baseUrl(context.getString(R.string.baseAPI));
        builder.client(okHttpClient);
        builder.addCallAdapterFactory(callAdapter);
        builder.addConverterFactory(converter);
        return builder.build().create(NetService.class);
    }

    NoAuthService provideNoAuthService(Context context,
                                       OkHttpClient okHttpClient,
                                       CallAdapter.Factory callAdapter,
                                       Converter.Factory converter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Same steps as provideNetService; only the base URL resource and the created interface
        // differ.
        builder.baseUrl(context.getString(R.string.noAuth));
        builder.client(okHttpClient);
        builder.addCallAdapterFactory(callAdapter);
        builder.addConverterFactory(converter);
        return builder.build().create(NoAuthService.class);
    }

    OkHttpClient provideOkHttpClient(){
        // No interceptors, timeouts or cache are set, so the client runs with OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    CallAdapter.Factory provideCallAdapterFactory(){
        // createAsync makes each call run through OkHttp's enqueue instead of blocking the
        // subscribing thread.
        return RxJava2CallAdapterFactory.createAsync();
    }

    Converter.Factory provideConverterFactory(){
        return GsonConverterFactory.create();
    }
}
