package net.branovel.palm.palmmusic;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.Page;
import net.branovel.palm.model.Sound;
import net.branovel.palm.network.SoundUrlType;

import org.junit.Test;

/** Lists page as the app asks: scrolled to its end, a "more" list shows the server's next page. */
public class PagingTest extends AppHost {
    @Test
    public void latestMoreShowsTheSecondPageWhenScrolledToItsEnd() throws Exception {
        MainActivity main = loginMember();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_music);
        Waits.until("the music tab", () -> main.findViewById(R.id.latest_movie_more) != null);
        main.findViewById(R.id.latest_movie_more).performClick();
        AppCompatActivity more = open(nextStarted(main));
        RecyclerView list = more.findViewById(R.id.listview);
        SoundMoreFragment fragment = (SoundMoreFragment) more.getSupportFragmentManager().findFragmentById(R.id.container);
        int first = latestMore(0).content.size();
        Waits.until("the first page", () -> list.getAdapter().getItemCount() == first);

        list.scrollToPosition(first - 1);
        Page<Sound> second = latestMore(1);
        Waits.until("the second page", () -> list.getAdapter().getItemCount() == first + second.content.size());
        assertEquals(second.content.get(0).getSoundId(), fragment.getItem(first).getSoundId());
    }

    private Page<Sound> latestMore(int page) {
        return app.netService.getPalmMusicMore(app.prefManager.getToken(), app.prefManager.getUUID(), app.getString(R.string.languageKey),
                SoundUrlType.latestMore, page).blockingFirst().getResultObject();
    }
}
