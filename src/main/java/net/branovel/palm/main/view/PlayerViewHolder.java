/*
 * Binds one SoundType to a list row. display builds the title from an optional preview tag and a
 * name from the SoundNamePattern, fills the subtitle and new badge, and wires menu and row clicks
 * to their callbacks. While download progress is above zero, the menu is hidden and its clicks are
 * ignored via menuBlock. showProgress, hideProgress and progress drive that state and may also be
 * called between binds. Subtitle, badge, menu and progress bar are checked for null, so layouts
 * without them still bind.
 */
package net.branovel.palm.main.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Locale;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.model.types.SoundType;
import net.branovel.palm.player.PurchaseCheckUtils;

public class PlayerViewHolder extends RecyclerView.ViewHolder {

  protected View parent;

  protected DataSelectCallback<SoundType> dataSelectCallback;
  protected MenuCallback<SoundType> menuCallback;

  private final ImageView cover;
  protected TextView title;
  private final TextView subtitle;
  protected View menu;
  private final ImageView isNew;
  private final CircularProgressBar progressBar;

  /**
   * True while the progress bar is shown; the menu listener checks it, so the menu cannot open
   * during a download.
   */
  private boolean menuBlock = false;
  /**
   * Stays empty unless the four-argument constructor sets it, so rows built by the other
   * constructors get no tag.
   */
  private String preview = "";
  protected PurchaseCheckUtils checkUtils;
  private SoundNamePattern soundNamePattern;

  public PlayerViewHolder(View parent) {
    super(parent);

    this.parent = parent;

    cover = parent.findViewById(R.id.item_cover);
    isNew = parent.findViewById(R.id.is_new);

    title = parent.findViewById(R.id.player_bottom_title);
    subtitle = parent.findViewById(R.id.player_bottom_subtitle);
    menu = parent.findViewById(R.id.menu);

    progressBar = parent.findViewById(R.id.download_progress);
  }

  public PlayerViewHolder(View view, PurchaseCheckUtils checkUtils,
          SoundNamePattern soundNamePattern) {
    this(view);
    this.checkUtils = checkUtils;
    this.soundNamePattern = soundNamePattern;
  }

  public PlayerViewHolder(View view, String preview, PurchaseCheckUtils checkUtils,
          SoundNamePattern soundNamePattern) {
    this(view, checkUtils, soundNamePattern);
    // The tag is wrapped in brackets with a trailing space, e.g. "Sample" becomes "[Sample] ".
    this.preview = "[" + preview + "] ";
  }

  public String getPreview(SoundType soundType) {
    // The tag is shown only for sounds that checkUtils reports the user has no right to.
    return checkUtils.hasSoundRight(soundType) ? "" : preview;
  }

  public String showSoundName(SoundType soundType) {
    return null != soundNamePattern ? soundNamePattern.showSoundName(soundType)
            : soundType.getSoundName();
  }

  public void display(SoundType soundType, int position) {
    String titleText = String.format(Locale.getDefault(), "%s %s", getPreview(soundType),
            showSoundName(soundType));
    // trim drops the leading space left by an empty preview: "" and "Song" format to " Song",
    // which is shown as "Song".
    title.setText(titleText.trim());
    if (null != subtitle) subtitle.setText(soundType.getAlbumName());
    // A marquee-ellipsized TextView scrolls only while it is selected.
    title.setSelected(true);
    if (null != isNew) {
      isNew.setVisibility(soundType.hasNew() ? View.VISIBLE : View.GONE);
    }
    if (null != menu) {
      menu.setOnClickListener(v -> {
        if (menuBlock) return;
        if (null != menuCallback) menuCallback.onMenuClicked(soundType, position);
      });
    }
    // Any progress above zero counts as downloading; zero or less restores the menu, so a reused
    // row drops another item's progress state.
    if (soundType.getProgress() > 0) {
      showProgress();
      progress(soundType.getProgress());
    } else {
      hideProgress();
    }

    parent.setOnClickListener(v -> {
      if (null != dataSelectCallback) dataSelectCallback.onItemSelect(position, soundType);
    });
  }

  public void showProgress() {
    menuBlock = true;
    if (null != menu) menu.setVisibility(View.GONE);
    if (null != progressBar) progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    menuBlock = false;
    if (null != menu) menu.setVisibility(View.VISIBLE);
    if (null != progressBar) progressBar.setVisibility(View.GONE);
  }

  public void progress(float percentage) {
    if (null != progressBar) progressBar.setProgressWithAnimation(percentage);
  }

  public void drawCoverImage(SoundType soundType) {
    if (null == cover) return;
    if (!TextUtils.isEmpty(soundType.getJacketImgUrl())) {
      Glide.with(cover.getContext().getApplicationContext()).load(soundType.getJacketImgUrl())
              .into(cover);
    }
  }

  public void setMenuCallback(MenuCallback<SoundType> menuCallback) {
    this.menuCallback = menuCallback;
  }

  public void setDataSelectCallback(DataSelectCallback<SoundType> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

}
