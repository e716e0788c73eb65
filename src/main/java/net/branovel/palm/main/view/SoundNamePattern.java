/*
 * Supplies the displayed name for a sound; PlayerViewHolder otherwise uses getSoundName.
 */
package net.branovel.palm.main.view;

import net.branovel.palm.model.types.SoundType;

public interface SoundNamePattern {
  String showSoundName(SoundType soundType);
}
