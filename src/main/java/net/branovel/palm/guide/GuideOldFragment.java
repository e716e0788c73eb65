/*
 * Paged guide list. onViewCreated builds the RecyclerView with this fragment as both data source
 * and selection callback, then loads page 0 unless the block argument is set. loadData requests
 * one page on an IO thread, records its number and appends its items on the main thread, then
 * switches between list and empty view. Scrolling to the end advances the page, pull-to-refresh
 * resets everything and starts over, and a keyword load attempted before attach is deferred to
 * onResume.
 */
package net.branovel.palm.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.Locale;
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.ScrollToTopInterface;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.dto.ResponseDTO;

public class GuideOldFragment extends BaseFragment implements DatasourceDelegate<Front>, ApiListener, DataSelectCallback<Front>,
        SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {

    private RecyclerView             listView;

    private TextView                 empty;

    private SwipeRefreshLayout       swipeRefreshLayout;

    private FrontRecylerAdapter      adapter;
    /**
     * Page numbers already returned by the server; loadData skips any page in this set so the same
     * items are not appended twice.
     */
    private final Set<Integer>       loadedPages = new HashSet<>();
    /**
     * Backing list read by the adapter; it only grows until clear empties it.
     */
    private final List<Front>        datas       = new ArrayList<>();
    private LinearLayoutManager      linearLayoutManager;

    /**
     * block comes from the arguments and suppresses the first load; prevent marks a keyword load
     * that arrived before attach and must run again in onResume.
     */
    private boolean                  block       = false;
    private boolean                  prevent     = false;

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
        return this.page;
    }

    @Override
    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public boolean isLast() {
        return this.last;
    }

    /**
     * page is the next page to request, starting at 0; last mirrors the server's flag and stops
     * infinite scroll; keyword is only tested for emptiness in this class.
     */
    private int     page    = 0;
    private boolean last    = false;
    private String  keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before inflating so onViewCreated can choose between loading and showing the
            // empty state.
            block = getArguments().getBoolean("block");
        }
        View view = inflater.inflate(R.layout.playlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);
        adapter = new FrontRecylerAdapter(this, this);

        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());
        // With block set nothing is fetched here and the empty view shows until a deferred keyword
        // load runs on resume.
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
                if (!isLast()) {
                    // The page is advanced before loadData so the request uses the new number;
                    // once last is true, reaching the end requests nothing more.
                    setPage(getPage() + 1);
                    loadData();
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the load deferred while detached, then clears prevent so it happens only once.
        if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
            loadData();
            prevent = false;
        }
    }

    /**
     * try to load more items
     */
    @Override
    public void loadData() {
        if (!isAdded()) {
            // when resume, #loadData has been called before attach
            DLog.i("JLPalm", "do not attached!");
            // Only a keyword load is remembered; without a keyword the call is simply dropped.
            if (!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }
        // Example: after page 2 arrives, loadedPages holds 2, so another call while page is 2
        // returns here without a request.
        if (loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }
        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
        // subscribeOn IO keeps the request off the main thread, and observeOn main delivers
        // results where views may be touched.
        Observable<ResponseDTO<Page<Front>>> observable = getNetService()
            .front(getToken(), getUUID(), languageKey, getPage())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Front>>> observer = new DisposableObserver<ResponseDTO<Page<Front>>>() {

            @Override
            public void onNext(ResponseDTO<Page<Front>> dto) {
                Page<Front> page = dto.getResultObject();
                List<Front> resultList = page.content;

                setLast(page.last);
                // page.number from the response is recorded, not the requested page, so the guard
                // matches what the server says it returned.
                loadedPages.add(page.number);
                addDatas(resultList);
            }

            @Override
            public void onError(Throwable e) {
                // On error onComplete is not called, so the list and empty views keep their
                // previous visibility.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Runs after onNext, so the visibility reflects the items just added.
                toggleListView();
            }
        };
        observable.subscribeWith(observer);
        requestNetwork(observer);
    }

    public void toggleListView() {
        DLog.i("count", "scores: " + datas.size());
        // Example: zero items hides the list and shows the empty text; one or more does the
        // reverse.
        boolean hasItems = (datas.size() > 0);
        listView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Front getItem(int position) {
        // The adapter asks only for positions below getCount, which reads the same list.
        return datas.get(position);
    }

    public void addDatas(List<Front> list) {
        datas.addAll(list);
        // adapter is null until onViewCreated, so data added earlier is stored but not announced.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Resets keyword, paging fields and the page guard together so the next loadData requests
        // page 0 again.
        keyword = "";
        page = 0;
        last = false;
        this.datas.clear();
        loadedPages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelect(int position, Front item) {
        Intent intent = new Intent(getActivity(), FrontDetailActivity.class);
        intent.putExtra("TITLE", item.getTitle());
        // Joins the site address, languageKey, the front_detail resource and the id; Locale.US
        // keeps %d in ASCII digits, so id 7 ends the URL with ?id=7.
        intent.putExtra("META_DATA", String.format(Locale.US, "%s/palm/api/%s%s?id=%d", getString(R.string.palmSiteAddress), languageKey, getString(R.string.front_detail), item.getFrontId()));
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void onRefresh() {
        clear();
        loadData();
        // The spinner stops at once, not when the new page arrives, since loadData returns before
        // the request finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        // listView is null before onViewCreated, so a call then does nothing.
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }
}
