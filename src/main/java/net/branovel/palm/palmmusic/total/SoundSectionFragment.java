/*
 * Shows a list of sounds whose data lives elsewhere. The owner hands in a SoundDatasourceDelegate
 * and a selection callback through setDelegates, and onViewCreated builds a
 * SoundSectionRecylerAdapter from them. The fragment fetches nothing itself, so a refresh only
 * tells the adapter to read the delegate again.
 */
package net.branovel.palm.palmmusic.total;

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

import net.branovel.palm.common.LeftTopSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.databinding.PlaylistBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class SoundSectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SoundDatasourceDelegate<Sound> delegate;
    private DataSelectCallback<Sound> callback;

    private SoundSectionRecylerAdapter adapter;

    private PlaylistBinding binding;
    private RecyclerView recyclerView;

    /**
     * Must run before onViewCreated, which hands both values to the adapter; TotalPagerAdapter
     * calls it right after creating each instance.
     */
    public void setDelegates(DataSelectCallback<Sound> callback, SoundDatasourceDelegate<Sound> delegate) {
        this.callback = callback;
        this.delegate = delegate;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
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
        final TextView empty = binding.empty;

        // getDisposable and downloadManager are inherited from BaseFragment and go to the
        // adapter's base class together with the delegate.
        adapter = new SoundSectionRecylerAdapter(getDisposable(), delegate, callback, downloadManager);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new LeftTopSpaceItemDecoration(0, getApp().dpToPixel(15)));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    //refresh call
    @Override
    public void onRefresh() {
        // No swipe listener is registered in this fragment, so this runs only when called
        // directly, as TotalPagerAdapter.refresh does; it re-reads the delegate without fetching
        // anything.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
