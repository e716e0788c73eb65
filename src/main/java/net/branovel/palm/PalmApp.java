/*
 * Application object that wires injected services, tracks whether the process is in the foreground
 * or background, and holds the signed-in user. Dagger fills the public service fields during
 * super.onCreate(). After that, onCreate registers the process lifecycle observer, sets up
 * Firebase and, when a user ID is stored, loads that user's playlist. Login state lives in
 * currentUser and is copied into the Player and a lazily created PurchaseCheckUtils so that all
 * three agree.
 */
package net.branovel.palm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import java.util.Locale;

import net.branovel.palm.common.DLog;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.di.AppComponent;
import net.branovel.palm.di.DaggerAppComponent;
import net.branovel.palm.model.User;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.Player;
import net.branovel.palm.player.PurchaseCheckUtils;
import net.branovel.palm.playlist.PlaylistManager;

public class PalmApp extends DaggerApplication implements LifecycleObserver {
  /**
   * Null until the first ON_STOP. The only value written here is RETURNED_TO_FOREGROUND and
   * nothing resets it, so wasBackground stays true from then on.
   */
  private AppStatus appStatus;
  
  public NetService netService;
  
  public Player player;
  
  public PlaylistManager playlistManager;
  
  public PrefManager prefManager;
  
  private PurchaseCheckUtils checkUtils;
  
  private User currentUser;
  
  public static PalmApp instance;
  
  @Override
  protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
    // DaggerApplication injects this app through the component built here, which is how the public
    // fields get their values.
    AppComponent.Builder builder = DaggerAppComponent.builder();
    builder.application(this);
    return builder.build();
  }
  
  @Override
  protected void attachBaseContext(Context context) {
    super.attachBaseContext(context);
    MultiDex.install(this);
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Registers the ON_START and ON_STOP handlers below for the whole process, not for a single
    // activity.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    // Skips initialization when a Firebase app already exists, because initializing a second
    // default app would throw.
    if (FirebaseApp.getApps(this).isEmpty())
      FirebaseApp.initializeApp(this); 
    // These reads depend on the fields injected in super.onCreate(). With no stored user ID, the
    // playlist manager is not initialized here.
    if (!TextUtils.isEmpty(this.prefManager.getUserId()))
      this.playlistManager.init(this.prefManager.getUserId()); 
  }
  
  @Override
  public void onTerminate() {
    super.onTerminate();
    this.player.destory();
  }
  
  public int dpToPixel(float dp) {
    Resources resources = getResources();
    // The cast truncates; for example, 1 dp at density 2.75 gives 2 px.
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
  }
  
  public SoundType getSound() {
    return this.player.getCurrentSound();
  }
  
  /**
   * Converts the playlist according to the current mode before flipping the stored flag. For
   * example, with shuffle on, shuffleToNormal runs and then the flag becomes false.
   */
  public void toggleShuffle() {
    if (this.prefManager.isShuffle()) {
      this.playlistManager.shuffleToNormal();
    } else {
      this.playlistManager.normalToShuffle();
    } 
    this.prefManager.toggleShuffle();
  }
  
  public void saveToRepository(SoundType soundType) {
    this.playlistManager.saveToRepository(soundType);
  }
  
  public void deleteFromPlaylist(SoundType sound) {
    this.playlistManager.deleteFromPlaylist(sound);
  }
  
  public Locale getLocale() {
    return getResources().getConfiguration().locale;
  }
  
  /**
   * Clears the user from the app, the player and the purchase checker, undoing
   * setCurrentUserAndLogin.
   */
  public void logout() {
    this.currentUser = null;
    this.player.setLogin(false);
    this.player.setCurrentUser(null);
    getCheckUtils().setUser(null);
  }
  
  public User getCurrentUser() {
    return this.currentUser;
  }
  
  /**
   * getCheckUtils creates the checker on first use, so the same instance that has just received
   * the user is then handed to the player.
   */
  public void setCurrentUserAndLogin(User user) {
    this.currentUser = user;
    this.player.setCurrentUser(user);
    getCheckUtils().setUser(user);
    this.player.setLogin(true);
    this.player.setCheckUtils(getCheckUtils());
  }
  
  public boolean hasVideoSubscription() {
    User user = this.currentUser;
    if (user == null)
      return false; 
    return user.isVideoSubscription();
  }
  
  public boolean hasSpecialVideoSubscription() {
    User user = this.currentUser;
    if (user == null)
      return false; 
    return user.isVideoSpecialSubscription();
  }
  
  public void showDividersAtTabLayout(TabLayout tabLayout) {
    // Relies on the tab strip being the first child; if it is any other view, the TabLayout is
    // left unchanged.
    View view = tabLayout.getChildAt(0);
    if (view instanceof LinearLayout) {
      LinearLayout linearLayout = (LinearLayout)view;
      // Dividers are drawn only between tabs; each is 1 dp wide and inset 15 dp at both ends.
      linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(getResources().getColor(R.color.main_border));
      // The height is 1 px, not 1 dp; a divider in a horizontal LinearLayout takes its width from
      // the drawable's intrinsic width.
      gradientDrawable.setSize(dpToPixel(1.0F), 1);
      linearLayout.setDividerPadding(dpToPixel(15.0F));
      linearLayout.setDividerDrawable(gradientDrawable);
    } 
  }
  
  /**
   * Created on the first call and reused afterwards; logout keeps the instance and only clears its
   * user.
   */
  public PurchaseCheckUtils getCheckUtils() {
    if (this.checkUtils == null)
      this.checkUtils = new PurchaseCheckUtils(); 
    return this.checkUtils;
  }
  
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Drops Glide's in-memory image caches when memory is low; onTrimMemory below passes the level
    // so Glide can trim in proportion.
    Glide.get(this).clearMemory();
  }
  
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    Glide.get(this).trimMemory(level);
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onMoveToForeground() {
    DLog.i("PalmApp", "app moved to foreground");
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onMoveToBackground() {
    DLog.i("PalmApp", "app moved to background");
    this.appStatus = AppStatus.RETURNED_TO_FOREGROUND;
  }
  
  public boolean wasBackground() {
    return this.appStatus == AppStatus.RETURNED_TO_FOREGROUND;
  }
}
