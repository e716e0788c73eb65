/*
 * Supplies a Player by pulling six dependencies from providers and handing them to
 * PlayerModule.providePlayer. Each get call builds a new Player. If the PlaylistManager and
 * DownloadManager providers are not scoped, each Player also gets its own PlaylistManager and
 * DownloadManager. The static methods allow creating the factory, or invoking the module, without
 * going through get.
 */
package net.branovel.palm.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.player.Player;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.SoundDao;

/**
 * One provider field per module-method parameter, in the same order, with the module as the object
 * that does the construction.
 */
public final class PlayerModule_ProvidePlayerFactory implements Factory<Player> {
  private final PlayerModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<PrefManager> prefManagerProvider;

  private final Provider<PlaylistManager> playlistManagerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<DestinationDao> destinationDaoProvider;

  private final Provider<SoundDao> soundDaoProvider;

  public PlayerModule_ProvidePlayerFactory(
      PlayerModule module,
      Provider<Application> applicationProvider,
      Provider<PrefManager> prefManagerProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DestinationDao> destinationDaoProvider,
      Provider<SoundDao> soundDaoProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.prefManagerProvider = prefManagerProvider;
    this.playlistManagerProvider = playlistManagerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.destinationDaoProvider = destinationDaoProvider;
    this.soundDaoProvider = soundDaoProvider;
  }

  @Override
  public Player get() {
    // Providers are read in parameter order. A provider that builds on demand, such as the
    // PlaylistManager one, runs its own dependency chain here before the Player is made.
    return providePlayer(
        module,
        applicationProvider.get(),
        prefManagerProvider.get(),
        playlistManagerProvider.get(),
        downloadManagerProvider.get(),
        destinationDaoProvider.get(),
        soundDaoProvider.get());
  }

  public static PlayerModule_ProvidePlayerFactory create(
      PlayerModule module,
      Provider<Application> applicationProvider,
      Provider<PrefManager> prefManagerProvider,
      Provider<PlaylistManager> playlistManagerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<DestinationDao> destinationDaoProvider,
      Provider<SoundDao> soundDaoProvider) {
    // Only stores the providers; nothing is resolved until get.
    return new PlayerModule_ProvidePlayerFactory(
        module,
        applicationProvider,
        prefManagerProvider,
        playlistManagerProvider,
        downloadManagerProvider,
        destinationDaoProvider,
        soundDaoProvider);
  }

  /**
   * Lets a caller that already holds all six values build a Player through the module with the
   * same null check that get uses.
   */
  public static Player providePlayer(
      PlayerModule instance,
      Application application,
      PrefManager prefManager,
      PlaylistManager playlistManager,
      DownloadManager downloadManager,
      DestinationDao destinationDao,
      SoundDao soundDao) {
    // Throws NullPointerException if the module returns null, so get and this method never yield a
    // null Player.
    return Preconditions.checkNotNullFromProvides(
        instance.providePlayer(
            application,
            prefManager,
            playlistManager,
            downloadManager,
            destinationDao,
            soundDao));
  }
}
