/*
 * Checks the purchased-items pane of the side menu: once the member opens it, three kind rows
 * appear. Tapping each kind row opens a detail screen whose rows show, in order, the titles that
 * the server's user record lists for that kind. The kinds map by position to sounds, videos and
 * scores. The detail screen's title must equal the kind row's title.
 */
package net.branovel.palm.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.model.DisplayableItem;
import net.branovel.palm.model.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Purchased items from the side menu: each kind lists what the member bought. */
public class PurchasedItemsTest extends AppHost {
    @Test
    public void theThreeKindsListTheMembersPurchasedSoundsVideosAndScores() throws Exception {
        SideMenuActivity menu = sideMenu(loginMember());
        menu.findViewById(R.id.purchased).performClick();
        // Runs the queued main-looper work, such as the fragment transaction from the click,
        // before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView kinds = menu.findViewById(R.id.listview);
        Waits.until("the three kinds", () -> kinds.getChildCount() == 3);
        User user = serverUser();
        // The list order must match the kind rows: index 0 sounds, 1 videos, 2 scores.
        List<List<DisplayableItem>> bought = Arrays.asList(user.getPurchasedSoundList(), user.getPurchasedVideoList(), user.getPurchasedScoreList());
        for (int kind = 0; kind < 3; kind++) {
            List<String> expected = new ArrayList<>();
            for (DisplayableItem item : bought.get(kind)) expected.add(item.getTitle());
            kinds.getChildAt(kind).performClick();
            Activity detail = open(nextStarted(menu));
            RecyclerView list = detail.findViewById(R.id.listview);
            // getChildCount counts only laid-out row views, so this match holds only while every
            // purchased row fits on screen.
            Waits.until("the purchased rows", () -> list.getChildCount() == expected.size());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            assertEquals(((TextView) kinds.getChildAt(kind).findViewById(R.id.title)).getText(), detail.getTitle());
            assertEquals(expected, shown);
            // More than one item keeps the order comparison meaningful, since a list of 0 or 1
            // titles matches in any order.
            assertTrue(expected.size() > 1);
        }
    }
}
