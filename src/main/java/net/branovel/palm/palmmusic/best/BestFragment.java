/*
 * Shows one page of a best-sounds list: a fixed slice of sounds handed in through the arguments,
 * drawn by a BestSectionRecylerAdapter for which this fragment is the data source.
 * BestPagerAdapter makes one per page, sets pageNumber to the index of the slice's first sound,
 * and sets the select callback before returning the fragment. Nothing is fetched here; the list
 * stays as the arguments give it.
 */
package net.branovel.palm.palmmusic.best;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.LeftTopSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.databinding.PlaylistBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class BestFragment extends BaseFragment implements SoundDatasourceDelegate<Sound> {
  private RecyclerView recyclerView;
  /**
   * Replaced in onCreateView by the list from the arguments; getCount, getItem and findPosition
   * read it.
   */
  private List<Sound> items = new ArrayList<>();
  private BestSectionRecylerAdapter adapter;
  /**
   * Read only when the adapter is built in onViewCreated, so setCallback must come before the view
   * is created to reach the rows.
   */
  private DataSelectCallback<Sound> callback;
  private PlaylistBinding binding;
  /**
   * Index of this page's first sound in the whole list, passed on so that row numbers continue
   * across pages.
   */
  private int pageNumber;

  public static BestFragment newInstance(int pageNumber, ArrayList<Sound> items) {
    Bundle args = new Bundle();
    args.putInt("pageNumber", pageNumber);
    args.putParcelableArrayList("key", items);
    BestFragment fragment = new BestFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void setCallback(DataSelectCallback<Sound> callback) {
    this.callback = callback;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    if(getArguments() != null){
      items = getArguments().getParcelableArrayList("key");
      pageNumber = getArguments().getInt("pageNumber");
    }
    binding = PlaylistBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    binding = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Set the adapter
    recyclerView = binding.listview;
    TextView textView = binding.empty;
    // One Glide request manager on the application context is shared by every row this adapter
    // creates.
    adapter = new BestSectionRecylerAdapter(getDisposable(),
        this,
        callback,
        Glide.with(context.getApplicationContext()),
        pageNumber,
        downloadManager);

    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

    recyclerView.addItemDecoration(new LeftTopSpaceItemDecoration(0, getApp().dpToPixel(15)));
    recyclerView.setHasFixedSize(false);
    // With nested scrolling off, this list does not join scrolling with an enclosing scrolling
    // parent.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Sound getItem(int position) {
    return items.get(position);
  }

  @Override
  public int findPosition(String url) {
    return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(items), url);
  }
}
