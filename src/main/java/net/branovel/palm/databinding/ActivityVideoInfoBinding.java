/*
 * Turns activity_video_info into a binding. inflate builds the tree, optionally adds it to parent,
 * then hands the root to bind. bind finds six required views by ID in a fixed order and returns a
 * binding whose public fields give direct access to the container, the three text views and the
 * toolbar. Any view not found makes bind throw instead of returning a partial binding.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.branovel.palm.R;

/**
 * Holds the views of the activity_video_info layout. Its root is a RelativeLayout, and the player
 * frame youtube_fragment must exist although it is not kept as a field.
 */
public final class ActivityVideoInfoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private ActivityVideoInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView date, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull FrameLayout youtubeFragment) {
    this.rootView = rootView;
    this.container = container;
    this.date = date;
    this.subtitle = subtitle;
    this.title = title;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so parent supplies layout params either way and
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoInfoBinding bind(@NonNull View rootView) {
    int id;
    // id names the view being looked up, so a break reports the first missing one.
    missingId: {
      id = R.id.container;
      // The generic findViewById casts to the declared type, so a view with this ID of another
      // class throws ClassCastException; if the ID occurs more than once, the first view
      // findViewById reaches is the one bound.
      ConstraintLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Checked last: if both title and youtube_fragment are missing, the message names title.
      id = R.id.youtube_fragment;
      FrameLayout youtubeFragment = rootView.findViewById(R.id.youtube_fragment);
      if (youtubeFragment == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new ActivityVideoInfoBinding((RelativeLayout) rootView, container, date, subtitle,
          title, toolbar, youtubeFragment);
    }
    // getResourceName turns the ID held at the break into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
