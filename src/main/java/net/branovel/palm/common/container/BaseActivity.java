/*
 * Shared base for the app's activities. Dependencies are injected before the framework onCreate,
 * the window can be marked secure against capture, and each resumed screen is reported to Firebase
 * Analytics. Requests registered through requestNetwork or addRequest go into one
 * CompositeDisposable that is disposed in onDestroy; an alert is shown when no network is
 * connected. unauthorized turns request errors into messages: HTTP 401 and 403 open a dialog
 * leading to login, and other HTTP errors show the server's result message or a generic one. One
 * alertDialog reference is kept and dismissed on stop and finish, beside helpers for transitions,
 * fragment replacement and the store page.
 */
package net.branovel.palm.common.container;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import javax.inject.Inject;

import net.branovel.palm.PalmApp;
import net.branovel.palm.R;
import net.branovel.palm.common.BaseInterface;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.PrefManager;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.network.NetService;
import net.branovel.palm.network.NoAuthService;
import net.branovel.palm.player.Player;
import net.branovel.palm.repository.dao.DestinationDao;
import net.branovel.palm.repository.dao.IAPProductDao;
import net.branovel.palm.repository.dao.ScoreDao;
import net.branovel.palm.repository.dao.SoundDao;
import net.branovel.palm.repository.dao.SubscriptionDao;
import net.branovel.palm.repository.dao.VideoDao;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

