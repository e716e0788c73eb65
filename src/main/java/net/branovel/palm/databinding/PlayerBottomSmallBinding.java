/*
 * Looks up the views of a small bottom player bar by resource id and fails fast if any is absent.
 * bind checks nine ids in a fixed order, and only when every lookup succeeds does it reach the
 * private constructor. The first missing view ends the search, and its resource name goes into the
 * exception message.
 */
package net.branovel.palm.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import net.branovel.palm.R;

public final class PlayerBottomSmallBinding {
  /**
   * Private, so an instance can only come from bind, after all nine views have been found.
   */
  private PlayerBottomSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView itemCover, @NonNull AppCompatImageView next,
      @NonNull AppCompatImageView pause, @NonNull AppCompatImageView play,
      @NonNull RelativeLayout playOrPause, @NonNull TextView playerBottomTitle,
      @NonNull LinearLayout playerView, @NonNull AppCompatImageView previous,
      @NonNull ProgressBar progress) {
  }

  @NonNull
  public static PlayerBottomSmallBinding bind(@NonNull View rootView) {
    // Holds the id being looked up right now, so the code after the block can name whichever
    // lookup failed.
    int id;
    // A break skips the rest of the lookups and lands after the block; only the return inside the
    // block leaves the method normally.
    missingId: {
      id = R.id.item_cover;
      AppCompatImageView itemCover = rootView.findViewById(R.id.item_cover);
      if (itemCover == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatImageView next = rootView.findViewById(R.id.next);
      if (next == null) {
        break missingId;
      }

      id = R.id.pause;
      AppCompatImageView pause = rootView.findViewById(R.id.pause);
      // For example, if pause is missing, id still holds R.id.pause, because item_cover and next
      // were already found, and the exception names pause.
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      AppCompatImageView play = rootView.findViewById(R.id.play);
      if (play == null) {
        break missingId;
      }

      id = R.id.play_or_pause;
      RelativeLayout playOrPause = rootView.findViewById(R.id.play_or_pause);
      if (playOrPause == null) {
        break missingId;
      }

      id = R.id.player_bottom_title;
      TextView playerBottomTitle = rootView.findViewById(R.id.player_bottom_title);
      if (playerBottomTitle == null) {
        break missingId;
      }

      id = R.id.player_view;
      LinearLayout playerView = rootView.findViewById(R.id.player_view);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.previous;
      AppCompatImageView previous = rootView.findViewById(R.id.previous);
      if (previous == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new PlayerBottomSmallBinding((RelativeLayout) rootView, itemCover, next, pause, play,
          playOrPause, playerBottomTitle, playerView, previous, progress);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
