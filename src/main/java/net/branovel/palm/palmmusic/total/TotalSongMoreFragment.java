/*
 * Shows an endlessly scrolling list of new sounds fetched page by page, and also acts as the
 * adapter's data source and selection callback. loadData fetches the current page on an IO thread,
 * then on the main thread appends it to datas and stores the last flag. The scroll listener moves
 * to the next page, and onRefresh starts over from page 0. The SoundSectionRecylerAdapter reads
 * datas back through getCount, getItem and findPosition, and a chosen item is handed to the
 * player's subject.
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

public class TotalSongMoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SoundDatasourceDelegate<Sound>, DataSelectCallback<Sound> {

    /**
     * Pages asked for, added when the request is sent; loadData skips these, so a page is never
     * asked for or appended twice.
     */
    private final Set<Integer> loadedPages = new HashSet<>();
    /**
     * Page requests on their way; onRefresh disposes them, so no answer to a request sent before it
     * is appended.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Loaded sounds in page order; the adapter and findPosition read from here, and onRefresh
     * empties it before page 0 comes back.
     */
    private final List<Sound> datas = new ArrayList<>();
    /**
     * Page of the current or next request; raised by one at each end of the list and set back to 0
     * by onRefresh.
     */
    private int page = 0;
    /**
     * True once an answer marks its page as the last; from then on, reaching the end of the list
     * requests nothing until onRefresh resets it.
     */
    private boolean last = false;
    private SoundSectionRecylerAdapter adapter;

    private PlaylistBinding binding;
    private TextView empty;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayoutManager linearLayoutManager;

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
        this.binding = PlaylistBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = binding.listview;
        empty = binding.empty;
        swipeRefreshLayout = binding.swipeRefresh;

        swipeRefreshLayout.setOnRefreshListener(this);

        // LinearLayoutManager는 RecyclerView의 subview들을 어떻게 배치할 것인지를 담당하고 있습니다.
        linearLayoutManager = new LinearLayoutManager(view.getContext());
        // this is passed twice: once as the data source the adapter reads from, and once as the
        // callback that receives item selection.
        adapter = new SoundSectionRecylerAdapter(getDisposable(), this, this, downloadManager);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new LeftTopSpaceItemDecoration(0, getApp().dpToPixel(15)));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Only this listener moves past page 0; onStart fetches the current page alone.
        recyclerView.addOnScrollListener(createInfiniteScrollListener());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fetches page 0 on the first start; later starts find the page in loadedPages and ask
        // nothing, unless its request failed.
        loadData();
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Example: with pages 0 and 1 loaded and last false, the end of the list sets page
                // 2 and loads it; after an answer with last true, it stops.
                if (!isLast()) {
                    setPage(getPage() + 1);
                    loadData();
                    refreshView(recyclerView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    public void toggleListView() {
        // Counted after the data has changed; with zero sounds the empty label shows over a
        // visible but empty list.
        final boolean hasItems = getCount() > 0;

        if (adapter != null)
            adapter.notifyDataSetChanged();

        this.recyclerView.setVisibility(View.VISIBLE);
        this.empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    //refresh call
    @Override
    public void onRefresh() {
        // Starts again from the first page: requests on their way are dropped, the adapter is told
        // the list is empty, and page 0 is fetched again to replace the shown items.
        this.requests.clear();
        this.loadedPages.clear();
        this.datas.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        setPage(0);
        setLast(false);

        loadData();
        // The spinner stops as soon as the reload is sent, not when page 0 arrives.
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
        // Hands the helper a copy of datas, so the list it searches can't change under it if items
        // are appended meanwhile.
        return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(datas), url);
    }

    public void loadData() {
        // Leaves the page unmarked when the fragment isn't added, so a later call can still load
        // it.
        if (!isAdded()) {
            DLog.i("JLPalm", "do not attached!");
            return;
        }

        if (this.loadedPages.contains(getPage())) {
            DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
            return;
        }

        DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
        // Marked when asked for, so a second loadData while the page is on its way asks nothing; a
        // failed request takes its page out again, so it can be requested again.
        final int requested = getPage();
        this.loadedPages.add(requested);

        // The call runs on an IO thread; its answer and errors are delivered on the main thread,
        // where datas and the adapter are changed.
        Observable<ResponseDTO<Page<Sound>>> responseObservable = getNetService()
                .newSound(getToken(), getUUID(), languageKey, getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Sound>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Sound>>>() {

            @Override
            public void onNext(ResponseDTO<Page<Sound>> value) {
                Page<Sound> resultObject = value.getResultObject();
                List<Sound> content = resultObject.content;

                // Stored before the items are appended; the scroll listener reads it to decide
                // whether another page exists.
                setLast(resultObject.last);

                addDatas(content);
            }

            @Override
            public void onError(Throwable e) {
                // RxJava calls no onComplete after an error, so toggleListView isn't run for a
                // failed page.
                loadedPages.remove(requested);
                unauthorized(e);
            }

            @Override
            public void onComplete() {
                toggleListView();
            }
        };

        responseObservable.subscribeWith(disposableObserver);

        requestNetwork(disposableObserver);
        // Tracked so onRefresh can dispose it through requests.clear, which keeps the container
        // usable for the next requests.
        requests.add(disposableObserver);
    }

    public void addDatas(List<Sound> sounds) {
        // Adds to the end of the existing items; onRefresh clears them first when starting over.
        datas.addAll(sounds);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelect(int position, Sound item) {
        DLog.i("totalSongMore", "play:" + item.getSoundId());
        // Emits the selected sound into the player's subject; acting on it is left to that
        // subject's observers.
        this.player.getSubject().onNext(item);
    }
}
