package net.branovel.palm.palmmusic.total;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;

/**
 * "More" list of the music tab's total songs: TotalSongMoreFragment.
 */
public class MusicTotalMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return new TotalSongMoreFragment();
    }
}
