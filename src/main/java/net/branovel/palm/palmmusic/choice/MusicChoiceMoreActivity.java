package net.branovel.palm.palmmusic.choice;

import net.branovel.palm.common.container.BaseFragment;
import net.branovel.palm.common.container.MoreHostActivity;
import net.branovel.palm.network.SoundUrlType;
import net.branovel.palm.palmmusic.SoundMoreFragment;

/**
 * "More" list of the music tab's choice section: SoundMoreFragment with SoundUrlType.choiceMore.
 */
public class MusicChoiceMoreActivity extends MoreHostActivity {

    @Override
    protected BaseFragment newFragment() {
        return SoundMoreFragment.newInstance(SoundUrlType.choiceMore);
    }
}
