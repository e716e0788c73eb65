/*
 * Binds one sound to a cell with title, artist, image loaded with Glide, a new badge, a menu
 * button and a circular download ring. While the sound's progress is above zero, showProgress()
 * hides the menu and sets menuBlock, so menu taps are ignored until hideProgress() clears it. A
 * tap on the cell goes to dataSelectCallback and a tap on the menu to menuCallback. display()
 * resets every view on each bind, so recycled cells carry nothing over.
 */
package net.branovel.palm.palmmusic.total;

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

public class PalmMusicSoundViewHolder extends RecyclerView.ViewHolder {

    private final View parent;
    private final TextView title;
    private final TextView subtitle;
    private final ImageView imageView;
    private final Context context;
    private final ImageView isNew;
    private final View menu;
    private final CircularProgressBar progressBar;
    private DataSelectCallback<Sound> dataSelectCallback;
    private MenuCallback<Sound> menuCallback;
    /**
     * True while the download ring is shown; the menu listener reads it at tap time.
     */
    private boolean menuBlock;

    public PalmMusicSoundViewHolder(PalmmusicSoundCellBinding binding) {
        super(binding.getRoot());
        parent = binding.getRoot();
        context = binding.getRoot().getContext();
        title = binding.title;
        subtitle = binding.subtitle;
        imageView = binding.imageView;
        isNew = binding.isNew;
        menu = binding.menu;
        progressBar = binding.downloadProgress;
    }

    public void display(Sound sound, final int position) {

        String titleText = "";
        // "Piano New]" loses "New]" and trims to "Piano"; a null or empty title leaves the text
        // empty.
        if(!TextUtils.isEmpty(sound.getTitle())) {
            titleText = sound.getTitle()
                    .replaceAll("New]", "").trim();
        }
        title.setText(titleText);

        // A missing artist or image clears the subtitle or the image instead of keeping the
        // previous row's.
        if(!TextUtils.isEmpty(sound.getArtistName())) {
            subtitle.setText(sound.getArtistName().trim());
        } else {
            subtitle.setText(null);
        }

        if(!TextUtils.isEmpty(sound.getImageUrl())) {
            Glide.with(context.getApplicationContext()).load(sound.getImageUrl()).into(imageView);
        } else {
            Glide.with(context.getApplicationContext()).clear(imageView);
        }

        isNew.setVisibility(sound.hasNew() ? View.VISIBLE : View.GONE);

        // Progress above zero shows the ring and blocks the menu; zero or below restores the menu
        // and hides the ring.
        if(sound.getProgress() > 0) {
            showProgress();
            progress(sound.getProgress());
        } else {
            hideProgress();
        }

        // The listener is set only when the cell has a menu view.
        if(menu != null) {
            menu.setOnClickListener(view -> {
                if (menuBlock) {
                    return;
                }
                if (menuCallback != null) {
                    // Arguments are sound then position, the reverse of onItemSelect.
                    menuCallback.onMenuClicked(sound, position);
                }
            });
        }

        imageView.setClipToOutline(true);
        // Captures this bind's position and sound; the callback is read at tap time.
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
        // The flag is set along with hiding the menu, so the menu listener returns early while the
        // download is shown.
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
