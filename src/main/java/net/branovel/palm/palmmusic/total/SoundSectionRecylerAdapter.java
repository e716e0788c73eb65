/*
 * Binds sound cells for a RecyclerView on top of BaseRecyclerAdapter, which receives the
 * disposable container, the data delegate and the download manager. The count and the items are
 * read from the inherited datasourceDelegate on every call, and each holder gets the selection
 * callback at bind time. The base class reaches this adapter's own position map through
 * getPositionMap.
 */
package net.branovel.palm.palmmusic.total;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.databinding.PalmmusicSoundCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class SoundSectionRecylerAdapter extends BaseRecyclerAdapter<PalmMusicSoundViewHolder, Sound> {

    /**
     * One map per adapter instance, from String keys to Integer positions; it starts empty, and
     * nothing in this class writes to it.
     */
    private final Map<String, Integer> positionMap = new HashMap<>();
    private final DataSelectCallback<Sound> dataSelectCallback;

    public SoundSectionRecylerAdapter(CompositeDisposable compositeDisposable, SoundDatasourceDelegate<Sound> datasourceDelegate, DataSelectCallback<Sound> dataSelectCallback, DownloadManager downloadManager) {
        super(compositeDisposable, datasourceDelegate, downloadManager);
        this.dataSelectCallback = dataSelectCallback;
    }

    @Override
    protected Map<String, Integer> getPositionMap() {
        return positionMap;
    }

    @NonNull
    @Override
    public PalmMusicSoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PalmmusicSoundCellBinding soundCellLayout = PalmmusicSoundCellBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        return new PalmMusicSoundViewHolder(soundCellLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull PalmMusicSoundViewHolder holder, int position) {
        Sound item = datasourceDelegate.getItem(position);
        // Set on each bind, since a recycled holder may last have shown another position.
        holder.setDataSelectCallback(dataSelectCallback);
        holder.display(item, position);
    }

    @Override
    public int getItemCount() {
        return datasourceDelegate.getCount();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, as in the score adapter.
        return position;
    }
}
