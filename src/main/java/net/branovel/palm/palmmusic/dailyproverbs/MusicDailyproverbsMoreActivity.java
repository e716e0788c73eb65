package net.branovel.palm.palmmusic.dailyproverbs;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmmusic.SoundMoreFragment;

/**
 * "More" list of the music tab's daily proverbs section: SoundMoreFragment with SoundUrlType.dailyproverbsMore.
 */
public class MusicDailyproverbsMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return SoundMoreFragment.newInstance(SoundUrlType.dailyproverbsMore);
    }
}
