/*
 * Hosts the main screen: a toolbar, a bottom navigation bar that swaps among four fragments built
 * once, and entry points to the side menu, search, word, on-air and schedule screens. On each
 * start, if the app returns from background it runs the version check first and defers the user,
 * intent-action and pending-purchase checks to that call's completion; otherwise it runs those
 * three checks directly. Each network call runs on the io scheduler, delivers on the main thread
 * and is passed to requestNetwork. Pending subscription purchases found locally are resent to the
 * server, removed locally when the server answers true, and the user is then fetched again.
 */
package net.branovel.palm.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.BottomPlayerActivity;
import net.branovel.palm.databinding.ActivityMainBinding;
import net.branovel.palm.home.HomeFragment;
import net.branovel.palm.home.OnairDelegate;
import net.branovel.palm.home.OnairScheduleActivity;
import net.branovel.palm.home.OnairVideoDetailActivity;
import net.branovel.palm.home.WordDetailActivity;
import net.branovel.palm.home.dawnword.WordDelegate;
import net.branovel.palm.model.Onair;
import net.branovel.palm.model.User;
import net.branovel.palm.model.WordDTO;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.palmmusic.PalmMusicHomeFragment;
import net.branovel.palm.palmtv.PalmTvHomeFragment;
import net.branovel.palm.playlist.PlaylistContainerFragment;
import net.branovel.palm.repository.entity.IAPProductRealm;
import net.branovel.palm.score.PurchasableUtils;
import net.branovel.palm.search.SearchActivity;
import net.branovel.palm.sidemenu.SideMenuActivity;

/**
 * Handles bottom-nav selections itself and implements the word and on-air delegate callbacks by
 * opening detail activities with a slide-in transition.
 */
public class MainActivity extends BottomPlayerActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, WordDelegate, OnairDelegate {

    private ActivityMainBinding binding;
    /**
     * Indefinite notice shown while pending purchases are resent; it is null whenever no notice is
     * shown, and dismissSnakbar relies on that.
     */
    private Snackbar snackbar;
    /**
     * The four tab fragments are created with the activity and reused, so switching tabs passes
     * the same instances to replaceFragment instead of building new ones.
     */
    private final HomeFragment homeFragment = new HomeFragment();
    private final PalmMusicHomeFragment musicFragment = new PalmMusicHomeFragment();
    private final PalmTvHomeFragment palmTvHomeFragment = new PalmTvHomeFragment();
    private final PlaylistContainerFragment playlistContainerFragment = new PlaylistContainerFragment();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setProgressBar();
        launchService();

        final Toolbar toolbar = binding.toolbar;
        toolbar.setNavigationIcon(R.drawable.ic__3_4);
        setSupportActionBar(toolbar);
        initDefaultViews();

