/*
 * Supplies a DestinationDao on demand. Each get call first takes a database from the database
 * provider, then asks RoomModule for that database's DestinationDao. The DAO therefore follows
 * whatever database instance the provider returns at that moment.
 */
package net.branovel.palm.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.repository.PalmRoomDatabase;
import net.branovel.palm.repository.dao.DestinationDao;

public final class RoomModule_ProvideDestinationDaoFactory implements Factory<DestinationDao> {
  private final RoomModule module;

  /**
   * Each get call reads this provider, so the DAO belongs to whatever database object it yields.
   */
  private final Provider<PalmRoomDatabase> dbProvider;

  public RoomModule_ProvideDestinationDaoFactory(
      RoomModule module, Provider<PalmRoomDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DestinationDao get() {
    // The database is resolved before the module is called.
    return provideDestinationDao(module, dbProvider.get());
  }

  public static RoomModule_ProvideDestinationDaoFactory create(
      RoomModule module, Provider<PalmRoomDatabase> dbProvider) {
    return new RoomModule_ProvideDestinationDaoFactory(module, dbProvider);
  }

  public static DestinationDao provideDestinationDao(RoomModule instance, PalmRoomDatabase db) {
    // Throws NullPointerException if the module returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideDestinationDao(db));
  }
}
