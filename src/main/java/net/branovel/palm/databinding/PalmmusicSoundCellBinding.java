/*
 * Binds the music sound cell layout, whose root must be a ConstraintLayout, exposing a progress
 * bar, two images, a LinearLayout named menu, and title and subtitle texts. The same ids appear in
 * the best cell binding, except that there is no index view. inflate creates the tree and then
 * calls bind. bind checks seven ids in a fixed order and stops at the first one that is absent, so
 * a returned binding never holds a null view.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import net.branovel.palm.R;

/**
 * Only bind builds instances. The final fields keep a binding tied to one view tree.
 */
public final class PalmmusicSoundCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView isNew;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Every argument except guideline is stored. guideline only has to exist for bind to reach this
   * constructor.
   */
  private PalmmusicSoundCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar downloadProgress, @NonNull Guideline guideline,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatImageView isNew,
      @NonNull LinearLayout menu, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.imageView = imageView;
    this.isNew = isNew;
    this.menu = menu;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params during inflation. When attachToParent is true it must be
   * non-null, because addView is then called on it before bind checks the views.
   */
  @NonNull
  public static PalmmusicSoundCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmmusic_sound_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, and each one sets id before findViewById, so the exception
   * names the earliest missing view. A view found with the wrong class throws ClassCastException
   * at the assignment instead.
   */
  @NonNull
  public static PalmmusicSoundCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.download_progress;
      CircularProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      // Required even though the binding keeps no reference to it. Removing this view from the
      // layout makes bind throw.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.is_new;
      AppCompatImageView isNew = rootView.findViewById(id);
      if (isNew == null) {
        break missingId;
      }

      // Declared as LinearLayout, so the menu view in the layout must be a LinearLayout or a
      // subclass of it, or the assignment throws ClassCastException.
      id = R.id.menu;
      LinearLayout menu = rootView.findViewById(id);
      if (menu == null) {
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

      // The root is cast to ConstraintLayout, so a root of another class throws
      // ClassCastException.
      return new PalmmusicSoundCellBinding((ConstraintLayout) rootView, downloadProgress, guideline,
          imageView, isNew, menu, subtitle, title);
    }
    // id holds the view that failed, and its resource name is put into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
