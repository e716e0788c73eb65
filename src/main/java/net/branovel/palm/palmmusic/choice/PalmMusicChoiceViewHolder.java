/*
 * Binds one sound to a choice cell: trimmed title, album name, jacket image loaded with Glide, and
 * a circular download ring that replaces the play icon while the sound's progress is above zero.
 * display() resets every view from the sound on each bind, so a recycled holder shows nothing of
 * an earlier row. A tap anywhere on the cell reports the bound position and sound to the callback
 * set through setDataSelectCallback().
 */
package net.branovel.palm.palmmusic.choice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.databinding.PalmchoiceMusicCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Sound;

public class PalmMusicChoiceViewHolder extends RecyclerView.ViewHolder {
    private final TextView subtitle;
    private final TextView title;

    private final View parent;
    private final ImageView play;
    private final ImageView imageView;
    private final CircularProgressBar progressBar;
    private final Context context;
    private DataSelectCallback<Sound> dataSelectCallback;

    public PalmMusicChoiceViewHolder(PalmchoiceMusicCellBinding binding) {
        super(binding.getRoot());
        parent = binding.getRoot();
        context = binding.getRoot().getContext();
        title = binding.title;
        subtitle = binding.subtitle;
        // play and imageView are the same ImageView, so showProgress() hides the jacket image
        // itself while a download is shown.
        play = imageView = binding.imageView;
        progressBar = binding.downloadProgress;
        // The ring runs from 0 to 100, so a sound with progress 40 fills 40% of it.
        progressBar.setProgressMax(100f);
    }

    public void display(Sound sound, final int position) {

        title.setText(sound.getSoundName().trim());

        // An empty album name or jacket clears the subtitle or the image, so a recycled holder
        // shows nothing of its previous sound.
        if(!TextUtils.isEmpty(sound.getAlbumName())) {
            subtitle.setText(sound.getAlbumName().trim());
        } else {
            subtitle.setText(null);
        }
        if(!TextUtils.isEmpty(sound.getJacketImgUrl())) {
            // Glide is bound to the application context, and a new load or clear on this view
            // replaces the request left by the previous bind.
            Glide.with(context.getApplicationContext()).load(sound.getJacketImgUrl()).into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
        }

        imageView.setClipToOutline(true);

        // Zero or negative progress counts as no download: the icon returns and the ring is GONE,
        // taking no space.
        if(sound.getProgress() > 0) {
            showProgress();
            progress(sound.getProgress());
        } else {
            hideProgress();
        }

        // The listener captures this bind's position and sound and is replaced on each bind; the
        // callback field is read only at tap time, so one set after display() still takes effect.
        parent.setOnClickListener(view -> {
            if(dataSelectCallback != null) {
                dataSelectCallback.onItemSelect(position, sound);
            }
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Sound> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }

    public void showProgress() {
        play.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        play.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void progress(float progress) {
        progressBar.setProgressWithAnimation(progress);
    }
}
