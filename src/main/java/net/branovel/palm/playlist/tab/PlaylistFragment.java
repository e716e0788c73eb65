/*
 * Shows the songs of the current user's playlist, with play, remove one, remove all and
 * swipe-to-reload. loadData looks up the playlist by the user id stored in preferences; if that
 * lookup fails, a new playlist named from the string resource is inserted and used instead. Either
 * way, init loads the playlist with its songs and rebuilds soundTypes on the main thread, then
 * refreshes the adapter and the empty view. dao and playlistWithUserDao are injected fields and
 * must be set before onViewCreated triggers the first load.
 */
package net.branovel.palm.playlist.tab;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.FindPositionUtils;
import net.branovel.palm.common.SimpleDividerItemDecoration;
import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.main.adapter.SoundRecyclerAdapter;
import net.branovel.palm.model.convert.SoundConverter;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.playlist.PlaylistDelegate;
import net.branovel.palm.repository.dao.PlaylistDao;
import net.branovel.palm.repository.dao.PlaylistWithUserDao;
import net.branovel.palm.repository.entity.PlaylistRealm;
import net.branovel.palm.repository.entity.SoundRealm;

public class PlaylistFragment extends BaseFragment implements DataSelectCallback<SoundType>
        , MenuCallback<SoundType>, SoundDatasourceDelegate<SoundType>, PlaylistDelegate
        , SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView listView;
	private TextView empty;
	/**
	 * Adapter's backing list; it is changed on the main thread by init, which replaces it whole,
	 * and by the single-row remove in the menu.
	 */
	private final List<SoundType> soundTypes = new ArrayList<>();
	private SoundRecyclerAdapter adapter;
	/**
	 * Set from outside through the injector; it must be assigned before onViewCreated, because
	 * loadData uses it at once.
	 */
	@Inject public PlaylistDao dao;
	@Inject public PlaylistWithUserDao playlistWithUserDao;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container
			, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playlist, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		empty = view.findViewById(R.id.empty);
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		adapter = new SoundRecyclerAdapter(getApp().getCheckUtils(), getDisposable(), this, this, null
				, downloadManager);
		adapter.setMenuCallback(this);

		listView = view.findViewById(R.id.listview);
		listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context,
				R.drawable.divider)));
		listView.setLayoutManager(new LinearLayoutManager(getContext()));

		listView.setAdapter(adapter);

		// Comes last, since init's callback updates adapter, listView and empty.
		loadData();
	}

	private void loadData() {
		String userId = getApp().prefManager.getUserId();
		// a missing playlist for the user gets created
		getDisposable().add(dao.findByUserId(userId)
				.subscribeOn(Schedulers.computation())
				.subscribe(this::init, e -> {
					Log.i("playlist", "item not found");
					// Any error from the lookup, not only a missing row, leads to a new playlist
					// being created.
					createPlaylist(userId);
				}));
	}

	private void createPlaylist(String userId) {
		// Reads the default name through the fragment's context field, so the fragment must be
		// attached.
		PlaylistRealm newPlaylist = PlaylistRealm.newInstance(userId, context.getString(R.string.playlist));
		// The insert runs on a computation thread; init then receives the in-memory object and
		// reads its playlistId to query the songs.
		getDisposable().add(Single.create(emitter -> {
					dao.insert(newPlaylist);
					emitter.onSuccess(newPlaylist);
				})
				.subscribeOn(Schedulers.computation())
				.subscribe(o -> init(newPlaylist)
				));
	}

	private void init(PlaylistRealm entity) {
		// Loads the playlist with its songs and replaces the list on the main thread. A failed
		// lookup leaves the list as it is.
		getDisposable().add(playlistWithUserDao.findByPlaylistId(entity.playlistId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.computation())
				.subscribe(playlistWithUser -> {
					soundTypes.clear();
					// Songs are converted into a separate list first, then added with a single
					// addAll after the clear.
					List<SoundType> items = new ArrayList<>();
					for (SoundRealm entry : playlistWithUser.getSongs()) {
						items.add(SoundConverter.convert(entry));
					}
					soundTypes.addAll(items);
					adapter.notifyDataSetChanged();
					toggleListView();
				}, e -> DLog.e("playlist", e.getMessage())));
	}

	public void toggleListView() {
		boolean visible = soundTypes.size() > 0;
		listView.setVisibility(visible ? View.VISIBLE : View.GONE);
		empty.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onMenuClicked(SoundType item, int position) {
		Context context = getContext();
		// Without a context, the app or a signed-in user, the menu is not shown.
		if (context == null || getApp() == null || getApp().getCurrentUser() == null) return;

		new AlertDialog.Builder(context)
				.setItems(R.array.item_menu_mylist_already_purchased, (dialog, which) -> {
					DLog.i("select", "which: " + which);
					switch (which) {
						// Removes the row's sound from the app playlist and the row from the local
						// list, so both stay aligned without a reload.
						case 0:
							getApp().deleteFromPlaylist(item);
							soundTypes.remove(position);
							adapter.notifyDataSetChanged();
							break;

						case 1:
							deleteAll();
							break;
					}
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	@Override
	public int getCount() {
		return soundTypes.size();
	}

	@Override
	public SoundType getItem(int position) {
		return soundTypes.get(position);
	}

	@Override
	public int findPosition(String title) {
		// Searches a copy of soundTypes, so changes the helper makes to the list it receives do
		// not reach the adapter's list.
		return FindPositionUtils.findPosition(getApp().getCheckUtils(), new ArrayList<>(soundTypes), title);
	}

	@Override
	public void onItemSelect(int position, SoundType item) {
		DLog.i("playlistFragment", "play:" + item.getSoundId());
		// Uses the same playback path as the downloaded list: the item is pushed into the player's
		// subject.
		player.getSubject().onNext(item);
	}

	@Override
	public void deleteAll() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		new AlertDialog.Builder(activity)
				.setMessage(R.string.confirm_delete_all)
				.setPositiveButton(R.string.delete_all, (dialog, which) -> {
					// Clearing is handed to the player's playlist manager; loadData then reads the
					// playlist again.
					getApp().player.getPlaylistManager().deleteAll();
					loadData();
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	@Override
	public void onRefresh() {
		loadData();
		// Hides the spinner right away while the reload completes asynchronously.
		swipeRefreshLayout.setRefreshing(false);
	}
}
