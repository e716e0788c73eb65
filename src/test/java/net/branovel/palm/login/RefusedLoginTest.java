package net.branovel.palm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;

import org.junit.Test;

/** A login the server refuses stays on the login screen with the server's message. */
public class RefusedLoginTest extends AppHost {
    @Test
    public void aWrongPasswordShowsTheServersMessageAndDoesNotOpenTheEarlierUsersMainScreen() throws Exception {
        loginMember();
        LoginActivity login = typeLogin("guest@palm.test", "wrong-password");
        String refusal = login.noAuthService.login(app.prefManager.getUUID(), app.getString(R.string.languageKey),
                "guest@palm.test", "wrong-password").blockingFirst().getResultMessage();
        Waits.until("the refusal", () -> refusal.equals(dialogText()));
        settle();
        assertEquals(refusal, dialogText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
