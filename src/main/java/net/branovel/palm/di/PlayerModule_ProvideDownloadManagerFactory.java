/*
 * Builds a DownloadManager from the current Context on each get by delegating to
 * PlayerModule.provideDownloadManager, and rejects a null result. Nothing is stored, so two get
 * calls give two DownloadManager objects over the same cache directory.
 */
package net.branovel.palm.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.common.download.DownloadManager;

public final class PlayerModule_ProvideDownloadManagerFactory implements Factory<DownloadManager> {
  private final PlayerModule module;

  /**
   * Read once per get call.
   */
  private final Provider<Context> contextProvider;

  public PlayerModule_ProvideDownloadManagerFactory(
      PlayerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManager get() {
    return provideDownloadManager(module, contextProvider.get());
  }

  public static PlayerModule_ProvideDownloadManagerFactory create(
      PlayerModule module, Provider<Context> contextProvider) {
    return new PlayerModule_ProvideDownloadManagerFactory(module, contextProvider);
  }

  public static DownloadManager provideDownloadManager(PlayerModule instance, Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadManager(context));
  }
}
