/*
 * Shows a paged, pull-to-refresh list of videos of one VideoUrlType, fetching pages from the
 * network service and appending them to an in-memory list that the recycler adapter reads back
 * through getCount and getItem. onStart loads the current page, scrolling near the end loads the
 * next one, and a refresh clears everything and starts again from page 0. The loadedPages set
 * skips asking for a page already received and decides whether scrolling moves the page forward.
 * The server's last flag stops further paging.
 */
package net.branovel.palm.palmtv.choice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import net.branovel.palm.common.DLog;
import net.branovel.palm.common.LeftTopRightSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.databinding.PlaylistBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Video;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.network.VideoUrlType;

public class VideoMoreFragment extends BaseFragment implements DatasourceDelegate<Video>,SwipeRefreshLayout.OnRefreshListener {

    private PlaylistBinding binding;
    private DataSelectCallback<Video> delegate;
    private PalmChoiceVideoMoreRecylerAdapter adapter;
    /**
     * Backing list for the adapter, which reads it through this fragment as its
     * DatasourceDelegate; after any change, notifyDataSetChanged must run, which toggleListView
     * and onRefresh do.
     */
    private final List<Video> items = new ArrayList<>();
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private TextView empty;
    private VideoUrlType videoUrlType;
    /**
     * Page numbers whose response has been appended to items; only onRefresh clears it.
     */
    private final Set<Integer> loadedPages = new HashSet<>();


    /**
     * Zero-based number of the page being requested; the scroll listener moves it forward and
     * onRefresh resets it to 0.
     */
    private int page = 0;
    /**
     * Copied from the last accepted page; while true, reaching the end of the list requests
     * nothing more.
     */
    private boolean last = false;

    public VideoMoreFragment() {
    }

    public void setDelegate(DataSelectCallback<Video> delegate) {
        this.delegate = delegate;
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

    /**
     * Only checks that the object implements DataSelectCallback; the type argument is not checked,
     * so the cast in onAttach is unchecked.
     */
    private <T> boolean testIsInstance(Object object) {
        return object instanceof DataSelectCallback;
    }


    public static VideoMoreFragment newInstance(VideoUrlType videoUrlType) {
        final Bundle args = new Bundle();
        // The enum is stored as its ordinal and rebuilt by index in onCreateView, so the mapping
        // depends on the declaration order of VideoUrlType.
        args.putInt("type", videoUrlType.ordinal());
        final VideoMoreFragment fragment = new VideoMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements DataSelectCallback replaces any delegate given through
        // setDelegate. The adapter captures the delegate in onViewCreated, so a later setDelegate
        // call does not reach it.
        if( testIsInstance(context) ) {
            this.delegate = (DataSelectCallback<Video>)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            // Without arguments videoUrlType stays null and is sent as null in the request.
            videoUrlType = VideoUrlType.values()[getArguments().getInt("type")];
        }
        this.binding = PlaylistBinding.inflate( inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = binding.listview;
        this.swipeRefreshLayout = binding.swipeRefresh;
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.linearLayoutManager = new LinearLayoutManager(getContext());
        this.empty = binding.empty;
        // The fragment acts both as the adapter's data source and as the source of the selection
        // delegate.
        this.adapter = new PalmChoiceVideoMoreRecylerAdapter(this,this.delegate);

        this.listView.setLayoutManager(linearLayoutManager);
        this.listView.addItemDecoration(new LeftTopRightSpaceItemDecoration(0, getApp().dpToPixel(20)));
        this.listView.setAdapter(adapter);
        this.listView.addOnScrollListener(createInfiniteScrollListener());
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(
                30, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // check if last page. Then nothing happens
                // The page advances only past a page that has arrived; a page that failed is
                // asked again.
                if( !isLast() ) {
                    // Example: page 0 has arrived, so reaching the end moves to page 1 and
                    // requests it; if page 1 failed, it is not in loadedPages, so the next scroll
                    // keeps page 1 and asks again.
                    if (loadedPages.contains(getPage())) setPage(getPage() + 1);
                    loadData();
                    DLog.i("VideoMoreFragment","more: " + getPage());
                    refreshView(listView, adapter, firstVisibleItemPosition);
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start; when returning to the fragment, loadedPages stops the current page
        // from being fetched a second time.
        this.loadData();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Video getItem(int position) {
        return items.get(position);
    }


    /**
     * Called from onComplete: notifies the adapter, then shows the empty view only when no items
     * have arrived.
     */
    public void toggleListView() {

        final boolean hasItems = items.size() > 0;

        if( this.adapter != null ) {
            this.adapter.notifyDataSetChanged();
        }

        listView.setVisibility(View.VISIBLE);
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        this.items.clear();
        // Notifies right after clearing so the recycler does not bind positions that no longer
        // exist while the reload is pending.
        this.adapter.notifyDataSetChanged();
        // Clearing this is needed, or loadData would treat page 0 as already loaded and return
        // without requesting it.
        loadedPages.clear();
        setPage(0);
        loadData();
        // The spinner is turned off at once, not when the reload finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadData() {
        // Called from onStart and from the scroll listener; when the fragment is not attached to a
        // host it returns without making a request.
        if( !isAdded() ) {
            DLog.i("JLPalm","do not attached!");
            return;
        }

        if (loadedPages.contains(getPage())) {
            final String TAG = getClass().getCanonicalName();
            DLog.i(TAG, "prevent reload:" + getPage());
            return;
        }

        final String TAG = getClass().getCanonicalName();
        DLog.i(TAG, "load page: " + getPage());



        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so items, loadedPages and the views are changed only on the UI thread.
        final Observable<ResponseDTO<Page<Video>>> responseBodyObservable = getNetService().getPalmTvVideoMore(getToken(),
                    getUUID(),
                languageKey,
                    videoUrlType,
                    getPage())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()); //->thread io. default
        final DisposableObserver<ResponseDTO<Page<Video>>> disposableObserver =
                new DisposableObserver<ResponseDTO<Page<Video>>>() {

                    @Override
                    public void onNext(@NonNull ResponseDTO<Page<Video>> listResponseDTO) {
                        final Page<Video> resultObject = listResponseDTO.getResultObject();
                        // A page asked for before a refresh reset the list is dropped, so
                        // getPage() below is the page of this response.
                        if (resultObject.number != getPage()) return;
                        final List<Video> content = resultObject.content;
                        // Marking the page as loaded and appending its content happen together, so
                        // a page number in loadedPages always means its videos are in items.
                        setLast(resultObject.last);
                        loadedPages.add(getPage());
                        items.addAll(content);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the page is not added to loadedPages and toggleListView is
                        // not called, so the views keep their earlier state and the next scroll
                        // asks for the same page again.
                        unauthorized(e);

                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so the adapter is notified once the new page is
                        // already in items.
                        toggleListView();
                    }
                };
        responseBodyObservable.subscribeWith(disposableObserver);
        requestNetwork(disposableObserver);



    }

}
