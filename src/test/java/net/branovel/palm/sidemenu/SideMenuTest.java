/*
 * Covers the side menu that the main toolbar opens, and the account screens started from it. The
 * first test walks the entries: three start activities, two swap a fragment into the container and
 * hide the menu rows, and logout clears the user and token and goes to the login screen. The other
 * tests fill the change-info and change-password screens. typePasswords writes the three password
 * fields and clicks done without waiting, so each caller decides what to wait for.
 */
package net.branovel.palm.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.branovel.palm.AppHost;
import net.branovel.palm.R;
import net.branovel.palm.Waits;
import net.branovel.palm.login.LoginActivity;
import net.branovel.palm.main.MainActivity;
import net.branovel.palm.model.User;
import net.branovel.palm.qr.QrDetailActivity;
import net.branovel.palm.sidemenu.purchased.PurchasedSectionFragment;
import net.branovel.palm.store.StoreFragment;

import org.junit.Test;

import java.util.Arrays;

/** The side menu that the main toolbar opens, and the account screens beside it. */
public class SideMenuTest extends AppHost {
    @Test
    public void eachEntryOpensItsScreenAndLogoutClearsTheUserAndToken() throws Exception {
        SideMenuActivity menu = sideMenu(loginMember());
        // The menu header shows the logged-in user's nickname.
        assertEquals(app.getCurrentUser().getNickName(), text(menu.findViewById(R.id.user_name)));
        // Each pair is a view id and the activity it should start. Only the started intent's
        // component is checked; the screen itself is not opened.
        Object[][] screens = {{R.id.change_info, ChangeInfoActivity.class}, {R.id.change_password, ChangePasswordActivity.class},
                {R.id.qr, QrDetailActivity.class}};
        for (Object[] screen : screens) {
            menu.findViewById((int) screen[0]).performClick();
            assertEquals(((Class<?>) screen[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
        // Each pane replaces the container content, hides the menu rows and takes the row's text
        // as the screen title.
        View rows = menu.findViewById(R.id.menu);
        Object[][] panes = {{R.id.purchased, PurchasedSectionFragment.class}, {R.id.store, StoreFragment.class}};
        for (Object[] pane : panes) {
            TextView row = menu.findViewById((int) pane[0]);
            row.performClick();
            Waits.until("the pane of " + row.getText(), () -> ((Class<?>) pane[1]).isInstance(
                    menu.getSupportFragmentManager().findFragmentById(R.id.container)));
            assertEquals(View.GONE, rows.getVisibility());
            assertEquals(row.getText(), menu.getTitle());
            // Back pops the pane and shows the rows again, so the next loop pass starts from the
            // plain menu.
            menu.onBackPressed();
            assertEquals(View.VISIBLE, rows.getVisibility());
        }

        menu.findViewById(R.id.logout).performClick();
        assertNull(app.getCurrentUser());
        assertEquals("", app.prefManager.getToken());
        assertEquals(LoginActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void changeInfoSendsTheFourFieldsAndRefusesAnEmptyPhone() throws Exception {
        SideMenuActivity menu = sideMenu(loginMember());
        menu.findViewById(R.id.change_info).performClick();
        Intent toInfo = nextStarted(menu);
        ChangeInfoActivity info = open(toInfo);
        // The array order matches the typed values below: nickname, phone, department, position.
        EditText[] fields = {info.findViewById(R.id.nickname), info.findViewById(R.id.phone),
                info.findViewById(R.id.department), info.findViewById(R.id.poisiton)};
        assertEquals(app.getCurrentUser().getContactNo(), fields[1].getText().toString());

        // An empty phone must show the empty_phone guide at once, with no wait, before anything is
        // sent.
        fields[1].setText("");
        shadowOf(info).clickMenuItem(R.id.done);
        assertEquals(app.getString(R.string.empty_phone), text(info.findViewById(R.id.guide)));

        String[] typed = {"Maria", "01012345678", "Orchestra", "Leader"};
        for (int i = 0; i < typed.length; i++) fields[i].setText(typed[i]);
        shadowOf(info).clickMenuItem(R.id.done);
        String saved = app.getString(R.string.done);
        // The done message appears in a dialog only after the server answers. Confirming that
        // dialog finishes the screen.
        Waits.until("the saved message", () -> saved.equals(dialogText()));
        confirmDialog();
        assertTrue(info.isFinishing());
        // Robolectric does not deliver activity results by itself. Feeding the result code and
        // intent back to the menu is what lets its header show "Maria".
        shadowOf(menu).receiveResult(toInfo, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("Maria", text(menu.findViewById(R.id.user_name)));
        User user = serverUser();
        // The server's copy of the user must hold the four typed values in the same order.
        assertEquals(Arrays.asList(typed), Arrays.asList(user.getNickName(), user.getContactNo(), user.getDepartment(), user.getPosition()));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordThenTheNewPasswordLogsIn() throws Exception {
        SideMenuActivity menu = sideMenu(loginMember());
        menu.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = open(nextStarted(menu));
        TextView guide = change.findViewById(R.id.guide);
        // The expected refusal text comes from sending the same wrong-old-password request
        // straight to the service, so the server's wording is not hard-coded. This direct call is
        // relied on to be refused as well.
        String wrongOld = app.netService.changePassword(app.prefManager.getToken(), app.prefManager.getUUID(),
                app.getString(R.string.languageKey), app.prefManager.getUserId(), "wrong1234", "newpass12", "newpass12")
                .blockingFirst().getResultMessage();

        typePasswords(change, "wrong1234", "newpass12", "newpass12");
        Waits.until("the refusal", () -> wrongOld.equals(guide.getText().toString()));
        // The second attempt uses the correct old password, and the later login with "newpass12"
        // shows that the change took effect.
        typePasswords(change, "palm1234", "newpass12", "newpass12");
        String changed = app.getString(R.string.change_password_done_message);
        Waits.until("the change", () -> changed.equals(dialogText()));
        confirmDialog();
        assertTrue(change.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(typeLogin("member@palm.test", "newpass12")).getComponent().getClassName());
    }

    @Test
    public void passwordRulesAskForAllFieldsEightCharactersWithALetterAndADigitAndEqualNewOnes() throws Exception {
        SideMenuActivity menu = sideMenu(loginMember());
        menu.findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = open(nextStarted(menu));
        // Each row holds the old password, the new one, the repeat and the expected guide message.
        // The cases are an empty old password, seven characters ("newpas1"), letters only, digits
        // only, and two new passwords that differ.
        String[][] cases = {
                {"", "newpass12", "newpass12", app.getString(R.string.input_password)},
                {"palm1234", "newpas1", "newpas1", app.getString(R.string.password_condition)},
                {"palm1234", "newpasss", "newpasss", app.getString(R.string.password_condition)},
                {"palm1234", "12345678", "12345678", app.getString(R.string.password_condition)},
                {"palm1234", "newpass12", "newpass21", app.getString(R.string.password_different)}};
        for (String[] c : cases) {
            typePasswords(change, c[0], c[1], c[2]);
            assertEquals(String.join(" / ", c), c[3], text(change.findViewById(R.id.guide)));
            // The progress view staying hidden shows that this case sent no request. Both
            // assertion messages name the case.
            assertNotEquals("sent: " + String.join(" / ", c), View.VISIBLE, change.findViewById(R.id.progress).getVisibility());
        }
    }

    private static void typePasswords(ChangePasswordActivity change, String old, String password, String again) {
        ((EditText) change.findViewById(R.id.old_password)).setText(old);
        ((EditText) change.findViewById(R.id.password)).setText(password);
        ((EditText) change.findViewById(R.id.password2)).setText(again);
        change.findViewById(R.id.done).performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
