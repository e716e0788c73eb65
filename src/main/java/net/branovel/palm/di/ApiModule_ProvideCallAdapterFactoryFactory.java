/*
 * Hands out ApiModule's RxJava2 call adapter factory on demand, through either get or the static
 * method, and rejects a null result.
 */
package net.branovel.palm.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class ApiModule_ProvideCallAdapterFactoryFactory
    implements Factory<CallAdapter.Factory> {
  private final ApiModule module;

  public ApiModule_ProvideCallAdapterFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideCallAdapterFactory(module);
  }

  public static ApiModule_ProvideCallAdapterFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideCallAdapterFactoryFactory(module);
  }

  public static CallAdapter.Factory provideCallAdapterFactory(ApiModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null; otherwise
    // the value passes through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideCallAdapterFactory());
  }
}
