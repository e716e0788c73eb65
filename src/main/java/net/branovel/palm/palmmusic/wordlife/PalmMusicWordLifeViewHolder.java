/*
 * Shows one Sound in a list cell: a trimmed title, an optional artist line, an optional cover
 * image, and either a play icon or a circular progress bar. The adapter sets the selection
 * callback and then calls display, which binds the click listener again each time, so a recycled
 * holder reports the sound and position of its latest bind.
 */
package net.branovel.palm.palmmusic.wordlife;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.databinding.PalmmusicWordlifeCellBinding;
import net.branovel.palm.main.DataSelectCallback;
import net.branovel.palm.model.Sound;

public class PalmMusicWordLifeViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final View parent;
    private final TextView title;
    private final TextView subtitle;
    private final ImageView play;private final CircularProgressBar progressBar;
    private final Context context;
    /**
     * May stay null; the click handler checks it, so a tap before a callback is set does nothing.
     */
    private DataSelectCallback<Sound> dataSelectCallback;

    public PalmMusicWordLifeViewHolder(PalmmusicWordlifeCellBinding binding) {
        super(binding.getRoot());
        parent = binding.getRoot();
        context = binding.getRoot().getContext();
        this.title = binding.title;
        this.subtitle = binding.subtitle;
        this.imageView= binding.imageView;
        this.play = binding.play;
        this.progressBar = binding.downloadProgress;
    }

    public void display(Sound sound, final int position){
        // The title is trimmed directly, so display needs a non-null title.
        title.setText(sound.getTitle().trim());
        // Without an artist name or an image the subtitle and the cover are cleared, so a reused
        // holder shows nothing of its previous sound.
        if (!TextUtils.isEmpty(sound.getArtistName())) {
            subtitle.setText(sound.getArtistName().trim());
        } else {
            subtitle.setText(null);
        }
        if(!TextUtils.isEmpty(sound.getImageUrl())) {
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than an activity's.
            Glide.with(context.getApplicationContext())
                .load(sound.getImageUrl())
                .into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
        }
        // Clips the image to the view's outline, so the cover takes the shape of its background.
        imageView.setClipToOutline(true);

        // Any progress above zero swaps the play icon for the bar; for example 42.5 shows the bar
        // and animates it to 42.5. Zero or less shows the play icon again.
        if (sound.getProgress() > 0) {
            showProgress();
            progress(sound.getProgress());
        } else {
            hideProgress();
        }

        // The lambda captures this bind's sound and position, but it reads the callback field only
        // when the cell is tapped.
        parent.setOnClickListener(v -> {
            if (dataSelectCallback != null) dataSelectCallback.onItemSelect(position, sound);
        });
    }

    public void setDataSelectCallback(DataSelectCallback<Sound> dataSelectCallback) {
        this.dataSelectCallback = dataSelectCallback;
    }

    public void showProgress() {
        // INVISIBLE keeps the icon's space in the layout, while hideProgress uses GONE, so the bar
        // takes no space when it is hidden.
        play.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        play.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void progress(float progress) {
        // Animates from the bar's current value to the given one, so repeated updates move the bar
        // smoothly.
        progressBar.setProgressWithAnimation(progress);
    }
}
