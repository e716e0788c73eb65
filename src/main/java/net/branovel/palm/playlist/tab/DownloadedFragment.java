/*
 * Lists the sounds that have a download destination record, and lets the user play one, delete one
 * or delete all, or reload by swiping. loadData reads every destination row and gathers their
 * sound ids, then loads those sounds and rebuilds soundTypes on the main thread before refreshing
 * the adapter and the empty view. delete works one sound at a time: it finds the destination row,
 * removes that row's cached pad and preview files from the app cache directory, deletes the row,
 * then reloads. The fragment also exposes soundTypes through getCount, getItem and findPosition,
 * and handles item taps and menu clicks.
 */
package net.branovel.palm.playlist.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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
import net.branovel.palm.repository.entity.DestinationRealm;
import net.branovel.palm.repository.entity.SoundRealm;

public class DownloadedFragment extends BaseFragment implements DataSelectCallback<SoundType>
        , MenuCallback<SoundType>, SoundDatasourceDelegate<SoundType>, PlaylistDelegate
        , SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView listView;
	private TextView empty;
	/**
	 * Backing list for the adapter; loadData clears and refills it on the main thread, so it is
	 * replaced as a whole rather than patched.
	 */
	private final List<SoundType> soundTypes = new ArrayList<>();
	private SoundRecyclerAdapter adapter;
	/**
	 * App cache directory where the downloaded audio files are looked up; set in onViewCreated and
	 * needed by delete to resolve file names.
	 */
	private File cacheDir;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playlist, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		empty = view.findViewById(R.id.empty);
		swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
		swipeRefreshLayout.setOnRefreshListener(this);
		adapter = new SoundRecyclerAdapter(getApp().getCheckUtils(), getDisposable(), this, this, null,
				downloadManager);
		adapter.setMenuCallback(this);
		listView = view.findViewById(R.id.listview);
		listView.addItemDecoration(new SimpleDividerItemDecoration(ContextCompat.getDrawable(context,
			R.drawable.divider)));
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		listView.setAdapter(adapter);
		cacheDir = getApp().getCacheDir();
		// Runs last because the result callback touches adapter, listView and empty, which must
		// already exist.
		loadData();
	}

	private void loadData() {
		// collect the ids of all downloaded sounds, then load their sound entries
		getDisposable().add(getDestinationDao().findAll()
				.subscribeOn(Schedulers.computation())
				.subscribe(entities -> {
					List<Integer> ids = new ArrayList<>();
					for (DestinationRealm realm : entities) {
						ids.add(realm.getSoundId());
					}
					// The outer subscribe has no observeOn, so this nested query starts from a
					// computation thread; only its result moves to the main thread, where the list
					// and the views may be touched.
					getDisposable().add(getSoundDao().findAll(ids)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeOn(Schedulers.computation())
							.subscribe(soundRealms -> {
								// Clearing before refilling keeps a reload from appending a second
								// copy of the previous result.
								soundTypes.clear();
								for (SoundRealm soundRealm : soundRealms) {
									soundTypes.add(SoundConverter.convert(soundRealm));
								}
								adapter.notifyDataSetChanged();
								toggleListView();
							})
					);
				}));
	}

	public void toggleListView() {
		// Example: an empty result gives visible false, which hides the list and shows the empty
		// text; one or more sounds do the reverse.
		boolean visible = soundTypes.size() > 0;
		listView.setVisibility(visible ? View.VISIBLE : View.GONE);
		empty.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onMenuClicked(SoundType item, int position) {
		Context context = getContext();
		if (context == null) return;

		new AlertDialog.Builder(context)
				.setItems(R.array.item_menu_delete_and_all, (dialog, which) -> {
					DLog.i("select", "which: " + which);
					switch (which) {
						case 0:
							delete(item);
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
		DLog.i("downloaded word", "play:" + item.getSoundId());
		// Playback is driven by pushing the item into the player's subject; position is not used.
		player.getSubject().onNext(item);
	}

	@Override
	public void deleteAll() {
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		new AlertDialog.Builder(activity)
				.setMessage(R.string.confirm_delete_all)
				.setPositiveButton(R.string.delete_all, (dialog, which) -> {
					// The loop runs on the main thread in the click handler, and each delete only
					// schedules async work, so soundTypes is not cleared by a reload while it is
					// being iterated.
					for (SoundType soundType : soundTypes) {
						delete(soundType);
					}
					loadData();
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
				.show();
	}

	public void delete(SoundType item) {
		DLog.i("item: ", item.toString());
		// If no destination is found for the sound id, the error handler only logs, and no file or
		// row is touched.
		getDisposable().add(getDestinationDao().findBySoundId(item.getSoundId())
				.subscribeOn(Schedulers.computation())
				.subscribe(destinationRealm -> {

					// remove the cached audio files of this sound
					for (String name : new String[]{destinationRealm.getPadUrl(), destinationRealm.getPreviewUrl()}) {
						// Null or empty names are skipped, so a destination that stores only one
						// of its two files still has that file removed.
						if (TextUtils.isEmpty(name)) continue;
						File file = new File(cacheDir, name);
						if (file.exists()) {
							DLog.i("remove old music", item.getSoundName() + " / " + file.getName());
							file.delete();
						}
					}
					// The row delete runs in a Single on a computation thread, and loadData runs
					// only after the delete call returns.
					getDisposable().add(Single.create(emitter -> {
						getDestinationDao().delete(destinationRealm);
						emitter.onSuccess(destinationRealm);
					}).subscribeOn(Schedulers.computation()).subscribe(o -> loadData()));
				}, throwable -> DLog.i("downloadFragment", "destination not found")));

		// Reloads at once, before the lookup above has finished; the reload scheduled after the
		// row delete brings the list up to date.
		loadData();
	}

	@Override
	public void onRefresh() {
		loadData();
		// The spinner is hidden immediately; loadData finishes in the background and updates the
		// list by itself.
		swipeRefreshLayout.setRefreshing(false);
	}
}
