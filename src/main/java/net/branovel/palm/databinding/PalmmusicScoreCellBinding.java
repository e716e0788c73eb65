/*
 * Binds the music score cell layout, whose root must be a ConstraintLayout, exposing the is_new
 * image and three text views: kind, subtitle and title. inflate creates the tree and then calls
 * bind. bind checks five ids in a fixed order, the guideline first, and throws a
 * NullPointerException naming the first one that is absent, so a binding only exists when every
 * one of them was found.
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
import androidx.constraintlayout.widget.Guideline;

import net.branovel.palm.R;

/**
 * Created only by bind, directly or through inflate. All fields refer into the single tree
 * returned by getRoot.
 */
public final class PalmmusicScoreCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView isNew;

  @NonNull
  public final TextView kind;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The guideline is required as an argument but is not stored in a field.
   */
  private PalmmusicScoreCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull AppCompatImageView isNew, @NonNull TextView kind,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.isNew = isNew;
    this.kind = kind;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. Otherwise addView is called on it after
   * inflation.
   */
  @NonNull
  public static PalmmusicScoreCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmmusic_score_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is looked up by id in rootView's subtree. A null result breaks out with id still set
   * to that view, and a wrong view class throws ClassCastException at the assignment.
   */
  @NonNull
  public static PalmmusicScoreCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The guideline is checked first, so a layout missing both it and title reports the
      // guideline.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.is_new;
      AppCompatImageView isNew = rootView.findViewById(id);
      if (isNew == null) {
        break missingId;
      }

      id = R.id.kind;
      TextView kind = rootView.findViewById(id);
      if (kind == null) {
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

      // ClassCastException is thrown here if the layout root is not a ConstraintLayout.
      return new PalmmusicScoreCellBinding((ConstraintLayout) rootView, guideline, isNew, kind,
          subtitle, title);
    }
    // Reached only by break, so the message names the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
