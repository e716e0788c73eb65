/*
 * Draws a ranked best-sounds row: a rank number, title, album subtitle, jacket image, new-badge,
 * and either a menu or a download progress bar. display takes the position already offset by the
 * adapter and shows it one-based. The tap listener reports that same offset position, with the
 * sound, to the callback set through setDataSelectCallback.
 */
package net.branovel.palm.palmmusic.best;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.databinding.PalmmusicBestCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Sound;

public class PalmMusicBestViewHolder extends RecyclerView.ViewHolder {
  private final TextView title;
  private final TextView index;
  private final TextView subtitle;
  private final ImageView imageView;
  private final ImageView isNew;
  private final View menu;
  private final CircularProgressBar progressBar;
  private final View parent;
  /**
   * Not final: the adapter sets it on every bind, and the tap listener reads it when tapped, not
   * when bound.
   */
  private DataSelectCallback<Sound> dataSelectCallback;
  private final RequestManager requestManager;

  public PalmMusicBestViewHolder(PalmmusicBestCellBinding binding,
                                 RequestManager requestManager) {
    super(binding.getRoot());
    this.parent = binding.getRoot();
    this.index = binding.index;
    this.title = binding.title;
    this.subtitle = binding.subtitle;
    this.imageView = binding.imageView;
    this.isNew = binding.isNew;
    this.menu = binding.menu;
    this.progressBar = binding.downloadProgress;
    this.requestManager = requestManager;
  }
  public void display(Sound sound, int position) {
    // position counts from zero, so the first sound shows as 1.
    index.setText(String.valueOf(position + 1));
    title.setText(sound.getSoundName().trim());
    // Without an album name or a jacket the subtitle and the image are cleared, so a recycled row
    // shows nothing of its previous sound.
    if(!TextUtils.isEmpty(sound.getAlbumName())) {
      subtitle.setText(sound.getAlbumName().trim());
    } else {
      subtitle.setText(null);
    }
    isNew.setVisibility(sound.hasNew() ? View.VISIBLE : View.GONE);
    if(!TextUtils.isEmpty(sound.getJacketImgUrl())) {
      requestManager.load(sound.getJacketImgUrl()).into(imageView);
    } else {
      requestManager.clear(imageView);
    }
    imageView.setClipToOutline(true);
    // Any positive progress swaps the menu for the progress bar; zero or less brings the menu
    // back.
    if(sound.getProgress() > 0){
      showProgress();
      progress(sound.getProgress());
    }else{
      hideProgress();
    }
    parent.setOnClickListener(v -> {
      if(dataSelectCallback != null)
        dataSelectCallback.onItemSelect(position, sound);
    });
  }

  public void setDataSelectCallback(DataSelectCallback<Sound> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

  /**
   * Only visibility changes; this holder puts no click listener on the menu.
   */
  public void showProgress() {
    menu.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    menu.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  public void progress(float progress) {
    progressBar.setProgressWithAnimation(progress);
  }
}
