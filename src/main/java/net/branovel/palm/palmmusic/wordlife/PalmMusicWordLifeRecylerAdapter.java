/*
 * Shows a list of Sound items in a RecyclerView, taking both the item count and each item from a
 * datasource delegate, so the adapter keeps no list of its own. Each holder gets one inflated cell
 * binding, and on every bind it receives the shared selection callback before it displays the
 * sound at that position. The disposable container, the delegate and the download manager go to
 * the base class.
 */
package net.branovel.palm.palmmusic.wordlife;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.databinding.PalmmusicWordlifeCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class PalmMusicWordLifeRecylerAdapter extends BaseRecyclerAdapter<PalmMusicWordLifeViewHolder, Sound> {

    private final DataSelectCallback<Sound> dataSelectCallback;

    /**
     * Map from string keys to list positions, created empty and owned by this adapter; this class
     * only hands it to the base class through getPositionMap.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();

    public PalmMusicWordLifeRecylerAdapter(CompositeDisposable compositeDisposable,
                                           SoundDatasourceDelegate<Sound> datasourceDelegate,
                                           DataSelectCallback<Sound> dataSelectCallback,
                                           DownloadManager manager) {
        super(compositeDisposable, datasourceDelegate, manager);
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    protected Map<String, Integer> getPositionMap() {
        return positionMap;
    }

    @Override
    public PalmMusicWordLifeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the cell gets the right layout params, but it is not attached,
        // because RecyclerView adds the view itself.
        PalmmusicWordlifeCellBinding binding = PalmmusicWordlifeCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PalmMusicWordLifeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(PalmMusicWordLifeViewHolder holder, final int position) {
        // The callback is set on every bind, not once in onCreateViewHolder, but it is the same
        // object each time.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(datasourceDelegate.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever items shift in the list.
        return position;
    }
}
