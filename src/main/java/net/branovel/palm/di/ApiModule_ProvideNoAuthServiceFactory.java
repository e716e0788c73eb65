/*
 * Supplies NoAuthService the same way the NetService factory does. Context, client, call adapter
 * and converter come from providers on each get call and go into ApiModule.provideNoAuthService.
 * No instance is kept, so each get builds a fresh Retrofit pointed at the no-auth base URL.
 */
package net.branovel.palm.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.network.NoAuthService;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Fields mirror the module method's parameters; the module field is the object whose
 * provideNoAuthService is invoked.
 */
public final class ApiModule_ProvideNoAuthServiceFactory implements Factory<NoAuthService> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CallAdapter.Factory> callAdapterProvider;

  private final Provider<Converter.Factory> converterProvider;

  public ApiModule_ProvideNoAuthServiceFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterProvider,
      Provider<Converter.Factory> converterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.callAdapterProvider = callAdapterProvider;
    this.converterProvider = converterProvider;
  }

  @Override
  public NoAuthService get() {
    // Every call pulls all four providers again, so the result is as shared or as fresh as those
    // providers make their values.
    return provideNoAuthService(
        module,
        contextProvider.get(),
        okHttpClientProvider.get(),
        callAdapterProvider.get(),
        converterProvider.get());
  }

  public static ApiModule_ProvideNoAuthServiceFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterProvider,
      Provider<Converter.Factory> converterProvider) {
    // Stores the providers without calling them; work is deferred until get.
    return new ApiModule_ProvideNoAuthServiceFactory(
        module, contextProvider, okHttpClientProvider, callAdapterProvider, converterProvider);
  }

  public static NoAuthService provideNoAuthService(
      ApiModule instance,
      Context context,
      OkHttpClient okHttpClient,
      CallAdapter.Factory callAdapter,
      Converter.Factory converter) {
    // Throws NullPointerException if the module returns null, so callers never receive a null
    // service.
    return Preconditions.checkNotNullFromProvides(
        instance.provideNoAuthService(context, okHttpClient, callAdapter, converter));
  }
}
