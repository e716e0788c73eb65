/*
 * Lists purchasable subscription products and drives buying them through the billing client, with
 * the receipt checked by the server. On every resume it fetches product identifiers from the
 * server once, hands the billing client's SKU details for them to PurchasableUtils with the local
 * subscription DAO, and loads the DAO rows whose SKU is among those identifiers into a map that
 * backs the list adapter. Selecting a row first re-fetches the user: a result code other than "ok"
 * sends the user to login, otherwise confirmation dialogs lead to purchase(), and verify() posts a
 * receipt to the server before the user is reloaded. The ids list and the SKU-keyed map are the
 * state these steps share.
 */
package net.branovel.palm.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.IAPBaseFragment;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.adapter.SkuRecylerAdapter;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Subscription;
import net.branovel.palm.model.User;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.repository.entity.SubscriptionRealm;
import net.branovel.palm.score.PurchasableUtils;
import net.branovel.palm.store.iap.VerifyIAPDelegate;

/**
 * Regardless of store type, user can subscribe only one to use all contents.
 *
 * @see StoreFragment
 */
public class SubscriptionFragment extends IAPBaseFragment implements DataSelectCallback<SubscriptionRealm>,
        DatasourceDelegate<SubscriptionRealm>, SwipeRefreshLayout.OnRefreshListener,
        VerifyIAPDelegate, ScrollToTopInterface {

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listView;
    private TextView empty;
    private SkuRecylerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Product identifiers from the server; once non-empty, getSubscriptions skips the network and
     * only reloads from the DAO. The map below holds the displayed rows keyed by SKU.
     */
    private List<String> ids = new ArrayList<>();
    // currentDatas
    private Map<String, SubscriptionRealm> datas = new HashMap<>();

    public SubscriptionFragment() {
        // to doNothing
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlist, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBillingProcess();

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        empty = view.findViewById(R.id.empty);

        adapter = new SkuRecylerAdapter(this, this);
        // LayoutManager
        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(
                ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume; after the first fetch that returns identifiers, later resumes only
        // reread the local DAO.
        getSubscriptions();
    }



    @Override
    public void onItemSelect(int position, SubscriptionRealm skuRealm) {
        checkUser(position, skuRealm);
    }


    /**
     * check User
     */
    private void checkUser(final int position, final SubscriptionRealm skuRealm) {

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer can show dialogs and start activities directly.
        Observable<ResponseDTO<User>> observable = getNetService().getUser(getToken(), getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<User>> disposableObserver = new DisposableObserver<ResponseDTO<User>>() {
            @Override
            public void onNext(ResponseDTO<User> result) {
                DLog.i(getClass().getCanonicalName(), result.getResultCode());

                // Any code other than "ok" is treated as not logged in; finishing the activity
                // after starting LoginActivity keeps back navigation from returning here.
                if (!result.getResultCode().equals("ok")) {
                    // return to login activity
                    startActivity(new Intent(baseActivity, LoginActivity.class));
                    baseActivity.finish();
                } else {
                    // The fetched user is stored before purchaseProcess, which reads the
                    // subscription flags from getApp().getCurrentUser().
                    getApp().setCurrentUserAndLogin(result.getResultObject());
                    purchaseProcess(position, skuRealm);
                }
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // to do-nothing
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);

    }


    /**
     * purchaseProcess
     */
    private void purchaseProcess(final int position, final SubscriptionRealm skuRealm) {

        // The SKU is lowercased before the check. If it counts as a subscription item and the user
        // already holds any one of the four subscription flags, only a notice is shown and nothing
        // is bought; items that are not subscription items skip this check.
        if (PurchasableUtils.isSubscriptionItem(skuRealm.getSku().toLowerCase())) {
            if (getApp().getCurrentUser().isSubscription()
                    || getApp().getCurrentUser().isVideoSubscription()
                    || getApp().getCurrentUser().isVideoSpecialSubscription()
                    || getApp().getCurrentUser().isSoundSpecialSubscription()) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.already_has_subscription)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            dialog.dismiss();
                        }).show();
                return;
            }
        }

        new AlertDialog.Builder(context)
                .setMessage(R.string.really_buy_it)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    showProgress();
                    // The fragment passes itself as the VerifyIAPDelegate, whose verify() below
                    // sends the receipt and signature to the server.
                    purchase(skuRealm.getSku(), SubscriptionFragment.this);
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                }).show();
    }


    /**
     * Server(Play Console) -> Local
     */
    private void getSubscriptions() {
        // A null or empty list both mean the identifiers are not known yet, so the server is
        // asked; otherwise only the local load runs.
        if ((ids != null) && (ids.size() > 0)) {
            loadData();
            return;
        }

        Observable<ResponseDTO<Page<Subscription>>> observable = getNetService()
                .getsubscriptionlist(getToken(), getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Subscription>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Subscription>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Subscription>> result) {
                Page<Subscription> page = result.getResultObject();

                // A fresh list replaces any earlier one, so identifiers from a previous response
                // do not pile up.
                ids = new ArrayList<>();

                for (Subscription subscription : page.content) {
                    ids.add(subscription.getIdentifier());
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                // The query asks for every identifier from the server response, as the in-app
                // product type.
                params.setSkusList(ids)
                        .setType(BillingClient.SkuType.INAPP);

                getSkudetails(params);
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
                hideProgress();
            }

            @Override
            public void onComplete() {
                // The local load starts when the server call completes; the SKU query started in
                // onNext answers on its own callback, which does not start another load.
                loadData();
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }



    // asynchronous query
    private void getSkudetails(SkuDetailsParams.Builder skuDetailsParams) {
        getBillingClient()
                .querySkuDetailsAsync(skuDetailsParams.build(), (responseCode, skuDetailsList) -> {
                    DLog.i("subscription", "responseCode: " + responseCode.getResponseCode());
                    // Only an OK response with a non-null list is passed on; any other response is
                    // just logged.
                    if ((responseCode.getResponseCode()) == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            PurchasableUtils.addSubscription(getDisposable(), getSubscriptionDao(), skuDetails);
                        }
                    }
                });
    }


    /**
     * Local -> Client
     */
    public void loadData() {
        DLog.i("subscription", "loadData");

        getDisposable().add(
        getSubscriptionDao().findAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriptions -> {

                    for (SubscriptionRealm subscription : subscriptions) {

                        // Only rows whose SKU is in ids are shown, so local rows for products the
                        // server no longer returns stay hidden. The map is keyed by SKU, so a
                        // repeated SKU overwrites its entry, and it is not cleared here: entries
                        // from an earlier load stay unless clear() ran first, as onRefresh does.
                        if (ids.contains(subscription.getSku())) {
                            datas.put(subscription.getSku(), subscription);
                        }

                    }

                    adapter.notifyDataSetChanged();

                    toggleListView();
                }));
    }


    public void toggleListView() {

        boolean hasData;
        // With zero entries the list is hidden and the empty text is shown; with one or more it is
        // the reverse.
        hasData = (datas.size() > 0);

        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);

        hideProgress();

    }


    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public SubscriptionRealm getItem(int position) {
        // The values are copied into a new list on every call, in HashMap iteration order, which
        // follows neither insertion nor SKU order but stays the same while the map is unchanged.
        // With three entries, getItem(2) builds a three-item list and returns its last element.
        return new ArrayList<>(datas.values()).get(position);
    }


    public void clear() {
        datas.clear();
        // The adapter is created in onViewCreated, so clear() may run before it exists.
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // A refresh empties the map and rereads only the local DAO; the identifier list from the
        // server is kept and not fetched again.
        clear();
        loadData();

        // The spinner stops at once, without waiting for the asynchronous load.
        swipeRefreshLayout.setRefreshing(false);
    }


    // to verify the purchase using Server-Side
    @Override
    public void verify(final String receipt, String signature) {
        showProgress();

        Observable<ResponseDTO<Boolean>> observable = getNetService()
                .buySubscription(getToken(), getUUID(), languageKey, receipt, signature)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> result) {
                hideProgress();

                // A non-empty detail message from the server takes priority: it is shown and
                // processing stops, even when the result object is true.
                if (!TextUtils.isEmpty(result.getDetailMessage())) {
                    alert(result.getDetailMessage());
                    return;
                }

                // A null result object counts as false, so only an explicit true moves on to
                // reloading the user.
                if (result.getResultObject() == null ? true : !result.getResultObject()) {
                    alert(context.getString(R.string.sorry_for_use));
                    return;
                }

                // The user is fetched again so the stored user carries the subscription flags as
                // they stand after the purchase.
                reloadUserInfo();
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // to do nothing
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }


    private void reloadUserInfo() {

        Observable<ResponseDTO<User>> observable = getNetService().getUser(getToken(), getUUID(), languageKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<User>> disposableObserver = new DisposableObserver<ResponseDTO<User>>() {
            @Override
            public void onNext(ResponseDTO<User> result) {
                DLog.i(getClass().getCanonicalName(), result.getResultCode());

                hideProgress();

                // Here a code other than "ok" just keeps the stored user; nothing sends the user
                // to login.
                if (!result.getResultCode().equals("ok"))
                    return;

                getApp().setCurrentUserAndLogin(result.getResultObject());
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // to do-nothing
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }


    @Override
    public void scrollToTop() {
        // listView is assigned in onViewCreated, and StoreFragment may forward this call before
        // this page's view exists.
        if (listView != null) listView.scrollToPosition(0);
    }
}