public abstract class BaseActivity extends AppCompatActivity implements BaseInterface, IPreventToCapture,
        HasAndroidInjector {
    /**
     * Set only when a subclass calls setProgressBar; until then showProgress and hideProgress do
     * nothing.
     */
    private ProgressBar progressBar;
    /**
     * Holds the latest dialog from alert or unauthorized, so onStop and finish can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Every tracked request stays here until onDestroy disposes the composite; anything added
     * after that is disposed at once.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Fields are public so BaseActivity_MembersInjector can assign them.
     */
    @Inject public DispatchingAndroidInjector<Object> androidInjector;
    @Inject public VideoDao videoDao;
    @Inject public NetService netService;
    @Inject public NoAuthService noAuthService;
    @Inject public PrefManager prefManager;
    @Inject public Player player;
    @Inject public DestinationDao destinationDao;
    @Inject public SubscriptionDao subscriptionDao;
    @Inject public ScoreDao scoreDao;
    @Inject public SoundDao soundDao;
    @Inject public IAPProductDao productDao;
    @Inject public OkHttpClient okHttpClient;
    @Inject public DownloadManager downloadManager;

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so fields are set before restored fragments or
        // subclass code use them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings for activities
        // that opt in through needToPreventToCapture.
        if (needToPreventToCapture())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Creates the analytics instance at startup so onResume can use it.
        getFirebaseAnalytics();
    }
    public PalmApp getApp() {
        return PalmApp.instance;
    }

    @Override
    protected void onResume() {
        // The screen is logged under the activity's simple class name, so each subclass is
        // reported separately.
        getFirebaseAnalytics().setCurrentScreen(this, getClass().getSimpleName(), null/* class override */);
        DLog.d("FAnalytics", "setCurrentScreen: " + getClass().getSimpleName());
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed here so a shown dialog does not stay up after the activity is no longer
        // visible.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose, not clear: pending requests are cancelled and later additions are disposed at
        // once.
        disposable.dispose();
    }
    /**
     * Tracks the request, so it is disposed with the activity. When no network is connected it
     * also shows an alert.
     */
    public void requestNetwork(Disposable disposable) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        /**
         * 네트워크 연결이 가능한지 확인한다.
         */
        if (networkInfo == null || !networkInfo.isConnected()) {
            // Being offline does not stop the request; it is still added below so it is disposed
            // with the activity.
            alert(getString(R.string.network_doesnt_work));
        }
        this.disposable.add(disposable);
    }
    private void openLoginActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }
    @Override
    public void unauthorized(Throwable throwable) {
        // The progress bar is hidden first, whatever branch follows.
        hideProgress();

        if (!(throwable instanceof HttpException)) {
            // Errors that are not HTTP errors are only logged, with "ERROR" when the message is
            // empty.
            DLog.e("unauthorized", !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "ERROR");
            return;
        }

        HttpException exception = (HttpException) throwable;
        int code = exception.code();
        // Both 401 and 403 mean a lost session: confirming the dialog opens the login screen.
        // Nothing is shown while the activity is finishing.
        if (code == 401 || code == 403) {
            if (isFinishing()) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.logout_reasons)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        dialog.dismiss();
                        openLoginActivity();
                    });
            // Stored so onStop and finish can dismiss it.
            alertDialog = builder.show();
            return;
        }

        // With no error body there is nothing to show, so the error is ignored.
        if (exception.response().errorBody() == null) return;

        // Stays empty if reading the body fails; Gson then returns null for the empty string, and
        // the generic sorry message is shown.
        String errorBody = "";
        try {
            errorBody = exception.response().errorBody().string();
        } catch (IOException ignored) {
        }

        ResponseDTO response;
        try {
            // Malformed JSON throws here and falls into the catch, which also shows the generic
            // message.
            response = new Gson().fromJson(errorBody, new TypeToken<ResponseDTO<String>>() {
            }.getType());
            if (response == null) {
                alert(getString(R.string.sorry_for_use));
                return;
            }
            // An empty result message is handled like a missing body.
            if (TextUtils.isEmpty(response.getResultMessage())) {
                alert(getString(R.string.sorry_for_use));
                return;
            }
            // The server's message is shown in lower case; for example, "Invalid Token" becomes
            // "invalid token".
            String message = response.getResultMessage().toLowerCase();
            DLog.e("http exception", response.toString());
            alert(message);

        } catch (Exception exp) {
            DLog.e("Palm", exp.getMessage());
            alert(getString(R.string.sorry_for_use));
        }
    }

    public void bottomToTopAnimation() {
        // Each pair is the enter animation of the incoming screen and the exit animation of the
        // outgoing one; call right after startActivity or finish.
        overridePendingTransition(R.animator.bottom_to_top, R.animator.disappear);
    }
    public void topToBottomAnimation() {
        overridePendingTransition(R.animator.appear, R.animator.top_to_bottom);
    }
    public void openFromRight() {
        overridePendingTransition(R.animator.right_to_left, R.animator.disappear);
    }
    public void closeFromRight() {
        overridePendingTransition(R.animator.disappear, R.animator.left_to_right);
    }
    public void openFromLeft() {
        overridePendingTransition(R.animator.from_left_open, R.animator.disappear);
    }
    public void closeFromLeft() {
        overridePendingTransition(R.animator.from_left_close, R.animator.disappear);
    }
    @Override
    public NetService getNetService() {
        return netService;
    }
    @Override
    public void addRequest(Disposable disposable) {
        // Goes through requestNetwork, so requests added via BaseInterface get the connectivity
        // check and disposal too.
        requestNetwork(disposable);
    }
    public NoAuthService getNoAuthService() {
        return noAuthService;
    }
    @Override
    public String getUUID() {
        return prefManager.getUUID();
    }
    @Override
    public String getToken() {
        return prefManager.getToken();
    }
    public void setProgressBar() {
        // Call after setContentView with a layout that has R.id.progress; otherwise the bar stays
        // null.
        progressBar = findViewById(R.id.progress);
    }
    public void showProgress() {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    public void hideProgress() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
    public void alert(String message) {
        // Skipped while finishing. Each call replaces the stored reference, so only the latest
        // dialog is dismissed later.
        if (isFinishing()) return;

        alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                .show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to IAPBaseFragment instances that report availableToBillingProcess;
        // other fragments get nothing from here.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof IAPBaseFragment)
                if (((IAPBaseFragment) fragment).availableToBillingProcess())
                    fragment.onActivityResult(requestCode, resultCode, data);
    }
    public void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        // The old fragment is not put on the back stack, so Back does not return to it.
        transaction.disallowAddToBackStack();
        // Lets the swap happen even after state was saved; the change can be lost if the activity
        // is restored.
        transaction.commitAllowingStateLoss();
        // Rebuilds the options menu for the new fragment.
        invalidateOptionsMenu();
    }
    public FirebaseAnalytics getFirebaseAnalytics() {
        // Created on first use and reused after that.
        if (firebaseAnalytics == null) firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        return firebaseAnalytics;
    }
    @Override
    public void finish() {
        // Dismissed and dropped before finishing so the dialog does not outlive the window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        super.finish();
    }
    public CompositeDisposable getDisposable() {
        return disposable;
    }

    public void alertNewVersion() {
        // This dialog is not stored in alertDialog, so onStop and finish do not dismiss it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.need_to_update)
                .setPositiveButton("OK", (dialog, which) -> {
                    onShowReview();
                    dialog.dismiss();
                })
                .show();
    }
    private void onShowReview() {
        final String appName = getPackageName();
        try {
            // The market link opens the Play Store app; if no activity handles it, the store's web
            // page for this package opens instead.
            Uri uri = Uri.parse("market://details?id=" + appName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
}
