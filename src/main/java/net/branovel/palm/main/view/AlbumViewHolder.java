/*
 * Binds one album to a list row. display sets the album name and a row click listener that reports
 * the position and album to the DataSelectCallback. drawCoverImage loads the jacket image with
 * Glide as a separate step. The callback is read at click time, so it can be set before or after
 * binding.
 */
package net.branovel.palm.main.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import net.branovel.palm.R;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Album;

public class AlbumViewHolder extends RecyclerView.ViewHolder {

  private View parent;

  private ImageView cover;
  private TextView album;

  private DataSelectCallback<Album> dataSelectCallback;

  public AlbumViewHolder(View parent) {
    super(parent);

    this.parent = parent;

    // drawCoverImage checks cover for null before use, so a layout without that view still binds.
    cover = parent.findViewById(R.id.item_cover);

    album = parent.findViewById(R.id.player_bottom_subtitle);
  }

  public void display(Album album, int position) {
    this.album.setText(album.getAlbumName());
    // position is captured when the row is bound, so a click reports the position from the latest
    // display call.
    parent.setOnClickListener(v -> {
      if (null != dataSelectCallback) dataSelectCallback.onItemSelect(position, album);
    });
  }

  public void drawCoverImage(Album album) {
    if (null == cover) return;
    // With no jacket URL nothing is loaded, and the cover of the album the row showed before is cleared.
    if (!TextUtils.isEmpty(album.getJacketImgUrl())) {
      Glide.with(cover.getContext().getApplicationContext()).load(album.getJacketImgUrl())
              .into(cover);
    } else {
      Glide.with(cover.getContext().getApplicationContext()).clear(cover);
    }
  }

  public void setDataSelectCallback(DataSelectCallback<Album> dataSelectCallback) {
    this.dataSelectCallback = dataSelectCallback;
  }

}
