/*
 * Base fragment that gets its own injection in onCreate and forwards most shared work to its host
 * activity, which must be a BaseActivity. The context is held only between onAttach and onDetach,
 * and a language key is read from resources when the view is created. Network requests go through
 * the activity's requestNetwork, so the activity tracks them and disposes them when it is
 * destroyed. The fragment's own CompositeDisposable, which subclasses reach through getDisposable,
 * is cleared in onDestroy.
 */
package net.branovel.palm.common.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import net.branovel.palm.PalmApp;
import net.branovel.palm.R;
import net.branovel.palm.common.BaseInterface;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.network.NetService;
import net.branovel.palm.player.Player;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;

public class BaseFragment extends Fragment implements BaseInterface, HasAndroidInjector {
    /**
     * Separate from the activity's composite; subclasses get it through getDisposable, and
     * onDestroy clears it.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Null outside onAttach to onDetach.
     */
    protected Context context;
    /**
     * Cast in onCreate; a host that is not a BaseActivity throws ClassCastException there.
     */
    protected BaseActivity baseActivity;
    protected String languageKey;
    protected FirebaseAnalytics firebaseAnalytics;

    @Inject public DispatchingAndroidInjector<Object> androidInjector;
    @Inject public PrefManager prefManager;
    @Inject public NetService netService;
    @Inject public SoundDao soundDao;
    @Inject public DestinationDao destinationDao;
    @Inject public SubscriptionDao subscriptionDao;
    @Inject public DownloadManager downloadManager;
    @Inject public Player player;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate, the same order the activity uses.
        AndroidSupportInjection.inject(this);
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Null until the first onViewCreated.
        languageKey = view.getContext().getString(R.string.languageKey);
        super.onViewCreated(view, savedInstanceState);
    }
    public PalmApp getApp() {
        return PalmApp.instance;
    }

    public void requestNetwork(Disposable disposable) {
        // Requests go to the activity's composite, not this fragment's, so they live as long as
        // the activity.
        baseActivity.requestNetwork(disposable);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes what was added but, unlike dispose in BaseActivity, leaves the composite
        // open for later additions.
        disposable.clear();
    }
    public void alert(String message) {
        // Skipped when detached; this dialog is not stored, so nothing dismisses it on stop.
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override public String getUUID() {
        // UUID and token come from the activity's PrefManager, while getUserId uses this
        // fragment's injected one.
        return baseActivity.getUUID();
    }
    @Override public String getToken() {
        return baseActivity.getToken();
    }
    public String getUserId() {
        return prefManager.getUserId();
    }
    @Override public NetService getNetService() {
        return netService;
    }
    @Override public void addRequest(Disposable disposable) {
        requestNetwork(disposable);
    }
    public CompositeDisposable getDisposable() {
        return disposable;
    }
    public SoundDao getSoundDao() {
        return soundDao;
    }
    public DestinationDao getDestinationDao() {
        return destinationDao;
    }
    public SubscriptionDao getSubscriptionDao() {
        return subscriptionDao;
    }
    @Override public void unauthorized(Throwable throwable) {
        baseActivity.unauthorized(throwable);
    }
    public void showProgress() {
        baseActivity.showProgress();
    }
    @Override public void hideProgress() {
        baseActivity.hideProgress();
    }
    public void openFromRight() {
        baseActivity.openFromRight();
    }
}
