/*
 * Binds the video detail cell layout, whose root must be a ConstraintLayout, exposing two images
 * and four text views. Every view that bind looks up is stored as a public field. inflate creates
 * the view tree and then calls bind. bind checks the ids in order channelLabel, dateLabel,
 * imageView, lockImage, subtitle, title and throws on the first one that is missing, so a binding
 * is never built with a null view.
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

import net.branovel.palm.R;

/**
 * Built only by bind, directly or through inflate. The fields are final, so a binding stays tied
 * to one view tree for its whole life.
 */
public final class PalmchoiceVideodetailCellBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView channelLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView lockImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Stores each argument one to one, with no checks of its own. bind has already guaranteed that
   * none of them is null.
   */
  private PalmchoiceVideodetailCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView channelLabel, @NonNull TextView dateLabel,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatImageView lockImage,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.channelLabel = channelLabel;
    this.dateLabel = dateLabel;
    this.imageView = imageView;
    this.lockImage = lockImage;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent false, nothing is added and parent may be null. With true, parent must be
   * non-null, because addView is called on it before bind runs.
   */
  @NonNull
  public static PalmchoiceVideodetailCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palmchoice_videodetail_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById returns the first match in rootView's subtree. If the found view is not of the
   * declared class, the assignment throws ClassCastException before the null check is reached.
   */
  @NonNull
  public static PalmchoiceVideodetailCellBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.channelLabel;
      TextView channelLabel = rootView.findViewById(id);
      if (channelLabel == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = rootView.findViewById(id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // lockImage gets the same check as the other views. A layout without it fails here, even if
      // imageView was found.
      id = R.id.lockImage;
      AppCompatImageView lockImage = rootView.findViewById(id);
      if (lockImage == null) {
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

      // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException is
      // thrown.
      return new PalmchoiceVideodetailCellBinding((ConstraintLayout) rootView, channelLabel,
          dateLabel, imageView, lockImage, subtitle, title);
    }
    // Runs only after a break, and names the first missing id in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
