/*
 * Turns activity_latestmovie_more into a binding. inflate builds the view tree, adds it to parent
 * only when asked, and passes the root to bind. bind looks up each required view by ID and either
 * returns a binding holding the root and toolbar or throws, naming the first view it could not
 * find.
 */
package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import net.branovel.palm.R;

/**
 * Holds the views of activity_latestmovie_more. Like activity_wordlife_more it requires a
 * FrameLayout under the ID container, which is checked but not kept as a field.
 */
public final class ActivityLatestmovieMoreBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityLatestmovieMoreBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLatestmovieMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLatestmovieMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root is not added twice; when attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_latestmovie_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLatestmovieMoreBinding bind(@NonNull View rootView) {
    int id;
    // A missing container is reported before toolbar.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new ActivityLatestmovieMoreBinding((RelativeLayout) rootView, container, toolbar);
    }
    // Runs only after a break and turns the ID that was not found into its full resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
