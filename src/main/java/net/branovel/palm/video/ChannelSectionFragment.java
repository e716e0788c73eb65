/*
 * Shows a paged list of channels fetched from the network service, with pull-to-refresh and
 * infinite scrolling. loadData() asks for the current page unless that page's response has already
 * been recorded. Its observer appends the channels, stores the server's last-page flag and marks
 * the page loaded. The scroll listener then moves to the next page, and onRefresh() resets all of
 * that state through clear() before asking for page 0 again. Tapping a channel opens
 * ChannelDetailActivity, after a password dialog and a server check when the channel has a
 * password. Loads asked for before attachment can be run again from onResume().
 */
package net.branovel.palm.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.channel.ChannelDetailActivity;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.adapter.ChannelRecylerAdapter;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.dto.ResponseDTO;

import retrofit2.HttpException;

public class ChannelSectionFragment extends BaseFragment implements DatasourceDelegate<Channel>, ApiListener,
        DataSelectCallback<Channel>, SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {

    /**
     * Starts empty and is reset to empty by clear(). The channel request never sends it; here it
     * only decides whether a load asked for before attachment is retried in onResume().
     */
    private String keyword;

    /**
     * Page numbers whose responses have arrived and been appended. loadData() skips these pages,
     * the scroll listener moves past them, and clear() empties the set.
     */
    private Set<Integer> loadedPages = new HashSet<>();
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChannelRecylerAdapter adapter;
    /**
     * List the adapter reads through getCount() and getItem(). Only addDatas() makes it longer and
     * only clear() empties it.
     */
    private List<Channel> datas = new ArrayList<>();
    private TextView empty;
    /**
     * Run at the end of clear(), after every field has been reset.
     */
    private IReloadCallback reloadCallback;

    /**
     * Read from the "block" argument in onCreateView(). When true, onViewCreated() shows the empty
     * state instead of loading the first page.
     */
    private boolean block = false;
    /**
     * Set when loadData() runs before the fragment is attached and a keyword is present.
     * onResume() then runs the load once and resets the flag.
     */
    private boolean prevent = false;
    /**
     * Zero-based page index sent with the request. Each response's page.number is compared with
     * it.
     */
    private int page = 0;
    /**
     * Taken from each response's last flag. While it is true the scroll listener stops fetching;
     * clear() sets it back to false.
     */
    private boolean last = false;
    private LinearLayoutManager linearLayoutManager;


    public ChannelSectionFragment() {
        this.keyword = "";
    }


    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public boolean isLast() {
        return last;
    }

    public void setReloadCallback(IReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here, before onViewCreated() uses block to choose between loading
        // and showing the empty state.
        if (getArguments() != null) {
            block = getArguments().getBoolean("block");
        }
        return inflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set a listener to refresh the list
        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // Pulling to refresh calls this fragment's onRefresh().
        this.swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);

        adapter = new ChannelRecylerAdapter(this, this);

        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);

        listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat
                .getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());

        // In block mode no request is made yet, so toggleListView() sees an empty list and shows
        // the empty view.
        if (block) {
            toggleListView();
        } else {
            loadData();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The page number advances only while the server has not marked the last page,
                // and only past a page that has arrived; a page that failed is asked again. Once
                // last is true, scrolling to the end fetches nothing.
                if (!isLast()) {
                    if (loadedPages.contains(getPage())) setPage(getPage() + 1);
                    loadData();
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reruns a load that was dropped because it came before attachment. This happens only in
        // block mode with a keyword set, and clearing prevent keeps it to one rerun.
        if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
            this.loadData();
            prevent = false;
        }
    }

    @Override
    public void loadData() {
        // Nothing is requested while the fragment is detached. With a non-empty keyword the call
        // is remembered in prevent, so onResume() can make it later.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if (!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }

        // Skips a page whose response was already recorded in onNext(). For example, a refresh
        // gesture straight after page 0 arrived asks again only after clear() has emptied the set.
        if (loadedPages.contains(getPage())) {
            DLog.i(this.getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(this.getClass().getCanonicalName(), "load page: " + getPage());

        // The request runs on the io scheduler and results come back on the main thread, so the
        // observer may touch views. Token, device id and language come from the base fragment; the
        // page comes from getPage().
        final Observable<ResponseDTO<Page<Channel>>> responseDTOObservable = getNetService()
                .channel(getToken(), getUUID(), languageKey, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Channel>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Channel>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Channel>> dto) {
                // This local page shadows the int field; getPage() still reads the field.
                Page<Channel> page = dto.getResultObject();
                // A page asked for before a refresh reset the list is dropped, so getPage() below
                // is the page of this response.
                if (page.number != getPage()) return;
                List<Channel> items = page.content;

                // The flag and page are recorded before the list grows, so a scroll triggered by
                // the new items sees them.
                setLast(page.last);
                loadedPages.add(getPage());
                addDatas(items);
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the base fragment's unauthorized(). Rx does not call onComplete()
                // after onError(), so a failed load leaves the list and empty views as they were.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The list and empty views are switched only after a successful stream ends.
                toggleListView();
            }
        };

        // Subscribing starts the request; the observer is then also handed to the base fragment's
        // requestNetwork().
        responseDTOObservable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
    }

    /**
     * Shows the list only when it holds at least one channel and the empty view otherwise. With 0
     * channels the list is GONE and the empty text is VISIBLE; with 3 it is the other way round.
     */
    public void toggleListView() {
        DLog.i("count", "scores: " + datas.size());
        listView.setVisibility(datas!=null&&datas.size() > 0 ? View.VISIBLE : View.GONE);
        empty.setVisibility(datas!=null&&datas.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }


    @Override
    public Channel getItem(int position) {
        return this.datas.get(position);
    }

    /**
     * Appends the channels and redraws the whole list. The adapter is null before onViewCreated(),
     * so the list may fill before any view exists.
     */
    public void addDatas(List<Channel> datas) {
        this.datas.addAll(datas);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns to the starting state: empty keyword, page 0, not last, no channels, no loaded
     * pages. Then it notifies the adapter and the reload callback, in that order.
     */
    @Override
    public void clear() {
        this.keyword = "";
        this.page = 0;
        this.last = false;

        this.datas.clear();
        this.loadedPages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (reloadCallback != null) {
            reloadCallback.reload();
        }
    }

    /**
     * A channel with a password first goes through the password dialog and server check; any other
     * channel opens at once.
     */
    @Override
    public void onItemSelect(int position, Channel item) {
        if (item.isHasPassword()) {
            showAuthCheck(item);
        } else {
            this.next(item);
        }
    }


    /**
     * Passes the channel as a Parcelable under "item" and starts the detail screen with the base
     * fragment's slide-in transition.
     */
    private void next(Channel item) {
        Bundle args = new Bundle();
        args.putParcelable("item", item);

        Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
        intent.putExtras(args);
        startActivity(intent);
        openFromRight();
    }

    /**
     * clear() sets the page to 0 and empties loadedPages, so the loadData() call that follows
     * always sends a request. The spinner stops at once instead of waiting for the response.
     */
    @Override
    public void onRefresh() {
        this.clear();
        this.loadData();

        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    /**
     * Pressing Done on the keyboard and pressing Confirm both send the typed password to
     * checkAuth(). Only Confirm dismisses the dialog; Cancel closes it without a check.
     */
    public void showAuthCheck(Channel item) {
        View dialogType = View.inflate(context, R.layout.video_auth, null);
        final EditText password = dialogType.findViewById(R.id.password);

        AlertDialog.Builder authCheckDialog = new AlertDialog.Builder(context);

        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the check starts.
        password.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkAuth(item, password.getText().toString());
            }
            return false;
        });

        password.setOnFocusChangeListener((view, b) -> {
            // The keyboard request is posted to the field's queue so it runs after the current
            // focus change has finished. It runs whenever focus changes; the flag b is not
            // checked.
            password.post(() -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(password, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        });
        // Focus is asked for after the listener is set, so the keyboard request above fires when
        // the dialog opens.
        password.requestFocus();

        authCheckDialog.setView(dialogType)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    checkAuth(item, password.getText().toString());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) ->
                        dialog.dismiss()).show();
    }

    /**
     * Sends the password and channel id to the server. A true result opens the channel through
     * next(); false shows a wrong-password message. Any result code other than "ok" ends with no
     * message.
     */
    public void checkAuth(Channel item, String password) {
        final Observable<ResponseDTO<Boolean>> responseDTOObservable = getNetService()
                .checkChannelAuth(getToken(), getUUID(), languageKey, password, item.getChannelId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Boolean>> disposableObserver = new DisposableObserver<ResponseDTO<Boolean>>() {
            @Override
            public void onNext(ResponseDTO<Boolean> rt) {
                DLog.i(this.getClass().getCanonicalName(), rt.getResultCode());
                hideProgress();

                if (!rt.getResultCode().equals("ok")) return;

                Boolean auth = rt.getResultObject();
                // The Boolean is unboxed here, so the result object must be present whenever the
                // code is "ok".
                if (auth) {
                    next(item);
                } else {
                    new AlertDialog.Builder(context).setMessage(R.string.wrong_password)
                            .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss()).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Picks the error text: an HTTP 401 reads as a wrong password, and any other
                // failure, HTTP or not, shows the general apology.
                String message = getString(R.string.sorry_for_use);
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    if (httpException.code() == 401) {
                        message = getString(R.string.wrong_password);
                    }
                }
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss()).show();
            }

            @Override
            public void onComplete() {
            }
        };

        responseDTOObservable.subscribeWith(disposableObserver);
        this.requestNetwork(disposableObserver);
    }

}
