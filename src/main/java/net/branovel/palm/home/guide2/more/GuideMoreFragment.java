/*
 * Shows the paged list of additional guides with pull-to-refresh, infinite scroll and an
 * empty-state label, and opens a guide's detail screen when one is tapped. The fragment is both
 * its adapter's data source and its tap handler, so datas, page, last and loadedPages are shared
 * state. loadData fetches the current page, and the response appends to datas and records which
 * page it answered. The scroll listener advances page only while last is false. With the "block"
 * argument set, the first load is skipped and the empty state is shown.
 */
package net.branovel.palm.home.guide2.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import net.branovel.palm.home.WordDetailActivity;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.GuideDTO;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.dto.ResponseDTO;

public class GuideMoreFragment extends BaseFragment implements
        DatasourceDelegate<GuideDTO>,
        ApiListener,
        DataSelectCallback<GuideDTO>,
        SwipeRefreshLayout.OnRefreshListener, ScrollToTopInterface {
    /**
     * Page numbers already answered by the server; loadData returns early for any page in this
     * set, and only clear empties it.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    private final List<GuideDTO> datas = new ArrayList<>();
    /**
     * Taken from the "block" argument; when true, the view shows the empty state on creation
     * instead of loading, and a load happens later only through onResume.
     */
    private boolean block = false;
    /**
     * Set when loadData is called while the fragment is not added and a keyword is present;
     * onResume replays that load once, but only in block mode.
     */
    private boolean prevent = false;
    //paging
    private int page = 0;
    /**
     * Server flag saying the most recently answered page was the final one; while it is true,
     * scrolling to the end requests nothing more.
     */
    private boolean last = false;
    /**
     * Used only to decide whether a deferred load is replayed; the request itself does not send
     * it.
     */
    private String keyword = "";
    //views
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listView;
    private TextView empty;
    private LinearLayoutManager linearLayoutManager;
    private GuideMoreRecylerAdapter adapter;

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            block = getArguments().getBoolean("block");
        }
        return inflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        empty = view.findViewById(R.id.empty);
        // The fragment is passed twice, as the item source and as the tap handler.
        adapter = new GuideMoreRecylerAdapter(this, this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);

        listView.addOnScrollListener(createInfiniteScrollListener());

        if (block) {
            toggleListView();
        } else {
            loadData();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // If page 2 has arrived with last false, reaching the end raises page to 3 and
                // loadData fetches it; once last is true, nothing happens.
                if (!isLast()) {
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
        // All three conditions must hold: block mode, a non-empty keyword and a load deferred
        // through prevent. The flag is cleared after one retry.
        if (block && !TextUtils.isEmpty(getKeyword()) && prevent) {
            loadData();
            prevent = false;
        }
    }

    @Override
    public void loadData() {
        // A call made while the fragment is not added is dropped; it is remembered in prevent only
        // when a keyword is set.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            if (!TextUtils.isEmpty(getKeyword())) {
                prevent = true;
            }
            return;
        }

        if (loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());

        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where datas and the views are touched. The page number is sent along with languageKey
        // and "homeMid".
        Observable<ResponseDTO<Page<GuideDTO>>> observable = getNetService()
                .getGuideMore(getToken(), getUUID(), languageKey, "homeMid", getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<GuideDTO>>> disposable = new DisposableObserver<ResponseDTO<Page<GuideDTO>>>() {
            @Override
            public void onNext(ResponseDTO<Page<GuideDTO>> dto) {
                // Content is appended, never replaced, so pages pile up in the order their
                // responses arrive.
                Page<GuideDTO> guideDTOPage = dto.getResultObject();
                List<GuideDTO> guides = guideDTOPage.content;
                // The page recorded here is the one the response answers.
                setLast(guideDTOPage.last);
                loadedPages.add(guideDTOPage.number);
                addDatas(guides);
            }

            @Override
            public void onError(Throwable e) {
                // After onError, RxJava does not call onComplete, so a failed request leaves the
                // list/empty visibility unchanged.
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The visibility is updated only once the whole response has been added to datas.
                toggleListView();
            }
        };

        observable.subscribeWith(disposable);
        requestNetwork(disposable);
    }

    public void toggleListView() {
        DLog.i("count", "scores: " + getCount());
        // Either the list or the empty label is shown, never both; with 0 items the list is GONE
        // and the label VISIBLE.
        boolean hasData = getCount() > 0;
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public GuideDTO getItem(int position) {
        return datas.get(position);
    }

    public void addDatas(List<GuideDTO> items) {
        // The whole list is redrawn, not just the appended range; the null check covers calls made
        // before onViewCreated has created the adapter.
        this.datas.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        // Returns paging to the state of a fresh fragment, so the next loadData fetches page 0
        // again rather than treating it as already loaded.
        this.keyword = "";
        this.page = 0;
        this.last = false;
        this.datas.clear();
        loadedPages.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelect(int position, GuideDTO selectedItem) {
        Intent intent = new Intent(getActivity(), WordDetailActivity.class);
        intent.putExtra("TITLE", selectedItem.getTitle());
        // The detail address joins the site address resource, the language key, the guide_detail
        // resource and the numeric id; Locale.US keeps %d in ASCII digits whatever the device
        // locale.
        intent.putExtra("META_DATA", String.format(Locale.US, "%s/palm/api/%s%s?id=%d", getString(R.string.palmSiteAddress), languageKey, getString(R.string.guide_detail), selectedItem.getId()));
        startActivity(intent);
        openFromRight();
    }

    @Override
    public void onRefresh() {
        clear();
        loadData();
        // The spinner is stopped right away rather than when data arrives, because loadData
        // returns once the request has started.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }
}
