/*
 * Shows an endlessly scrolling list of sounds of one SoundUrlType, fetched page by page from the
 * network, and serves as the data source for its adapter. loadData asks for the current page
 * unless it is already in loadedPages, and appends each answer to items; toggleListView then
 * redraws the list or shows the empty view. onStart loads the current page, which is page 0 at
 * first. The scroll listener moves on to the next page until an answer is marked last, and
 * onRefresh drops everything and starts again at page 0. Row taps send the sound to the player,
 * and the row menu opens a list of actions.
 */
package net.branovel.palm.palmmusic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.LeftTopRightSpaceItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.scroll.InfiniteScrollListener;
import net.branovel.palm.databinding.PlaylistBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.dto.ResponseDTO;
import net.branovel.palm.network.SoundUrlType;

public class SoundMoreFragment extends BaseFragment implements SoundDatasourceDelegate<Sound>,
    SwipeRefreshLayout.OnRefreshListener, DataSelectCallback<Sound>, MenuCallback<Sound> {
  private RecyclerView listView;
  private PalmMusicMoreRecylerAdapter adapter;
  /**
   * Sounds in the order their pages arrived; getCount, getItem and findPosition read from it for
   * the adapter.
   */
  private final List<Sound> items = new ArrayList<>();
  private SwipeRefreshLayout swipeRefreshLayout;
  private TextView empty;
  private PlaylistBinding binding;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Page numbers asked for, added when the request is sent; a failed request takes its page out
   * again. Only onRefresh clears it.
   */
  private final Set<Integer> loadedPages = new HashSet<>();
  /**
   * Page requests on their way. onRefresh disposes them, so no answer to a request sent before
   * it lands in items.
   */
  private final CompositeDisposable requests = new CompositeDisposable();
  /**
   * The page number the next loadData asks for; only the scroll listener moves it forward, and
   * onRefresh resets it.
   */
  private int page = 0;
  /**
   * Set from the last flag of each answer; while it is true, reaching the end of the list asks for
   * nothing more.
   */
  private boolean last = false;
  private SoundUrlType urlType;

  public SoundMoreFragment() { }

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
   * The url type travels as its ordinal and is turned back with values() in onCreateView, so both
   * sides rely on the enum's declaration order.
   */
  public static SoundMoreFragment newInstance(SoundUrlType urlType) {
    Bundle args = new Bundle();
    args.putInt("type", urlType.ordinal());
    SoundMoreFragment fragment = new SoundMoreFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    if(getArguments() != null){
     urlType = SoundUrlType.values()[getArguments().getInt("type")];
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
  public void onViewCreated(View view,
                            Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Set the adapter
    listView = binding.listview;
    swipeRefreshLayout = binding.swipeRefresh;
    swipeRefreshLayout.setOnRefreshListener(this);
    linearLayoutManager = new LinearLayoutManager(getContext());
    empty = binding.empty;
    // This fragment is data source, select callback and menu callback for the adapter all at once.
    adapter =
        new PalmMusicMoreRecylerAdapter(getDisposable(), this, this, this, downloadManager);
    listView.setLayoutManager(linearLayoutManager);

    listView.addItemDecoration(new LeftTopRightSpaceItemDecoration(
        0,
        getApp().dpToPixel(20f)
    ));
    listView.setAdapter(adapter);
    listView.addOnScrollListener(createInfiniteScrollListener());
  }

  private InfiniteScrollListener createInfiniteScrollListener() {
    return new InfiniteScrollListener(30, linearLayoutManager) {
      @Override
      public void onScrolledToEnd(int firstVisibleItemPosition) {
        if(!isLast()){
          // The page number is raised before loadData, so the request goes out for the new page.
          setPage(getPage() + 1);
          loadData();
          DLog.i("SoundMoreFragment", "more: " + getPage());
          refreshView(listView, adapter, firstVisibleItemPosition);
        }
      }
    };
  }

  @Override
  public void onStart() {
    super.onStart();
    // This runs on every start. Once the current page is asked for, the loadedPages guard keeps it
    // from fetching that page again.
    loadData();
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
    // A copy of items is passed, so the lookup works on a snapshot of the list.
    return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(items), url);
  }

  public void toggleListView() {
    // The list itself is always made visible; the empty view shows only when no sound has arrived.
    final boolean hasItems = items.size() > 0;
    if(adapter != null) adapter.notifyDataSetChanged();
    listView.setVisibility(View.VISIBLE);
    empty.setVisibility(hasItems ? View.GONE : View.VISIBLE);
  }

  /**
   * All paging state is reset before loadData, so page 0 is not rejected by the loadedPages guard.
   * Requests still on their way are dropped, and the adapter is told the list is empty.
   * The spinner stops at once rather than when the response arrives.
   */
  @Override public void onRefresh() {
    requests.clear();
    items.clear();
    if(adapter != null) adapter.notifyDataSetChanged();
    loadedPages.clear();
    setPage(0);
    setLast(false);
    loadData();
    swipeRefreshLayout.setRefreshing(false);
  }

  public void loadData() {
    // Nothing is marked as loaded when the fragment is not attached, so a later call can still ask
    // for this page.
    if(!isAdded()){
      DLog.i("JLPalm", "do not attached!");
      return;
    }

    if(loadedPages.contains(getPage())) {
      DLog.i(getClass().getCanonicalName(), "prevent reload:" + getPage());
      return;
    }
    DLog.i(getClass().getCanonicalName(), "load page: " + getPage());
    // The page is copied so that onError removes the page this request was for, even if page has
    // moved on by the time it fails.
    final int requested = getPage();
    // Marking the page before the answer arrives stops a second call, such as another onStart or
    // scroll, from sending a duplicate request for it.
    loadedPages.add(requested);

    // The call is subscribed on the io scheduler and observed on the main thread, so items and the
    // views are changed only on the main thread.
    Observable<ResponseDTO<Page<Sound>>> observable =
        getNetService().getPalmMusicMore(getToken(), getUUID(), languageKey, urlType, getPage())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io());

    DisposableObserver<ResponseDTO<Page<Sound>>> disposableObserver = new DisposableObserver<ResponseDTO<Page<Sound>>>(){
      @Override
      public void onNext(ResponseDTO<Page<Sound>> soundPageResponseDTO) {
        Page<Sound> page = soundPageResponseDTO.getResultObject();
        List<Sound> soundList = page.content;
        setLast(page.last);
        // Each answer is appended after the sounds already held, so pages line up in the order
        // their answers arrive.
        items.addAll(soundList);
      }

      @Override
      public void onError(Throwable e) {
        // Removing the page lets the same page number be asked for again; the list is not redrawn
        // on error.
        loadedPages.remove(requested);
        SoundMoreFragment.this.unauthorized(e);
      }

      @Override
      public void onComplete() {
        // The list is redrawn only here, once the page's sounds have been added.
        toggleListView();
      }
    };

    observable.subscribeWith(disposableObserver);
    requestNetwork(disposableObserver);
    requests.add(disposableObserver);
  }

  @Override
  public void onItemSelect(int index, Sound sound) {
    DLog.i("soundMoreFragment", "play:" + sound.getSoundId());
    // The chosen sound is pushed into the player's subject; the index is not used.
    player.getSubject().onNext(sound);
  }

  @Override
  public void onMenuClicked(Sound sound, int index) {
    Context context = getContext();
    if(context == null) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setItems(R.array.item_menu_playlist_mylist, (dialog, which) -> {
      DLog.i("select", "which: " + which);
      // Only the first menu entry does something, playing the sound; other choices just close the
      // dialog.
      if(which == 0){
        onItemSelect(which, sound);
      }
    })
        .setNegativeButton(R.string.cancel, (dialog, which) -> {
          dialog.dismiss();
        })
        .show();
  }
}
