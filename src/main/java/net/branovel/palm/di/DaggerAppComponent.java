/*
 * Builds and wires the app's object graph: Builder takes the Application, build creates the four
 * modules, and the constructor stores them and runs initialize to set every provider field.
 * Providers wrapped in DoubleCheck create their object on the first get and return that same
 * object afterwards, while helpers such as netService, context and prefManager call their module
 * on every use. inject(PalmApp) fills the app with a DispatchingAndroidInjector built from the
 * class-to-factory map; that injector later routes each registered activity or fragment to
 * injectBaseActivity, injectBaseFragment or injectPlaylistFragment.
 */
package net.branovel.palm.di;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import net.branovel.palm.PalmApp;
import net.branovel.palm.PalmApp_MembersInjector;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.container.BaseActivity;
import net.branovel.palm.common.container.BaseActivity_MembersInjector;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.BaseFragment_MembersInjector;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.di.ui.FragmentBinder_WordMoreFragment$WordMoreFragmentSubcomponent;
import net.branovel.palm.home.dawnword.more.WordMoreFragment;
import net.branovel.palm.network.NetService;
import net.branovel.palm.network.NoAuthService;
import net.branovel.palm.player.Player;
import net.branovel.palm.playlist.PlaylistManager;
import net.branovel.palm.playlist.tab.PlaylistFragment;
import net.branovel.palm.playlist.tab.PlaylistFragment_MembersInjector;
import net.branovel.palm.repository.PalmRoomDatabase;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.SoundDao;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * The component that Dagger generates for AppComponent, written out by hand in its style: one
 * Player, PlaylistManager, DownloadManager, PalmRoomDatabase and OkHttpClient for the whole app, and
 * an injector for every activity and fragment that injects itself.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent implements AppComponent {
  // Modules created fresh by Builder.build; the providers and helper methods below call their
  // provide methods.
  private final AppModule appModule;

  private final ApiModule apiModule;

  private final PlayerModule playerModule;

  private final RoomModule roomModule;

  // The Application from the builder; context() and prefManager() pass it to AppModule on every
  // call.
  private final Application application;

  // Assigned in initialize and wrapped in DoubleCheck, so the database is built on the first get
  // and that one instance serves every DAO lookup in this class.
  private Provider<PalmRoomDatabase> provideDatabaseProvider;

  // A single client, shared by both service builders and injected into every BaseActivity.
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  // One DownloadManager for every consumer here, so all of them share the PublishSubject behind
  // getSubject().
  private Provider<DownloadManager> provideDownloadManagerProvider;

  private Provider<PlaylistManager> providePlaylistManagerProvider;

  private Provider<Player> providePlayerProvider;

  private Provider<AndroidInjector.Factory<BaseActivity>> baseActivityInjectorFactoryProvider;

  private Provider<AndroidInjector.Factory<BaseFragment>> baseFragmentInjectorFactoryProvider;

  private Provider<AndroidInjector.Factory<PlaylistFragment>> playlistFragmentInjectorFactoryProvider;

  private Provider<FragmentBinder_WordMoreFragment$WordMoreFragmentSubcomponent.Factory> wordMoreFragmentSubcomponentFactoryProvider;

  // initialize runs last because it passes appModule, roomModule, playerModule and application by
  // value into the factories it creates; run earlier, those factories would receive nulls.
  private DaggerAppComponent(AppModule appModuleParam, ApiModule apiModuleParam,
      PlayerModule playerModuleParam, RoomModule roomModuleParam, Application applicationParam) {
    this.appModule = appModuleParam;
    this.apiModule = apiModuleParam;
    this.playerModule = playerModuleParam;
    this.roomModule = roomModuleParam;
    this.application = applicationParam;
    initialize();
  }

  // Entry point: call application(...) and then build(); build throws if application was never
  // set.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Order matters here: the download and playlist DoubleCheck providers are passed by value into
  // the Player factory, so they must be assigned before it. The lambdas that read
  // provideDatabaseProvider look it up only when called, by which time it is set.
  private void initialize() {
    // Wraps the existing Application; every get returns that same object and builds nothing.
    Provider<Application> applicationProvider = InstanceFactory.create(application);
    this.provideDatabaseProvider = DoubleCheck.provider(RoomModule_ProvideDatabaseFactory.create(roomModule, contextProvider()));
    // The lambda calls provideOkHttpClient only on the first get; checkNotNullFromProvides throws
    // if the module returns null.
    this.provideOkHttpClientProvider = DoubleCheck.provider(() -> Preconditions.checkNotNullFromProvides(apiModule.provideOkHttpClient()));
    this.provideDownloadManagerProvider = DoubleCheck.provider(PlayerModule_ProvideDownloadManagerFactory.create(playerModule, contextProvider()));
    // Not wrapped in DoubleCheck, so each get calls AppModule again; whether that yields a new
    // PrefManager is up to the module.
    Provider<PrefManager> prefManagerProvider = AppModule_ProvidePrefManagerFactory.create(appModule, applicationProvider);
    // Deferred lookup: the database is not built until some consumer asks for a SoundDao.
    Provider<SoundDao> soundDaoProvider = () -> provideDatabaseProvider.get().getSoundDao();
    // The DAO lambdas and the method references this::destinationDao and this::netService run each
    // time the factory calls get, so each get asks RoomModule and ApiModule again; only the outer
    // DoubleCheck keeps a single PlaylistManager.
    this.providePlaylistManagerProvider = DoubleCheck.provider(PlayerModule_ProvidePlaylistManagerFactory.create(playerModule,
        () -> provideDatabaseProvider.get().getPlaylistDao(), () -> provideDatabaseProvider.get().getPlaylistWithUserDao(),
        soundDaoProvider, this::destinationDao, contextProvider(), this::netService, prefManagerProvider));
    // Receives the DoubleCheck providers themselves, so anything the Player takes from them is the
    // same PlaylistManager and DownloadManager that PalmApp and the base classes are injected
    // with.
    this.providePlayerProvider = DoubleCheck.provider(PlayerModule_ProvidePlayerFactory.create(playerModule, applicationProvider,
        prefManagerProvider, providePlaylistManagerProvider, provideDownloadManagerProvider, this::destinationDao, soundDaoProvider));
    // A provider of factories: create ignores the instance it is handed and returns an injector
    // whose inject calls injectBaseActivity on whatever object it receives. The next two lines do
    // the same for the other inject methods.
    this.baseActivityInjectorFactoryProvider = () -> instance -> this::injectBaseActivity;
    this.baseFragmentInjectorFactoryProvider = () -> instance -> this::injectBaseFragment;
    this.playlistFragmentInjectorFactoryProvider = () -> instance -> this::injectPlaylistFragment;
    // Each get creates a new subcomponent factory; WordMoreFragmentSubcomponentFactory decides
    // what its injector does.
    this.wordMoreFragmentSubcomponentFactoryProvider = () -> new WordMoreFragmentSubcomponentFactory();
  }

  // A method reference, not a cached value: every get runs context() and so calls
  // AppModule.provideContext again.
  private Provider<android.content.Context> contextProvider() {
    return this::context;
  }

  // Throws if provideContext returns null, rather than passing null into the database, download or
  // service builders.
  private android.content.Context context() {
    return Preconditions.checkNotNullFromProvides(appModule.provideContext(application));
  }

  // Calls the module directly, as the PrefManager provider in initialize does, with no caching.
  private PrefManager prefManager() {
    return AppModule_ProvidePrefManagerFactory.providePrefManager(appModule, application);
  }

  // Gets the shared database, building it on first use, and asks RoomModule for the DAO on each
  // call.
  private DestinationDao destinationDao() {
    return RoomModule_ProvideDestinationDaoFactory.provideDestinationDao(roomModule, provideDatabaseProvider.get());
  }

  // Rebuilt on every call from the current context, the single OkHttpClient and freshly looked-up
  // adapter and converter factories; the PlaylistManager factory reaches it through
  // this::netService.
  private NetService netService() {
    return ApiModule_ProvideNetServiceFactory.provideNetService(apiModule, context(), provideOkHttpClientProvider.get(), callAdapterFactory(), converterFactory());
  }

  // Built like netService but through the no-auth provide method; only BaseActivity receives it.
  private NoAuthService noAuthService() {
    return ApiModule_ProvideNoAuthServiceFactory.provideNoAuthService(apiModule, context(), provideOkHttpClientProvider.get(), callAdapterFactory(), converterFactory());
  }

  // Called again for each service built; nothing here caches the factory.
  private CallAdapter.Factory callAdapterFactory() {
    return ApiModule_ProvideCallAdapterFactoryFactory.provideCallAdapterFactory(apiModule);
  }

  // Like callAdapterFactory, looked up anew each time a service is built.
  private Converter.Factory converterFactory() {
    return ApiModule_ProvideConverterFactoryFactory.provideConverterFactory(apiModule);
  }

  // Keyed by exact class: the dispatching injector finds a factory by the runtime class of the
  // object it injects, so a subclass missing here is not served through its parent's entry. The
  // raw (Provider) casts are needed because, to the compiler, a provider of Factory<BaseActivity>
  // is not a provider of Factory<?>. The number 79 only sizes the builder's map, and a class put
  // twice would keep its last provider.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(79)
        .put(net.branovel.palm.SplashActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.album.AlbumDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.channel.ChannelDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.guide.FrontDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.home.OnairScheduleActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.home.OnairVideoDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.home.WordDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.home.dawnword.more.WordMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.home.guide2.more.GuideMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.login.LoginActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.main.MainActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.MusicLatestMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.best.MusicBestMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.choice.MusicChoiceMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.dailyproverbs.MusicDailyproverbsMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.MrTotalMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.MusicTotalMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.ScoreTotalMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.wordlife.MusicWordlifeMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.channel.ChannelMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.choice.ChoiceMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.latest.PalmTvLatestMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.word.PalmTvWordMoreActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.player.PlayerActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.qr.QrDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.score.ScoreDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.search.SearchActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.ChangeInfoActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.ChangePasswordActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.SideMenuActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.purchased.detail.PurchaseDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.LiveReactionVideoDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.VideoDetailActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.VideoDetailInfoActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.VideoDetailReactionActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.VideoDetailSeekbarActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.video.youtube.reply.VideoDetailReplyActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.webview.BackableWebviewActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.webview.WebviewActivity.class, (Provider) baseActivityInjectorFactoryProvider)
        .put(net.branovel.palm.album.AlbumDetailFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.channel.ChannelDetailFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.deprecated.VideoFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.guide.GuideOldFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.home.HomeFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.home.guide2.Guide2Fragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.home.guide2.more.GuideMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.MusicFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.AlbumSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.InstrumentalFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.NewSongFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.PalmChoiceMusicFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.SearchInstrumentalFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.music.tab.SearchSongFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.PalmMusicHomeFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.SoundMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.best.BestFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.MRMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.ScoreSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.ScoreSectionMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.SoundSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmmusic.total.TotalSongMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.PalmTvHomeFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.channel.ChannelMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.choice.VideoMoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.palmtv.notice.NoticeImageFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.player.CoverFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.player.LyricsFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.playlist.PlaylistContainerFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.playlist.tab.DownloadedFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.score.OldScoreSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.score.SearchScoreSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.purchased.PurchasedSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.sidemenu.purchased.detail.PurchasedFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.store.StoreFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.store.SubscriptionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.video.ChannelSectionFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(net.branovel.palm.video.SearchVideoFragment.class, (Provider) baseFragmentInjectorFactoryProvider)
        .put(PlaylistFragment.class, (Provider) playlistFragmentInjectorFactoryProvider)
        .put(WordMoreFragment.class, (Provider) wordMoreFragmentSubcomponentFactoryProvider)
        .build();
  }

  // Builds a fresh map and dispatching injector on every call, so each injected app, activity and
  // fragment receives its own; the empty map means no factories are looked up by class name.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @Override
  public void inject(PalmApp arg0) {
    injectPalmApp(arg0);
  }

  // Sets the Android injector first, then the services. The Player and PlaylistManager come from
  // their DoubleCheck providers, so the app holds the shared instances, while NetService and
  // PrefManager are fetched from the modules for this call.
  private PalmApp injectPalmApp(PalmApp instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    PalmApp_MembersInjector.injectNetService(instance, netService());
    PalmApp_MembersInjector.injectPlayer(instance, providePlayerProvider.get());
    PalmApp_MembersInjector.injectPlaylistManager(instance, providePlaylistManagerProvider.get());
    PalmApp_MembersInjector.injectPrefManager(instance, prefManager());
    return instance;
  }

  // Fetches the database once and takes most DAOs straight from it; calling get here builds the
  // database if no earlier injection did.
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    PalmRoomDatabase database = provideDatabaseProvider.get();
    BaseActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    BaseActivity_MembersInjector.injectVideoDao(instance, database.getVideoDao());
    BaseActivity_MembersInjector.injectNetService(instance, netService());
    BaseActivity_MembersInjector.injectNoAuthService(instance, noAuthService());
    BaseActivity_MembersInjector.injectPrefManager(instance, prefManager());
    BaseActivity_MembersInjector.injectPlayer(instance, providePlayerProvider.get());
    BaseActivity_MembersInjector.injectDestinationDao(instance, destinationDao());
    BaseActivity_MembersInjector.injectSubscriptionDao(instance, database.getSubscriptionDao());
    BaseActivity_MembersInjector.injectScoreDao(instance, database.getScoreDao());
    BaseActivity_MembersInjector.injectSoundDao(instance, database.getSoundDao());
    // The product DAO is asked of RoomModule, given the database fetched above.
    BaseActivity_MembersInjector.injectProductDao(instance, RoomModule_ProvideIAPProductDaoFactory.provideIAPProductDao(roomModule, database));
    BaseActivity_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    BaseActivity_MembersInjector.injectDownloadManager(instance, provideDownloadManagerProvider.get());
    return instance;
  }

  // Covers a smaller set than injectBaseActivity: no video, score or product DAO, no no-auth
  // service and no OkHttpClient.
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    PalmRoomDatabase database = provideDatabaseProvider.get();
    BaseFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    BaseFragment_MembersInjector.injectPrefManager(instance, prefManager());
    BaseFragment_MembersInjector.injectNetService(instance, netService());
    BaseFragment_MembersInjector.injectSoundDao(instance, database.getSoundDao());
    BaseFragment_MembersInjector.injectDestinationDao(instance, destinationDao());
    BaseFragment_MembersInjector.injectSubscriptionDao(instance, database.getSubscriptionDao());
    BaseFragment_MembersInjector.injectDownloadManager(instance, provideDownloadManagerProvider.get());
    // These are the same shared Player and DownloadManager instances that BaseActivity and PalmApp
    // receive.
    BaseFragment_MembersInjector.injectPlayer(instance, providePlayerProvider.get());
    return instance;
  }

  private PlaylistFragment injectPlaylistFragment(PlaylistFragment instance) {
    // Base members first, so a PlaylistFragment gets everything a plain BaseFragment does plus its
    // two playlist DAOs.
    injectBaseFragment(instance);
    // Each DAO line calls get again; DoubleCheck returns the same database both times.
    PlaylistFragment_MembersInjector.injectDao(instance, provideDatabaseProvider.get().getPlaylistDao());
    PlaylistFragment_MembersInjector.injectPlaylistWithUserDao(instance, provideDatabaseProvider.get().getPlaylistWithUserDao());
    return instance;
  }

  // Collects the one required input; the modules are never taken from outside.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // Rejects null at once, so passing a null Application fails here instead of at build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build makes new module instances and a new component, so two components share no
      // singletons.
      return new DaggerAppComponent(new AppModule(), new ApiModule(), new PlayerModule(), new RoomModule(), application);
    }
  }

  // WordMoreFragment is registered through its own subcomponent type, yet its injector runs
  // injectBaseFragment, so it receives exactly the BaseFragment members.
  private final class WordMoreFragmentSubcomponentFactory implements FragmentBinder_WordMoreFragment$WordMoreFragmentSubcomponent.Factory {
    @Override
    public FragmentBinder_WordMoreFragment$WordMoreFragmentSubcomponent create(WordMoreFragment arg0) {
      // A null fragment throws here before any injector is returned.
      Preconditions.checkNotNull(arg0);
      return DaggerAppComponent.this::injectBaseFragment;
    }
  }
}
