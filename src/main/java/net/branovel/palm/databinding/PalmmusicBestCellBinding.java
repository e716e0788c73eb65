/*
 * Binds the "best" music cell layout, whose root must be a ConstraintLayout, exposing a progress
 * bar, two images, an index text, a LinearLayout named menu, and title and subtitle texts. inflate
 * builds the tree and then calls bind, which checks eight ids in a fixed order, including the
 * guideline, before it builds the binding. The first absent view stops bind with a
 * NullPointerException that names it, so no binding with a null field can exist.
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
 * Instances are built only through bind. The public fields and getRoot all refer to the one view
 * tree that was passed in.
 */
public final class PalmmusicBestCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressBar downloadProgress;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView index;

  @NonNull
  public final AppCompatImageView isNew;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The guideline is taken as an argument but not stored, so it is checked for presence and is
   * otherwise not reachable from the binding.
   */
  private PalmmusicBestCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar downloadProgress, @NonNull Guideline guideline,
      @NonNull AppCompatImageView imageView, @NonNull TextView index,
      @NonNull AppCompatImageView isNew, @NonNull LinearLayout menu, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.downloadProgress = downloadProgress;
    this.imageView = imageView;
    this.index = index;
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
   * The root is inflated without being attached, so parent only shapes the layout params. It is
   * then added by hand when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static PalmmusicBestCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmmusic_best_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup sets id first, so after a break id names the view that failed. A view of the
   * wrong class throws ClassCastException instead of reaching the null check.
   */
  @NonNull
  public static PalmmusicBestCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.download_progress;
      CircularProgressBar downloadProgress = rootView.findViewById(id);
      if (downloadProgress == null) {
        break missingId;
      }

      // Because this check exists, a layout without a guideline view with this id cannot be bound,
      // even though the binding keeps no reference to it.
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

      id = R.id.index;
      TextView index = rootView.findViewById(id);
      if (index == null) {
        break missingId;
      }

      id = R.id.is_new;
      AppCompatImageView isNew = rootView.findViewById(id);
      if (isNew == null) {
        break missingId;
      }

      // Declared as LinearLayout, so giving menu another view class in the layout makes this
      // assignment throw ClassCastException.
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

      // Passing a root that is not a ConstraintLayout fails at this cast.
      return new PalmmusicBestCellBinding((ConstraintLayout) rootView, downloadProgress, guideline,
          imageView, index, isNew, menu, subtitle, title);
    }
    // id is the value assigned just before the failed lookup. getResourceName renders it as
    // package:type/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
