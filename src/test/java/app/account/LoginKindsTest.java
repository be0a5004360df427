/*
 * Calls TjGame's login and quickLogin with a kind string, as the game does, and checks the
 * callback outcome together with the thirdLogin requests the server recorded. The guest kind
 * completes against the server and saves the token it returns. The other kinds tested here end in
 * the callback's error, or in a call without success. Their tests prove no thirdLogin request was
 * sent, either by comparing request counts or by filtering on open_type. Preferences are reset
 * before each test, so nothing saved earlier can let a quick login succeed.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.cysavik.rpg.kr.mobile.MainActivity;
import com.tj.sdk.tjgame.TjGame;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Login by a kind the game names, and quick login, as the game calls them on the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LoginKindsTest {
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

    @Test
    public void guestLoginByKindGivesTheGameTheServersToken() {
        GameSide game = new GameSide();
        MainActivity act = game.activity();
        Answer answer = new Answer();

        TjGame.getInstance().login(act, "guest", answer);
        // The longer wait covers the full round trip to the server before the answer is read.
        GameSide.settle(1500);

        assertNotNull(answer.toString(), answer.success);
        List<Map<String, String>> sent = server.received("api:user.thirdLogin");
        // The newest thirdLogin request carries the kind as open_type.
        assertEquals("guest", sent.get(sent.size() - 1).get("open_type"));
        assertEquals(answer.success, TjGame.getInstance().getLatestLoginToken(act));
    }

    @Test
    public void thirdPartyLoginsThePlayerCancelsEndInTheCallbacksErrorWithoutAskingTheServer() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        // The count is taken before the attempts, so the final comparison proves none of them
        // reached the server.
        int logins = server.received("api:user.thirdLogin").size();

        Answer facebook = new Answer();
        TjGame.getInstance().login(act, "facebook", facebook);
        GameSide.settle(500);
        // The state and message are checked as given, and the same message is also shown as a
        // toast.
        assertEquals(-1003, facebook.error.getState());
        assertEquals("User cancels Facebook login", facebook.error.getMsg());
        assertEquals("User cancels Facebook login", ShadowToast.getTextOfLatestToast());

        Answer twitter = new Answer();
        TjGame.getInstance().login(act, "twitter", twitter);
        GameSide.settle(500);
        assertEquals(twitter.toString(), -1007, twitter.error.getState());

        // Google shows its sign-in screen; the player backs out of it
        Answer google = new Answer();
        TjGame.getInstance().login(act, "google", google);
        GameSide.settle(500);
        // The sign-in is started as an activity, so the next started intent stands for it, and no
        // callback runs until its result comes back.
        Intent signIn = shadowOf(act).getNextStartedActivity();
        assertNotNull("no Google sign-in screen", signIn);
        assertEquals(0, google.calls);
        // Returning RESULT_CANCELED with no data plays the player backing out, after which the
        // callback runs exactly once and without success.
        shadowOf(act).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        GameSide.settle(500);
        assertEquals(google.toString(), 1, google.calls);
        assertNull(google.success);

        // The facebook answer still has one call, so the later logins did not call it again.
        assertEquals(1, facebook.calls);
        assertEquals(logins, server.received("api:user.thirdLogin").size());
    }

    @Test
    public void quickLoginWithNothingSavedFailsWithoutLoggingIn() {
        GameSide game = new GameSide();
        Activity act = game.activity();

        Answer google = new Answer();
        TjGame.getInstance().quickLogin(act, "google", google);
        GameSide.settle(500);
        assertNotNull(google.toString(), google.error);

        Answer account = new Answer();
        TjGame.getInstance().quickLogin(act, "account", account);
        GameSide.settle(800);
        assertNotNull(account.toString(), account.error);
        assertNull(account.success);
        // With nothing saved after the reset, the account kind answers with an error exactly once
        // and never with success.
        assertEquals(1, account.calls);
    }

    @Test
    public void naverLoginCancelledByThePlayerEndsInTheCallbacksError() {
        GameSide game = new GameSide();
        Answer login = new Answer();
        TjGame.getInstance().login(game.activity(), "naver", login);
        GameSide.settle(500);
        assertEquals(login.toString(), -1008, login.error.getState());
        assertEquals("User cancels Naver login", login.error.getMsg());
        assertEquals(1, login.calls);

        // no Naver token is kept, so a quick login cannot log in either
        Answer quick = new Answer();
        TjGame.getInstance().quickLogin(game.activity(), "naver", quick);
        GameSide.settle(500);
        // A quick login of this kind fails with the same state as the cancelled login.
        assertEquals(quick.toString(), -1008, quick.error.getState());
        // Filtering by open_type proves no request of this kind was made, while ignoring requests
        // of other kinds on the shared server.
        assertTrue(server.received("api:user.thirdLogin").stream().noneMatch(p -> "naver".equals(p.get("open_type"))));
    }
}
