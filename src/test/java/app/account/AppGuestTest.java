/*
 * Checks the SDK's app-guest login and the pop-up that forgets that guest, against one server
 * shared by the whole class. Each test starts from emptied SDK preferences through
 * FreshInstall.reset, so a guest kept by an earlier test does not carry over. The helper
 * appGuestLogin runs one login, requires a success answer, and returns the token from the last
 * thirdLogin request the server received. Guests are therefore compared by the token the app sent,
 * not by what the callback returned.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The app's own guest: login without a screen, and forgetting the guest. */
@RunWith(RobolectricTestRunner.class)
public class AppGuestTest {
    /**
     * Started before the first test and stopped after the last, so request lists keep growing
     * across tests.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshInstall() {
        // Runs before each test, so every test begins with no saved guest.
        FreshInstall.reset();
    }

    /** Logs the app guest in and answers the guest token the app sent. */
    private static String appGuestLogin(Activity act) {
        Answer answer = new Answer();
        TjGame.getInstance().appGuestLogin(act, answer);
        // The wait lets the login's request and callback finish before the answer is read; if
        // success is missing, the assertion message prints all three outcome fields.
        GameSide.settle(1200);
        assertNotNull(answer.toString(), answer.success);
        List<Map<String, String>> sent = server.received("api:user.thirdLogin");
        // The newest entry is this login's request, because the list also holds requests from
        // earlier logins in the same class.
        Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("guest", last.get("open_type"));
        return last.get("token");
    }

    @Test
    public void appGuestLoginKeepsTheSameGuestAcrossLogins() {
        GameSide game = new GameSide();
        String first = appGuestLogin(game.activity());
        String second = appGuestLogin(game.activity());
        // A non-empty token stops two empty strings from passing the equality check below.
        assertFalse(first.isEmpty());
        assertEquals(first, second);
    }

    @Test
    public void forgettingTheAppGuestAsksFirstThenGivesANewGuest() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        String guest = appGuestLogin(act);

        // the player says no: nothing is forgotten
        Answer no = new Answer();
        TjGame.getInstance().askClearAppGuestInfoPopUp(act, no);
        GameSide.settle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The negative button stands for the player refusing, which must reach the callback as a
        // cancel.
        ask.findViewById(R.id.layout_tips_negative_btn).performClick();
        GameSide.settle(300);
        assertTrue(no.toString(), no.cancelled);
        // Logging in again after the refusal still yields the same guest token, so the refusal
        // forgot nothing.
        assertEquals(guest, appGuestLogin(act));

        // the player says yes: the guest is forgotten, reported, and the next login is a new guest
        int reports = server.received("api:Sdklog.cleanLogData").size();
        Answer yes = new Answer();
        TjGame.getInstance().askClearAppGuestInfoPopUp(act, yes);
        GameSide.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_positive_btn).performClick();
        GameSide.settle(800);
        // Confirming answers success with an empty string, which differs from the null that Answer
        // keeps when onSuccess never ran.
        assertEquals(yes.toString(), "", yes.success);
        // The count is measured against the size read before the pop-up, so the check holds no
        // matter what earlier tests reported.
        assertEquals(reports + 1, server.received("api:Sdklog.cleanLogData").size());
        assertNotEquals(guest, appGuestLogin(act));
    }
}
