/*
 * Wires the play/pause, next and previous buttons of a control bar straight to the given Player.
 * isPlaying swaps which of the play and pause icons is shown. The holder keeps no playback state,
 * so the caller must call isPlaying whenever playback changes.
 */
package net.branovel.palm.main.view;

import android.view.View;
import android.widget.ImageView;

import net.branovel.palm.R;
import net.branovel.palm.player.Player;

public class PlayerControlViewHolder {

  private final ImageView play;
  private final ImageView pause;

  public PlayerControlViewHolder(View view, Player player) {
    View playOrPause = view.findViewById(R.id.play_or_pause);
    View next = view.findViewById(R.id.next);
    View previous = view.findViewById(R.id.previous);

    playOrPause.setOnClickListener(v -> {
      player.playOrPause();
    });

    next.setOnClickListener(v -> {
      player.next();
    });

    previous.setOnClickListener(v -> {
      player.previous();
    });

    play = view.findViewById(R.id.play);
    pause = view.findViewById(R.id.pause);
  }

  public void isPlaying(boolean isPlaying) {
    pause.setVisibility(isPlaying ? View.VISIBLE : View.INVISIBLE);
    play.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);
  }

}
