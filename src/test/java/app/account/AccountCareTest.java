package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.dialog2.AccountDialog;
import standin.server.StandInServer;

/** What a logged-in player does with the account: bind the guest, the account centre, take-over, the terms. */
@RunWith(RobolectricTestRunner.class)
public class AccountCareTest {
    /**
     * Started once before the first test and stopped after the last, so its record of received
     * requests can still hold requests from earlier tests; last() therefore reads only the newest
     * entry for a key.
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
        FreshInstall.reset();
    }

    /**
     * Logs in through the "guest" channel and fails the test unless a success value came back.
     * That value is returned, and the account-centre test compares it with the guest_token the app
     * later sends.
     */
    private static String guestLogin(Activity act) {
        Answer answer = new Answer();
        TjGame.getInstance().login(act, "guest", answer);
        GameSide.settle(1200);
        assertNotNull(answer.toString(), answer.success);
        return answer.success;
    }

    /**
     * Fails with a message naming the key when nothing was sent for it; otherwise returns the
     * newest request's parameters. Example: after two logins, it returns the second login's
     * fields.
     */
    private static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        assertTrue("the app did not send " + key, !all.isEmpty());
        return all.get(all.size() - 1);
    }

    @Test
    public void guestBindingOffersTheBindingScreenOnlyToAGuest() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        guestLogin(act);

        Answer bind = new Answer();
        TjGame.getInstance().guestBindingPopUp(act, bind);
        GameSide.settle(400);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The binding screen can show either of two icon views for the same sign-in, so the second
        // id is used when the first is missing or not shown.
        View facebook = d.findViewById(R.id.layout_binding_facebook_iv);
        if (facebook == null || !facebook.isShown()) {
            facebook = d.findViewById(R.id.layout_binding_icon_facebook_iv);
        }
        // Facebook's sign-in is cancelled: nothing is bound, the player is told and stays on the screen
        facebook.performClick();
        GameSide.settle(500);
        // calls stays 0 because the game's callback was never invoked, and the server recorded no
        // bind request.
        assertEquals(0, bind.calls);
        assertTrue(server.received("api:user.thirdBindGuest").isEmpty());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        d.dismiss();

        // a player who is no guest gets the SDK's error, no screen
        server.setAnswer("api:user.thirdLogin", "{\"state\":1,\"message\":\"ok\",\"data\":{\"user_id\":\"8001\","
                + "\"nick_name\":\"fb8001\",\"token\":\"tk-fb-8001\",\"user_name\":\"\",\"user_type\":\"2\","
                + "\"user_game_time\":\"1\",\"time\":\"2\"}}");
        // The canned login answers user_type "2" instead of a guest type. finally restores the
        // default answer even if guestLogin fails, so later guest logins in the class are not
        // affected.
        try {
            guestLogin(act);
        } finally {
            server.setAnswer("api:user.thirdLogin", null);
        }
        Answer notGuest = new Answer();
        TjGame.getInstance().guestBindingPopUp(act, notGuest);
        GameSide.settle(300);
        // The binding call answers this non-guest player with the error code alone, without
        // waiting for a screen.
        assertEquals(SdkError.ERR_USER_TYPE_NOT_GUEST, notGuest.error);
    }

    @Test
    public void accountCentreShowsThePlayersConnectionsAndTellsWhenTheServerRefuses() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        String token = guestLogin(act);

        TjGame.getInstance().appUserCenterPopUp(act, new Answer());
        GameSide.settle(600);
        // The user-centre request must carry the token returned by the guest login, which ties the
        // opened dialog to that player.
        assertEquals(token, last("api:user.thirdConnectGuestState").get("guest_token"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.getClass().getName(), d instanceof AccountDialog && d.isShowing());
        d.dismiss();

        // The count is taken before the refused call. An unchanged count afterwards proves no
        // dialog was opened, while the toast carries the server's message text.
        int shown = ShadowDialog.getShownDialogs().size();
        server.setAnswer("api:user.thirdConnectGuestState",
                "{\"state\":105,\"message\":\"not logged in or token expired\"}");
        try {
            TjGame.getInstance().appUserCenterPopUp(act, new Answer());
            GameSide.settle(600);
        } finally {
        server.setAnswer("api:user.thirdConnectGuestState", null);
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not logged in or token expired"));
        assertEquals("a screen opened though the server refused", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void takeOverMovesTheGuestToAnotherDeviceWithItsPassword() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        Answer first = new Answer();
        TjGame.getInstance().appGuestLogin(act, first);
        GameSide.settle(1000);
        // The guest's token is kept, so that after the import the test can check that the same
        // account logs in again.
        String guest = last("api:user.thirdLogin").get("token");
        TakeOverClient client = TjGame.getInstance().getTakeOverClient(act);

        // too short a password is refused before the server is asked
        Answer shortPassword = new Answer();
        // A three-character password fails with state -1 and no citationRegister request reaches
        // the server, so the length check happens before any server call.
        client.getTakeOverAccount("123", shortPassword);
        assertEquals(-1, shortPassword.error.getState());
        assertTrue(server.received("api:user.citationRegister").isEmpty());

        Answer made = new Answer();
        client.getTakeOverAccount("moveme12", made);
        GameSide.settle(600);
        // An eight-character password passes, and success holds the account name that the import
        // below uses.
        assertNotNull(made.toString(), made.success);
        String name = made.success;

        // the other device: a new guest, which takes the account over
        assertTrue(TjGame.getInstance().clearAppGuestInfo(act));
        Answer wrong = new Answer();
        // The right account name with the wrong password must end in an error and not an import.
        client.useAccountImport(name, "wrongpw12", wrong);
        GameSide.settle(600);
        assertNotNull(wrong.toString(), wrong.error);

        Answer imported = new Answer();
        client.useAccountImport(name, "moveme12", imported);
        GameSide.settle(800);
        assertNotNull(imported.toString(), imported.success);
        Answer again = new Answer();
        TjGame.getInstance().appGuestLogin(act, again);
        GameSide.settle(1000);
        // After the import, a plain guest login sends the first device's token again, which shows
        // the account moved across.
        assertEquals(guest, last("api:user.thirdLogin").get("token"));
    }

    @Test
    public void termsOfServiceOpenTheServersTermsPageInTheSdksBrowser() {
        GameSide game = new GameSide();
        TjGame.getInstance().userServiceTermPopUp(game.activity(), new Answer());
        GameSide.settle(500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The WebView sits somewhere inside the dialog's layout, so the whole view tree is
        // searched from the decor view.
        WebView web = findWeb(d.getWindow().getDecorView());
        assertNotNull("no page in the dialog", web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url()) && url.contains("language="));
    }

    /**
     * Searches depth-first in child order and returns the first WebView found; it returns null if
     * the tree has none, which the terms test reports as a failure.
     */
    static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
