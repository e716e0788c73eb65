/*
 * Lists scores whose data and tap handling come from outside: setCallbacks() stores a data source
 * and a select callback, and onViewCreated() builds a ScoreSectionRecylerAdapter from them.
 * setCallbacks() must therefore run before the view is created; a later call does not reach the
 * adapter already built. The fragment fetches nothing itself, and onRefresh() only asks the
 * adapter to redraw from whatever the delegate holds now.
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
import net.branovel.palm.main.DatasourceDelegate;
import net.branovel.palm.model.Score;

public class ScoreSectionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private PlaylistBinding binding;
    private RecyclerView recyclerView;
    private ScoreSectionRecylerAdapter adapter;
    private DataSelectCallback<Score> callback;
    private DatasourceDelegate<Score> delegate;

    public ScoreSectionFragment() {

    }

    /**
     * Read once in onViewCreated; values set afterwards are not seen by the existing adapter.
     */
    public void setCallbacks(DataSelectCallback<Score> callback, DatasourceDelegate<Score> delegate) {
        this.callback = callback;
        this.delegate = delegate;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // DO NOTHING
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
        TextView empty = binding.empty;

        // The delegate and callback are read here, once per created view.
        adapter = new ScoreSectionRecylerAdapter(delegate, callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new LeftTopSpaceItemDecoration(0, getApp().dpToPixel(15)));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        if(adapter != null) {
            // Redraws every row from the delegate's current state; the adapter check covers a call
            // before the view exists.
            adapter.notifyDataSetChanged();
        }
    }

}
