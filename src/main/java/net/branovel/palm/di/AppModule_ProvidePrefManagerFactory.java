/*
 * Builds a PrefManager for the Application each time get is called. Android returns the same
 * SharedPreferences object for the same file name, so every PrefManager made here wraps the same
 * preferences, though the PrefManager objects themselves are new each time.
 */
package net.branovel.palm.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.common.PrefManager;

public final class AppModule_ProvidePrefManagerFactory implements Factory<PrefManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvidePrefManagerFactory(
      AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PrefManager get() {
    // The Application is fetched from its provider on each call and is not kept between calls.
    return providePrefManager(module, applicationProvider.get());
  }

  public static AppModule_ProvidePrefManagerFactory create(
      AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvidePrefManagerFactory(module, applicationProvider);
  }

  public static PrefManager providePrefManager(AppModule instance, Application application) {
    // Throws NullPointerException if the module returns null instead of a PrefManager.
    return Preconditions.checkNotNullFromProvides(instance.providePrefManager(application));
  }
}