        // Registering the listener before selecting nav_home makes that selection run
        // onNavigationItemSelected, which loads the home fragment as the first screen.
        BottomNavigationView navigation = binding.navigation;
        navigation.setOnNavigationItemSelectedListener(this);
        navigation.setSelectedItemId(R.id.nav_home);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a return from background the three checks below run only from checkVersion's
        // onComplete; if the version call fails it goes to unauthorized and they are skipped.
        if (getApp().wasBackground()) {
            DLog.i("JLPalm", "Palm was background");
            checkVersion();
            return;
        }
        checkUser();
        checkAction();
        checkPurchased();
    }

    @Override
    public void onDestroy() {
        // The snackbar is dismissed and the binding released before the superclass teardown, since
        // checkPurchased's callback uses both.
        dismissSnakbar();
        binding = null;
        super.onDestroy();
    }

    private void checkUser() {
        // Fetches the user only when none is cached, so a second start with a logged-in user makes
        // no request.
        if (getApp().getCurrentUser() != null) return;
        // The request runs on the io scheduler while onNext, which stores the user in the app
        // object, runs on the main thread.
        final Observable<ResponseDTO<User>> userResponse =
                getNetService().getUser(getToken(), getUUID(), getString(R.string.languageKey))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<User>> disposableObserver = new DisposableObserver<ResponseDTO<User>>() {
            @Override
            public void onNext(@NonNull ResponseDTO<User> objectResponseDTO) {
                DLog.i(getClass().getCanonicalName(),objectResponseDTO.getResultCode());
                User user = objectResponseDTO.getResultObject();
                // The returned user is stored and logged in through the app object, which also
                // makes later checkUser calls return early.
                getApp().setCurrentUserAndLogin(user);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
            }
        };
        userResponse.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // android.R.id.home is the toolbar navigation icon set in onCreate and opens the side menu
        // from the left; search opens from the right. Both start with request code 0, and the
        // method returns true even for ids it does not handle.
        if (id == android.R.id.home) {
            Intent intent = new Intent(MainActivity.this, SideMenuActivity.class);
            startActivityForResult(intent, 0);
            openFromLeft();
        } else if (id == R.id.search) {
            Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            startActivityForResult(intent, 0);
            openFromRight();
        }
        return true;
    }

    private void checkAction() {
        Intent intent = getIntent();
        // Reads the launching intent's action once; a null intent or empty action returns at once.
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        DLog.i("notify", action);
        // Clearing the action to an empty string makes a later onStart with the same intent stop
        // at the isEmpty check above.
        getIntent().setAction("");
        switch (action) {
            case "net.branovel.palm.notification.action.main":
            case "net.branovel.palm.push.notification.action":
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Maps each bottom-nav id to its fixed fragment; returning false for any other id leaves
        // that item unselected.
        if (itemId == R.id.nav_home) {
            replaceFragment(homeFragment);
            return true;
        } else if (itemId == R.id.nav_music) {
            replaceFragment(musicFragment);
            return true;
        } else if (itemId == R.id.nav_video) {
            replaceFragment(palmTvHomeFragment);
            return true;
        } else if (itemId == R.id.nav_ticket) {
            replaceFragment(playlistContainerFragment);
            return true;
        }
        return false;
    }

    private void dismissSnakbar() {
        // Does nothing when no snackbar is shown, and nulling the field makes a repeated call a
        // no-op.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private void getUserInfoAgain() {
        // Logging out clears the cached user, so checkUser's null check passes and the user is
        // fetched from the server again.
        getApp().logout();
        checkUser();
    }

    @Override
    public boolean needToPreventToCapture() {
        return true;
    }

    private void checkPurchased() {
        // Looks up purchases stored locally for the current user id and resends each subscription
        // product with its receipt.
        String userId = prefManager.getUserId();
        getDisposable().add(productDao.findByUserId(userId)
                .subscribeOn(Schedulers.io())
                // The snackbar and its field belong to the main thread, where dismissSnakbar runs.
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // A non-empty list shows a notice that stays until buySubscription's
                    // onComplete or onDestroy dismisses it.
                    if (list.size() > 0) {
                        snackbar = Snackbar.make(binding.container, R.string.check_purchase_items,
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.show();
                    }
                    for (IAPProductRealm iapProduct : list) {
                        // Only keys that PurchasableUtils classifies as subscription items are
                        // resent; other products in the list are left untouched.
                        if (PurchasableUtils.isSubscriptionItem(iapProduct.getKey())) {
                            buySubscription(userId, iapProduct.getKey(), iapProduct.getReceipt());
                        }
                    }

                }));
    }

    private void buySubscription(String userId, String productId, String receipt) {
        final Observable<ResponseDTO<Boolean>> userResponse =
                getNetService().buySubscription(getToken(), getUUID(), getString(R.string.languageKey),
                        productId, receipt)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(@NonNull ResponseDTO<Boolean> objectResponseDTO) {
                // The progress indicator is hidden as soon as any response arrives, before its
                // content is checked.
                hideProgress();
                // A detail message takes precedence: it is shown and the local purchase record is
                // kept.
                if (!TextUtils.isEmpty(objectResponseDTO.getDetailMessage())) {
                    alert(objectResponseDTO.getDetailMessage());
                    return;
                }
                // A null or false result keeps the local record; only an explicit true removes it.
                // For example, null returns, false returns, true calls removePurchasable for this
                // user and receipt.
                if (objectResponseDTO.getResultObject() != null ? !objectResponseDTO.getResultObject() : true) {
                    return;
                }
                PurchasableUtils.removePurchasable(getDisposable(), productDao, userId, receipt);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                unauthorized(e);
            }

            // Runs after onNext even when it returned early, so the user is reloaded and the
            // notice dismissed whatever the result; with several products this happens once per
            // call.
            @Override
            public void onComplete() {
                getUserInfoAgain();
                dismissSnakbar();
            }
        };
        userResponse.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Adds clear-top, single-top and clear-task flags so callers can return to the main screen
        // with the activities above it removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void showWord(WordDTO word) {
        // Logs a VIEW_ITEM analytics event with the user id and an item id such as wordId:42
        // before opening the word detail screen.
        Bundle bundle = new Bundle();
        bundle.putString("userId", prefManager.getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "wordId:" + word.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "word");
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        Intent intent = new Intent(this, WordDetailActivity.class);
        intent.putExtra("TITLE", word.getTitle());
        // Builds the detail URL from string resources: site S, language key L, path P and id 42
        // give S/palm/api/LP?id=42. Locale.US keeps the %d digits ASCII whatever the device
        // locale.
        intent.putExtra("META_DATA", String.format(Locale.US, "%s/palm/api/%s%s?id=%d",
                getString(R.string.palmSiteAddress), getString(R.string.languageKey),
                getString(R.string.word_detail), word.getId()));
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void showOnair(Onair onair) {
        // Only users with either video subscription get past this check; others see an alert, and
        // nothing is logged or opened.
        if (!getApp().hasVideoSubscription() && !getApp().hasSpecialVideoSubscription()) {
            alert(getString(R.string.onair_need_subscription));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", prefManager.getUserId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "onair:" + onair.getId());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "onair");
        getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        DLog.i("main onair", "showLive");
        Bundle arguments = new Bundle();
        // The Onair object reaches the detail screen as a Parcelable under the key item.
        arguments.putParcelable("item", onair);
        Intent intent = new Intent(this, OnairVideoDetailActivity.class);
        intent.putExtra("TITLE", getString(R.string.schedule));
        intent.putExtras(arguments);
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void showSchedule(String url) {
        DLog.i("main onair", "showSchedule");
        // Passes the given url straight through as META_DATA, without an analytics event.
        Intent intent = new Intent(this, OnairScheduleActivity.class);
        intent.putExtra("TITLE", getString(R.string.schedule));
        intent.putExtra("META_DATA", url);
        startActivity(intent);
        openFromRight();
    }

    protected void checkVersion() {
        // Asks the service that needs no login whether this build is accepted, sending the
        // language key, the platform name and a fixed number.
        final Observable<ResponseDTO<Boolean>> checkVersionResponse =
                getNoAuthService().checkVersion(getString(R.string.languageKey), "android", 177)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(@NonNull ResponseDTO<Boolean> objectResponseDTO) {
                // A detail message is shown instead of the update prompt.
                if (!TextUtils.isEmpty(objectResponseDTO.getDetailMessage())) {
                    alert(objectResponseDTO.getDetailMessage());
                    return;
                }
                // A null or false result prompts for a new version; onComplete still runs the
                // startup checks afterwards.
                if (objectResponseDTO.getResultObject() != null ? !objectResponseDTO.getResultObject() : true) {
                    alertNewVersion();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Runs the checks deferred from onStart in the same order as the foreground path.
                checkUser();
                checkAction();
                checkPurchased();
            }
        };
        checkVersionResponse.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }
}
