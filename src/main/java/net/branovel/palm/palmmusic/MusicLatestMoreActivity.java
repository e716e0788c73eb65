package net.branovel.palm.palmmusic;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.network.SoundUrlType;

/**
 * "More" list of the music tab's latest section: SoundMoreFragment with SoundUrlType.latestMore.
 */
public class MusicLatestMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return SoundMoreFragment.newInstance(SoundUrlType.latestMore);
    }
}
