/*
 * Supplies a PlaylistManager by gathering seven dependencies from providers and passing them to
 * PlayerModule.providePlaylistManager. The dependencies are four DAOs, the context, the NetService
 * and preferences. Every get call resolves all seven again and builds a new manager. The
 * NetService provider may in turn build a Retrofit service, so one get can trigger network-layer
 * setup as well.
 */
package net.branovel.palm.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.branovel.palm.common.PrefManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.dao.SoundDao;

/**
 * The field order matches the module method's parameter order, not the PlaylistManager
 * constructor's, which takes preferences before the network service.
 */
public final class PlayerModule_ProvidePlaylistManagerFactory implements Factory<PlaylistManager> {
  private final PlayerModule module;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<PlaylistWithUserDao> playlistWithUserDaoProvider;

  private final Provider<SoundDao> soundDaoProvider;

  private final Provider<DestinationDao> destinationDaoProvider;

  private final Provider<Context> contextProvider;

  /**
   * Resolving this provider can reach ApiModule, linking playlist setup to the network layer.
   */
  private final Provider<NetService> netServiceProvider;

  private final Provider<PrefManager> prefManagerProvider;

  public PlayerModule_ProvidePlaylistManagerFactory(
      PlayerModule module,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaylistWithUserDao> playlistWithUserDaoProvider,
      Provider<SoundDao> soundDaoProvider,
      Provider<DestinationDao> destinationDaoProvider,
      Provider<Context> contextProvider,
      Provider<NetService> netServiceProvider,
      Provider<PrefManager> prefManagerProvider) {
    this.module = module;
    this.playlistDaoProvider = playlistDaoProvider;
    this.playlistWithUserDaoProvider = playlistWithUserDaoProvider;
    this.soundDaoProvider = soundDaoProvider;
    this.destinationDaoProvider = destinationDaoProvider;
    this.contextProvider = contextProvider;
    this.netServiceProvider = netServiceProvider;
    this.prefManagerProvider = prefManagerProvider;
  }

  @Override
  public PlaylistManager get() {
    // Arguments are passed positionally; reordering them would still compile where types match
    // only if the types differed, so keep them aligned with the module method.
    return providePlaylistManager(
        module,
        playlistDaoProvider.get(),
        playlistWithUserDaoProvider.get(),
        soundDaoProvider.get(),
        destinationDaoProvider.get(),
        contextProvider.get(),
        netServiceProvider.get(),
        prefManagerProvider.get());
  }

  public static PlayerModule_ProvidePlaylistManagerFactory create(
      PlayerModule module,
      Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaylistWithUserDao> playlistWithUserDaoProvider,
      Provider<SoundDao> soundDaoProvider,
      Provider<DestinationDao> destinationDaoProvider,
      Provider<Context> contextProvider,
      Provider<NetService> netServiceProvider,
      Provider<PrefManager> prefManagerProvider) {
    // Wraps the module and providers without calling any provider yet.
    return new PlayerModule_ProvidePlaylistManagerFactory(
        module,
        playlistDaoProvider,
        playlistWithUserDaoProvider,
        soundDaoProvider,
        destinationDaoProvider,
        contextProvider,
        netServiceProvider,
        prefManagerProvider);
  }

  /**
   * Lets a caller pass ready-made values straight to the module, with the same null check as get.
   */
  public static PlaylistManager providePlaylistManager(
      PlayerModule instance,
      PlaylistDao playlistDao,
      PlaylistWithUserDao playlistWithUserDao,
      SoundDao soundDao,
      DestinationDao destinationDao,
      Context context,
      NetService netService,
      PrefManager prefManager) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.providePlaylistManager(
            playlistDao,
            playlistWithUserDao,
            soundDao,
            destinationDao,
            context,
            netService,
            prefManager));
  }
}
