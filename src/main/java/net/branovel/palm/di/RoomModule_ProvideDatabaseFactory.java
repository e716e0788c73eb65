/*
 * Builds a PalmRoomDatabase from the current Context on every get call via
 * RoomModule.provideDatabase. No instance is cached here, so repeated get calls open separate
 * database objects over the same file.
 */
package net.branovel.palm.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.repository.PalmRoomDatabase;

public final class RoomModule_ProvideDatabaseFactory implements Factory<PalmRoomDatabase> {
  private final RoomModule module;

  /**
   * Resolved on each get call.
   */
  private final Provider<Context> contextProvider;

  public RoomModule_ProvideDatabaseFactory(
      RoomModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PalmRoomDatabase get() {
    return provideDatabase(module, contextProvider.get());
  }

  public static RoomModule_ProvideDatabaseFactory create(
      RoomModule module, Provider<Context> contextProvider) {
    return new RoomModule_ProvideDatabaseFactory(module, contextProvider);
  }

  public static PalmRoomDatabase provideDatabase(RoomModule instance, Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabase(context));
  }
}
