package net.branovel.palm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.branovel.palm.R;

/**
 * Holds the views of activity_main. The bottom player is an included player_bottom_small under
 * the ID bottom_player, checked through PlayerBottomSmallBinding but not kept as a field.
 */
public final class ActivityMainBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final BottomNavigationView navigation;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull PlayerBottomSmallBinding bottomPlayer, @NonNull FrameLayout container,
      @NonNull BottomNavigationView navigation, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.navigation = navigation;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id names the view being looked up, so a break reports the first missing one.
    missingId: {
      id = R.id.bottom_player;
      View bottomPlayer = rootView.findViewById(R.id.bottom_player);
      if (bottomPlayer == null) {
        break missingId;
      }
      // The included layout is checked by its own binding, which throws for a missing view there.
      PlayerBottomSmallBinding binding_bottomPlayer = PlayerBottomSmallBinding.bind(bottomPlayer);

      id = R.id.container;
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = rootView.findViewById(R.id.navigation);
      if (navigation == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, binding_bottomPlayer, container,
          navigation, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
