/*
 * Binds the music word-life cell layout, whose root must be a ConstraintLayout, exposing a
 * progress bar, the image and play images, and title and subtitle texts. Unlike the choice music
 * cell, which looks up the same five ids, this binding keeps play as a public field. inflate
 * creates the tree and then calls bind. bind checks every id in order and throws a
 * NullPointerException naming the first missing one, so a binding exists only when all five views
 * were found.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.R;

/**
 * Instances come only from bind. Every field and getRoot refer into the same view tree.
 */
public final class PalmmusicWordlifeCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView play;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Stores all five views one to one, so every view that bind checks can be reached from the
   * binding.
   */
  private PalmmusicWordlifeCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar downloadProgress, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageView play, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.imageView = imageView;
    this.play = play;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it by hand
   * after inflating with attachToParent false.
   */
  @NonNull
  public static PalmmusicWordlifeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmmusic_wordlife_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step assigns id, looks the view up in rootView's subtree, and breaks on null. A view with
   * an incompatible class throws ClassCastException at the assignment.
   */
  @NonNull
  public static PalmmusicWordlifeCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.download_progress;
      CircularProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // Exposed as the public play field, so callers can reach this view from the binding.
      id = R.id.play;
      AppCompatImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new PalmmusicWordlifeCellBinding((ConstraintLayout) rootView, downloadProgress,
          imageView, play, subtitle, title);
    }
    // Runs only after a break, and reports the first missing id by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
