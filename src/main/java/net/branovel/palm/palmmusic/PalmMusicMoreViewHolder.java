/*
 * Binds one Sound to a list row: title, album subtitle, jacket image loaded with Glide, a
 * new-badge, and either a menu button or a circular download progress bar. display fills the row
 * and sets click listeners that pass the bound sound and position to the two callbacks.
 * showProgress and hideProgress swap the menu for the bar and set menuBlock, which the menu
 * listener checks, so menu taps are ignored while progress is shown.
 */
package net.branovel.palm.palmmusic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.databinding.PalmmusicSoundCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.model.Sound;

public class PalmMusicMoreViewHolder extends RecyclerView.ViewHolder {
  private final TextView title;
  private final TextView subtitle;
  private final ImageView imageView;
  private final ImageView isNew;
  private final View menu;
  private final CircularProgressBar progressBar;
  private final View parent;
  private final Context context;
  private final DataSelectCallback<Sound> dataSelectCallback;
  private final MenuCallback<Sound> menuCallback;
  /**
   * True while the progress bar stands in for the menu; showProgress sets it and hideProgress
   * clears it.
   */
  private boolean menuBlock = false;

  public PalmMusicMoreViewHolder(PalmmusicSoundCellBinding binding,
                                 DataSelectCallback<Sound> dataSelectCallback,
                                 MenuCallback<Sound> menuCallback) {
    super(binding.getRoot());
    this.parent = binding.getRoot();
    this.context = binding.getRoot().getContext();
    this.title = binding.title;
    this.subtitle = binding.subtitle;
    this.imageView = binding.imageView;
    this.isNew = binding.isNew;
    this.menu = binding.menu;
    this.progressBar = binding.downloadProgress;
    this.dataSelectCallback = dataSelectCallback;
    this.menuCallback = menuCallback;
  }

  /**
   * Both listeners are replaced on every call and capture this call's sound and position, so a
   * recycled row reports the sound it now shows.
   */
  public void display(Sound sound, int position) {
    title.setText(sound.getSoundName().trim());
    // A missing album name or jacket clears the subtitle or the image a recycled row kept.
    if(!TextUtils.isEmpty(sound.getAlbumName())){
      subtitle.setText(sound.getAlbumName().trim());
    } else {
      subtitle.setText(null);
    }
    if(!TextUtils.isEmpty(sound.getJacketImgUrl())){
      // The request is tied to the application context rather than to the screen that holds the
      // row.
      Glide.with(context.getApplicationContext())
          .load(sound.getJacketImgUrl())
          .into(imageView);
    } else {
      Glide.with(context.getApplicationContext()).clear(imageView);
    }
    isNew.setVisibility(sound.hasNew() ? View.VISIBLE : View.GONE);
    imageView.setClipToOutline(true);
    // A progress of 0 or less counts as no download: the menu comes back and menuBlock is cleared,
    // so a row reused from a downloading sound does not stay blocked.
    if(sound.getProgress() > 0){
      showProgress();
      progress(sound.getProgress());
    }else{
      hideProgress();
    }
    parent.setOnClickListener(v -> {
      if(dataSelectCallback != null) dataSelectCallback.onItemSelect(position, sound);
    });
    if(menu != null){
      menu.setOnClickListener(v -> {
        if(menuBlock) return;
        if(menuCallback != null) menuCallback.onMenuClicked(sound, position);
      });
    }
  }

  public void showProgress() {
    menuBlock = true;
    menu.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    menuBlock = false;
    menu.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  public void progress(float progress) {
    progressBar.setProgressWithAnimation(progress);
  }
}
