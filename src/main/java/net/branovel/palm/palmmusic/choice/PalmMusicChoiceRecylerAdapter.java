/*
 * Shows sounds from a SoundDatasourceDelegate as cells in a RecyclerView. onCreateViewHolder
 * inflates one choice cell per holder. onBindViewHolder gives the holder the select callback and
 * then the sound at that position, so a tap on a row reaches the callback passed to the
 * constructor. The row count and each item are read from the delegate at call time, so whoever
 * changes the delegate's data must notify the adapter. The position map kept here is exposed to
 * the base class only through getPositionMap().
 */
package net.branovel.palm.palmmusic.choice;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.databinding.PalmchoiceMusicCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class PalmMusicChoiceRecylerAdapter extends BaseRecyclerAdapter<PalmMusicChoiceViewHolder, Sound> {

    private final DataSelectCallback<Sound> dataSelectCallback;
    /**
     * String key to row position map, handed to the base class by getPositionMap(); nothing in
     * this class writes to it.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();

    public PalmMusicChoiceRecylerAdapter(CompositeDisposable compositeDisposable,
                                         SoundDatasourceDelegate<Sound> datasourceDelegate,
                                         DataSelectCallback<Sound> dataSelectCallback,
                                         DownloadManager downloadManager) {
        super(compositeDisposable, datasourceDelegate, downloadManager);
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    protected Map<String, Integer> getPositionMap() {
        return positionMap;
    }

    @Override
    public PalmMusicChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        PalmchoiceMusicCellBinding binding = PalmchoiceMusicCellBinding.inflate(inflater, parent, false);
        return new PalmMusicChoiceViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public void onBindViewHolder(PalmMusicChoiceViewHolder holder, int position) {
        // Set on every bind, so a recycled holder always carries this adapter's callback before
        // display() wires its click listener.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id, so a row's id changes whenever rows before it are added
        // or removed.
        return position;
    }
}
