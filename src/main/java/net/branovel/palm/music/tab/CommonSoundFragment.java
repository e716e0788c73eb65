/*
 * Shared base for the sound tabs. It registers itself as the menu callback once the view exists,
 * and on a menu tap it shows a dialog built from the item_menu_playlist_mylist array with a cancel
 * button.
 */
package net.branovel.palm.music.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.branovel.palm.R;
import net.branovel.palm.common.DLog;
import net.branovel.palm.common.container.ApiFragment;
import net.branovel.palm.main.MenuCallback;
import net.branovel.palm.model.Sound;
import net.branovel.palm.model.types.SoundType;

public abstract class CommonSoundFragment extends ApiFragment<Sound>
        implements MenuCallback<SoundType> {

    public CommonSoundFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setMenuCallback(this);
    }

    @Override
    public void onMenuClicked(SoundType item, int position) {
        //show menu;
        Context context = getContext();
        // getContext is null when the fragment is detached, and the dialog needs a context, so the
        // tap is ignored.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(R.array.item_menu_playlist_mylist, (dialog, which) -> {
                    DLog.i("select", "which: " + which);
                    //take action.
                    switch (which) {
                        // Only the first menu entry acts: it forwards to onItemSelect, passing the
                        // dialog index 0 as the position. The other entries just close the dialog.
                        case 0:
                            onItemSelect(which, item);
                            break;
                        default:
                            break;
                    }
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();

    }




}
