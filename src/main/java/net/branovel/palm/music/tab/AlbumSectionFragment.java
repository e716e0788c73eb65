/*
 * Shows a pull-to-refresh, endlessly scrolling list of albums fetched page by page from the
 * network service, and opens a detail screen for a tapped album. The fragment is its own data
 * source: the adapter reads items through getCount and getItem and reports taps back to
 * onItemSelect. The page, last and loadedPages state decides what loadData requests. Scrolling to
 * the end advances the page, while a refresh clears the state and starts again from page 0.
 */
package net.branovel.palm.music.tab;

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
import java.util.Set;

import net.branovel.palm.R;
import net.branovel.palm.album.AlbumDetailActivity;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.main.ApiListener;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.main.adapter.AlbumRecyclerAdapter;
import net.branovel.palm.model.Album;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.dto.ResponseDTO;

public class AlbumSectionFragment extends BaseFragment implements DataSelectCallback<Album>,
        DatasourceDelegate<Album>, ApiListener, SwipeRefreshLayout.OnRefreshListener {
    private AlbumRecyclerAdapter adapter;
    private TextView empty;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Page numbers the server has already answered; loadData returns early for any page found
     * here, so an answered page is not fetched again until clear empties the set.
     */
    protected Set<Integer> loadedPages = new HashSet<>();
    private List<Album> datas = new ArrayList<>();

    private boolean block = false;
    /**
     * Set when loadData is called before the fragment is attached while a keyword is present,
     * marking a load to retry in onResume.
     */
    private boolean prevent = false;
    private int page = 0;
    /**
     * Becomes true once the server reports the last page; after that, scroll-end stops advancing
     * the page.
     */
    private boolean last = false;
    private String keyword = "";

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        empty = view.findViewById(R.id.empty);
        adapter = new AlbumRecyclerAdapter(this, this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.listview);
        listView.setLayoutManager(linearLayoutManager);
        listView.addItemDecoration(new SimpleDividerItemDecoration(
                ContextCompat.getDrawable(context, R.drawable.divider)
        ));
        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(createInfiniteScrollListener());
        // When block is set, the list is only shown or hidden based on what datas already holds;
        // otherwise the current page is requested.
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
                // Example: with page 2 loaded and last false, reaching the end sets page 3 and
                // requests it; once a response sets last, further scroll-ends do nothing.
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
        // A deferred load is retried only when block and prevent are both set and a keyword
        // exists; prevent is then reset so the retry runs once.
        if (block && !TextUtils.isEmpty(getKeyword())) {
            if (prevent && !TextUtils.isEmpty(getKeyword())) {
                loadData();
                prevent = false;
            }
        }
    }

    @Override
    public void loadData() {

        // Requests need an attached fragment. A detached call is dropped, and it is remembered
        // through prevent only when a keyword was set.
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
        DLog.i("JLPalm", "load page: " + getPage());
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks below can touch datas and the views.
        Observable<ResponseDTO<Page<Album>>> call = getNetService()
                .newAlbum(getToken(), getUUID(), languageKey, keyword, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        DisposableObserver<ResponseDTO<Page<Album>>> observer = new DisposableObserver<ResponseDTO<Page<Album>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Album>> responseBody) {
                Page<Album> data = responseBody.getResultObject();
                List<Album> list = data.content;
                // The page is recorded as loaded only when its response arrives, and the server's
                // last flag ends further paging.
                setLast(data.last);
                loadedPages.add(getPage());
                addAlbums(list);
            }

            @Override
            public void onError(Throwable e) {
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // Visibility is updated once the stream completes, after onNext has appended the
                // items.
                toggleListView();
            }

        };
        call.subscribeWith(observer);
        requestNetwork(observer);
    }

    @Override
    public void onItemSelect(int position, Album item) {
        // The tapped album travels to AlbumDetailActivity as the album extra.
        Intent intent = new Intent(getActivity(), AlbumDetailActivity.class);
        intent.putExtra("album", item);
        startActivity(intent);
    }

    /**
     * Toggle list view empty view
     */
    public void toggleListView() {
        DLog.i("count", "" + datas.size());
        // An empty datas hides the list and shows the empty view; any item reverses that.
        boolean hasItems = datas.size() > 0;
        listView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Album getItem(int position) {
        return datas.get(position);
    }

    /**
     * add loaded data.
     *
     * @param datas
     */
    public void addAlbums(List<Album> datas) {
        this.datas.addAll(datas);
        // The adapter is created in onViewCreated; until then, items are stored without a redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * clear data;
     */
    @Override
    public void clear() {
        // Resets all paging state, so the next loadData starts again at page 0 with no keyword and
        // no pages marked as loaded.
        this.keyword = "";
        this.page = 0;
        this.last = false;
        this.datas.clear();
        this.loadedPages.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onRefresh() {
        this.clear();
        this.loadData();
        // The spinner is hidden right away; the request started by loadData finishes
        // asynchronously and fills the list later.
        this.swipeRefreshLayout.setRefreshing(false);
    }
}
