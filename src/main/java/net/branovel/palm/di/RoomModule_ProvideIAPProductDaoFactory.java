/*
 * Supplies an IAPProductDao on demand by taking a database from its provider and asking RoomModule
 * for that database's IAPProductDao. No DAO is kept between calls.
 */
package net.branovel.palm.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.repository.PalmRoomDatabase;
import net.branovel.palm.repository.dao.IAPProductDao;

public final class RoomModule_ProvideIAPProductDaoFactory implements Factory<IAPProductDao> {
  private final RoomModule module;

  /**
   * Read anew on each get call, so the DAO's database is whatever this provider returns.
   */
  private final Provider<PalmRoomDatabase> dbProvider;

  public RoomModule_ProvideIAPProductDaoFactory(
      RoomModule module, Provider<PalmRoomDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public IAPProductDao get() {
    // The database is resolved before the module is called.
    return provideIAPProductDao(module, dbProvider.get());
  }

  public static RoomModule_ProvideIAPProductDaoFactory create(
      RoomModule module, Provider<PalmRoomDatabase> dbProvider) {
    return new RoomModule_ProvideIAPProductDaoFactory(module, dbProvider);
  }

  public static IAPProductDao provideIAPProductDao(RoomModule instance, PalmRoomDatabase db) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideIAPProductDao(db));
  }
}
