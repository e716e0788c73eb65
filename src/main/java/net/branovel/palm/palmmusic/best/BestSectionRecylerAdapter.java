/*
 * Turns one page of best sounds into rows. It reads the sounds from the data source delegate and
 * creates one PalmMusicBestViewHolder per row, all sharing one Glide RequestManager. On bind it
 * gives each holder the select callback and a rank position; pageNumber is added to the row
 * position so numbering carries on from earlier pages.
 */
package net.branovel.palm.palmmusic.best;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

import net.branovel.palm.common.container.BaseRecyclerAdapter;
import net.branovel.palm.common.download.DownloadManager;
import net.branovel.palm.databinding.PalmmusicBestCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.SoundDatasourceDelegate;
import net.branovel.palm.model.Sound;

public class BestSectionRecylerAdapter extends BaseRecyclerAdapter<PalmMusicBestViewHolder, Sound> {
  private final int pageNumber;
  /**
   * Handed to the base class through getPositionMap; nothing in this class puts entries in it.
   */
  private final Map<String, Integer> positionMap = new HashMap<>();
  private final DataSelectCallback<Sound> dataSelectCallback;
  private final RequestManager requestManager;

  public BestSectionRecylerAdapter(CompositeDisposable disposable,
                                   SoundDatasourceDelegate<Sound> datasource,
                                   DataSelectCallback<Sound> callback,
                                   RequestManager requestManager, int pageNumber,
                                   DownloadManager downloadManager) {
    super(disposable, datasource, downloadManager);
    this.dataSelectCallback = callback;
    this.requestManager = requestManager;
    this.pageNumber = pageNumber;
  }

  @Override
  protected Map<String, Integer> getPositionMap() {
    return positionMap;
  }

  @Override
  public PalmMusicBestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    PalmmusicBestCellBinding binding = PalmmusicBestCellBinding.inflate(
        LayoutInflater.from(parent.getContext()), parent, false);
    return new PalmMusicBestViewHolder(binding, requestManager);
  }

  @Override
  public void onBindViewHolder(PalmMusicBestViewHolder holder,
                               int position) {
    holder.setDataSelectCallback(dataSelectCallback);
    // Example: with pageNumber 10, the row at position 2 gets position 12, which the holder shows
    // as 13 and also reports when the row is tapped.
    holder.display(datasourceDelegate.getItem(position), this.pageNumber + position);
  }

  @Override
  public int getItemCount() {
    // Without a delegate there are no rows.
    return datasourceDelegate == null ? 0 : datasourceDelegate.getCount();
  }

  @Override
  public long getItemId(int position) {
    // The item id is simply the row position.
    return position;
  }
}
