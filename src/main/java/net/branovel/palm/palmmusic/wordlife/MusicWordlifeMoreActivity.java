package net.branovel.palm.palmmusic.wordlife;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmmusic.SoundMoreFragment;

/**
 * "More" list of the music tab's word of life section: SoundMoreFragment with SoundUrlType.wordsMore.
 */
public class MusicWordlifeMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return SoundMoreFragment.newInstance(SoundUrlType.wordsMore);
    }
}
