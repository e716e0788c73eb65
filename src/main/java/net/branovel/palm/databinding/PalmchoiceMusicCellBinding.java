/*
 * Binds the music cell layout, whose root must be a ConstraintLayout, exposing a
 * CircularProgressBar, an image and two text views. inflate builds the tree and calls bind. bind
 * checks all five ids in a fixed order and throws on the first one that is absent, so a returned
 * binding always holds non-null views.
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

public final class PalmchoiceMusicCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Takes the play image along with the others but stores no field for it. The play view must
   * still exist for bind to succeed.
   */
  private PalmchoiceMusicCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar downloadProgress, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageView play, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.imageView = imageView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is only used for layout params during inflation. When attachToParent is true, parent
   * must be non-null, since addView is then called on it directly.
   */
  @NonNull
  public static PalmchoiceMusicCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmchoice_music_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup has the same shape: assign id, find the view, and break on null. Reordering the
   * lookups changes which id is named when several views are missing.
   */
  @NonNull
  public static PalmchoiceMusicCellBinding bind(@NonNull View rootView) {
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

      // Checked even though no field keeps it, so removing play from the layout makes every bind
      // throw.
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

      // Casting to ConstraintLayout throws ClassCastException if the layout root is changed to
      // another class.
      return new PalmchoiceMusicCellBinding((ConstraintLayout) rootView, downloadProgress, imageView,
          play, subtitle, title);
    }
    // id still holds the value set just before the failed lookup, and that view's entry name ends
    // up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
