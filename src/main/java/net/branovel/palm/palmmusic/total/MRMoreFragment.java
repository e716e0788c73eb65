/*
 * Shows a paged list of sounds from the network service's instrumental call, appending pages as
 * the user scrolls and starting over on swipe-to-refresh. The fragment is both the data source
 * (datas) and the select callback of its SoundSectionRecylerAdapter, and a selected sound is
 * pushed to the player's subject. loadData() skips the call when the fragment is not attached or
 * the page was already asked for, fetches on an io thread and appends on the main thread. page,
 * last and loadedPages together decide which page comes next and whether any is left. onStart()
 * asks for the current page.
 */
package net.branovel.palm.palmmusic.total;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.branovel.palm.common.DLog;
import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.LeftTopSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.databinding.PlaylistBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;

public class MRMoreFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SoundDatasourceDelegate<Sound>,
        DataSelectCallback<Sound> {

    /**
     * Pages asked for, added when the request is sent. loadData() returns early for any page in
     * this set, so repeated onStart or scroll events do not ask for or append the same page twice.
     * A failed request takes its page out again.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    /**
     * Page requests on their way. onRefresh() disposes them, so no answer to a request sent before
     * it lands in datas.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Set in onCreateView and cleared in onDestroyView; the view fields below are copied from it
     * in onViewCreated and outlive it.
     */
    private PlaylistBinding binding;
    private TextView empty;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * All rows loaded so far, in the order the pages arrived; addDatas appends, onRefresh empties,
     * and the adapter reads them through getCount and getItem.
     */
    private final List<Sound> datas = new ArrayList<>();
    private RecyclerView recyclerView;
    private SoundSectionRecylerAdapter adapter;
    /**
     * Zero-based index of the page loadData() asks for next.
     */
    private int page = 0;
    /**
     * Copied from the server's last flag; while true the scroll listener asks for no further page.
     */
    private boolean last = false;
    private LinearLayoutManager linearLayoutManager;

    public MRMoreFragment() {
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isLast() {
        return last;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return (binding = PlaylistBinding.inflate(
                inflater, container, false)).getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = binding.listview;
        empty = binding.empty;
        swipeRefreshLayout = binding.swipeRefresh;
        swipeRefreshLayout.setOnRefreshListener(this);


        linearLayoutManager = new LinearLayoutManager(view.getContext());
        // The fragment is passed twice, once as the data source and once as the select callback.
        adapter = new SoundSectionRecylerAdapter(getDisposable(), this, this, downloadManager);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new LeftTopSpaceItemDecoration(0, getApp().dpToPixel(15)));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Added after linearLayoutManager is created, since the listener is built around it.
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start; a page already in loadedPages is not fetched again when the user
        // returns.
        loadData();
    }

    @NonNull
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // The counter moves before loadData(): after page 0 arrives with last false,
                // reaching the end asks for page 1; a second end event while page 1 is on its way
                // bumps page to 2.
                if(!MRMoreFragment.this.isLast()) {
                    MRMoreFragment.this.setPage(MRMoreFragment.this.getPage() + 1);
                    MRMoreFragment.this.loadData();
                    refreshView(MRMoreFragment.this.recyclerView, MRMoreFragment.this.adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    public void toggleListView() {
        // Counted from datas, so the empty text shows exactly when no row has been loaded.
        boolean hasItems = getCount() > 0;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The list stays visible even when empty; only the empty text is toggled.
        recyclerView.setVisibility(View.VISIBLE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The order matters: drop the requests on their way, clear the rows and tell the adapter,
        // clear the page guard, reset to page 0 and the last flag, then load.
        requests.clear();
        datas.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // start again from the first page so the reload is not skipped
        loadedPages.clear();
        setPage(0);
        setLast(false);
        loadData();
        // The spinner stops at once, not when the new page arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Sound getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int findPosition(String url) {
        // The helper gets a copy of the rows, so it cannot change datas.
        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(datas), url);
    }

    public void loadData() {
        // Returns before the page is marked, so a later call once attached can still load it.
        if(!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            return;
        }

        if(loadedPages.contains(this.getPage())) {
            DLog.i(this.getClass().getCanonicalName(), "prevent reload:" + this.getPage());
            return;
        }

        DLog.i(this.getClass().getCanonicalName(), "load page: " + this.getPage());
        // A page is marked when it is asked for, so a second loadData() while it is on its way
        // asks nothing. A page that failed is taken out again and can be requested again.
        final int requested = this.getPage();
        loadedPages.add(requested);

        // Asks for the current page with the token, UUID and languageKey; network work runs on io
        // and callbacks on the main thread, so onNext may touch datas and the adapter.
        Observable<ResponseDTO<Page<Sound>>> observable = getNetService().
                instrumental(getToken(), getUUID(), languageKey, this.getPage()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Sound>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Sound>>>() {

            @Override
            public void onNext(ResponseDTO<Page<Sound>> dto) {
                Page<Sound> resultObject = dto.getResultObject();
                List<Sound> content = resultObject.content;
                // last is stored before the rows are added, so any scroll event caused by the new
                // rows already sees whether more pages exist.
                setLast(resultObject.last);
                addDatas(content);
            }

            @Override
            public void onError(Throwable e) {
                // Only the guard is undone; page keeps its bumped value, so the next scroll asks
                // for the page after it, while onStart retries this one.
                loadedPages.remove(requested);
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                // The view is toggled only on completion; an error leaves the empty text as it
                // was.
                toggleListView();
            }
        };

        observable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);
        // Kept here as well so onRefresh() can dispose exactly this fragment's page requests.
        requests.add(disposableObserver);
    }

    public void addDatas(List<Sound> list) {
        // Rows are appended without checking for duplicates; ordering follows arrival, not page
        // number.
        this.datas.addAll(list);
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemSelect(int index, Sound sound) {
        DLog.i("mrMoreFragment", "play:" + sound.getSoundId());
        // Only the sound is sent to the player; the index is not used.
        player.getSubject().onNext(sound);
    }
}
