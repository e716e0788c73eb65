/*
 * Shows one category of channels in a pull-to-refresh list and acts as that list's data source.
 * The fragment owns the items list, and ChannelMoreRecylerAdapter reads the count and each item
 * back through DatasourceDelegate. A click on a cell goes to the DataSelectCallback passed in
 * through setDelegate. onViewCreated builds the adapter and starts the first loadData, whose
 * network result is appended on the main thread and then decides between the list and the empty
 * view. A swipe clears the list and loads again.
 */
package net.branovel.palm.palmtv.channel;

import android.content.Context;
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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.R;
import net.branovel.palm.common.LeftTopRightSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Channel;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.dto.ResponseDTO;

public class ChannelMoreFragment extends BaseFragment implements DatasourceDelegate<Channel>, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ChannelMoreRecylerAdapter adapter;
    private TextView empty;

    private DataSelectCallback<Channel> delegate;
    /**
     * Category key sent with each request. onCreateView fills it from the "type" argument, and it
     * stays "" when the fragment has no arguments.
     */
    private String type = "";

    public static ChannelMoreFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ChannelMoreFragment fragment = new ChannelMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onViewCreated, because the adapter copies the callback when it is
     * built there; a later call does not reach the list cells.
     */
    public void setDelegate(DataSelectCallback<Channel> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.channel_more_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Set recyclerview
        listView = view.findViewById(R.id.listview);

        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        //Set Empty view.
        empty = view.findViewById(R.id.empty);

        adapter = new ChannelMoreRecylerAdapter(this, delegate);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new LeftTopRightSpaceItemDecoration(0, getApp().dpToPixel(20)));
        listView.setAdapter(adapter);

        loadData();

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Channel getItem(int position) {
        return items == null ? new Channel() : items.get(position);
    }

    /**
     * Owned by the fragment, which only appends to it or clears it. It is never null, so getCount
     * is simply its size.
     */
    private final List<Channel> items = new ArrayList<>();

    public void loadData() {
        // Skips the request when the fragment is not attached to its activity.
        if (!isAdded()) return;

        // The last argument is always 0, so every load, including a refresh, sends the same
        // request for this type. subscribeOn runs the request on the io scheduler, and observeOn
        // delivers the callbacks on the main thread, where they may touch views.
        Observable<ResponseDTO<Page<Channel>>> responseObservable = getNetService().getPalmTvChannelMore(getToken(), getUUID(), languageKey, type, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        DisposableObserver<ResponseDTO<Page<Channel>>> responseObserver = new DisposableObserver<ResponseDTO<Page<Channel>>>() {
            @Override
            public void onNext(ResponseDTO<Page<Channel>> dto) {
                // Appends the content of the received page to items.
                List<Channel> content = dto.getResultObject().content;
                addDatas(content);
            }

            @Override
            public void onError(Throwable e) {
                // After an error onComplete is not called, so the empty view is not updated for
                // this load.
                unauthorized(e);

            }

            @Override
            public void onComplete() {
                // Runs after the page has been added, so the empty view reflects the final count.
                toggleListView();
            }
        };

        responseObservable.subscribeWith(responseObserver);

        // The same observer is handed to the base class after subscribing.
        requestNetwork(responseObserver);
    }


    public void addDatas(List<Channel> datas) {
        // datas must not be null, because addAll throws NullPointerException on null.
        items.addAll(datas);
        // The adapter is null until onViewCreated has run; items still grows before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void toggleListView() {
        boolean hasItems = items.size() > 0;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        listView.setVisibility(View.VISIBLE);
        // Example: an empty response leaves items at 0, so hasItems is false and the empty view
        // shows while the list stays visible.
        empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    //Remove all elements from recycleradapter.
    public void clear() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // loadData only appends, so the old channels must be cleared first or they would show
        // twice.
        clear();
        // The request runs asynchronously, so the indicator below is hidden right after the
        // request starts, not when it returns.
        loadData();

        // Stop the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }
}
