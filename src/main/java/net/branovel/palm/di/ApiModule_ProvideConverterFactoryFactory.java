/*
 * Hands out ApiModule's Gson converter factory on demand, through get or the static method, and
 * rejects a null result.
 */
package net.branovel.palm.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

public final class ApiModule_ProvideConverterFactoryFactory
    implements Factory<Converter.Factory> {
  private final ApiModule module;

  public ApiModule_ProvideConverterFactoryFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module);
  }

  public static ApiModule_ProvideConverterFactoryFactory create(ApiModule module) {
    return new ApiModule_ProvideConverterFactoryFactory(module);
  }

  public static Converter.Factory provideConverterFactory(ApiModule instance) {
    // Throws NullPointerException if the module returns null; a non-null factory is returned as
    // is.
    return Preconditions.checkNotNullFromProvides(instance.provideConverterFactory());
  }
}
