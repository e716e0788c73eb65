package net.branovel.palm.palmmusic.best;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmmusic.SoundMoreFragment;

/**
 * "More" list of the music tab's best section: SoundMoreFragment with SoundUrlType.bestsMore.
 */
public class MusicBestMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return SoundMoreFragment.newInstance(SoundUrlType.bestsMore);
    }
}
