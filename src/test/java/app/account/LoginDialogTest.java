/*
 * Drives the SDK login dialog through its views as a player would, then checks what the server
 * received and what reached the game's callback. The helpers top, type and click act on the latest
 * shown dialog, and click waits after each tap so the request and toast have happened before the
 * asserts. passTime advances the main looper in 200 ms steps for the dialog's timed steps. last
 * returns the newest request the server received under a key, and preferences are reset before
 * each test.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.ixbevia.tools.algorithm.Encryption;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.floatball.EditInputView;
import standin.server.StandInServer;

/** The SDK's login dialog as the player uses it: phone + password login, and registration by an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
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
     * The register screen is later found inside this same dialog, so each test keeps one reference
     * instead of fetching a new one after switching screens.
     */
    static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The cast requires the view under the id to be an EditInputView; any other view type would
     * throw ClassCastException.
     */
    static void type(Dialog d, int id, String text) {
        ((EditInputView) d.findViewById(id)).setInputText(text);
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // The wait after each tap lets the request, toast and any screen change land before the
        // next assertion.
        GameSide.settle(600);
    }

    /** Lets the screens' timed steps run (the login result slides away after two seconds). */
    static void passTime(long seconds) {
        // Five 200 ms steps per second: passTime(4) runs 20 steps and moves the main looper 4 s
        // ahead, past the two-second slide.
        for (int i = 0; i < seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            GameSide.settle(20);
        }
    }

    static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        // When nothing was sent, this fails with the key named, rather than with an index error on
        // the empty list.
        assertTrue("the app did not send " + key, !all.isEmpty());
        return all.get(all.size() - 1);
    }

    @Test
    public void phoneAndPasswordLoginRefusesAWrongPasswordAndLogsInWithTheRightOne() {
        GameSide game = new GameSide();
        Answer answer = new Answer();
        TjGame.getInstance().login(game.activity(), answer);
        GameSide.settle(500);
        Dialog d = top();
        // The message shows which screen was up if the login button is missing.
        assertNotNull(game.screen(), d.findViewById(R.id.layout_login_login_btn));

        // the server knows no such account: refused, the player sees why and stays on the screen
        type(d, R.id.layout_login_phone_eiv, "55501234");
        type(d, R.id.layout_login_pwd_eiv, "secret12");
        click(d, R.id.layout_login_login_btn);
        assertEquals("account does not exist", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the callback uncalled and the dialog showing the login screen.
        assertEquals(0, answer.calls);
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.layout_login_login_btn));
        Map<String, String> sent = last("api:user.loginPhone");
        // endsWith accepts anything the app puts before the typed digits.
        assertTrue(sent.get("phone_number"), sent.get("phone_number").endsWith("55501234"));
        // The password goes out as its MD5 hash, built here with the same Encryption helper.
        assertEquals(Encryption.encodeMD5("secret12"), sent.get("password"));

        // a password shorter than six is refused on the screen, before any request
        int before = server.received("api:user.loginPhone").size();
        type(d, R.id.layout_login_pwd_eiv, "123");
        click(d, R.id.layout_login_login_btn);
        // An unchanged request count shows the short password was stopped before any request was
        // made.
        assertEquals(before, server.received("api:user.loginPhone").size());
        assertEquals(game.activity().getString(R.string.vsdk_login_password_format_error),
                ShadowToast.getTextOfLatestToast());

        // the account's password: the server's answer goes to the game and the account is kept for next time
        server.setAnswer("api:user.loginPhone", "{\"state\":1,\"message\":\"ok\",\"data\":{\"user_id\":\"7001\","
                + "\"nick_name\":\"p7001\",\"token\":\"tk-phone-7001\",\"user_name\":\"\",\"user_type\":\"12\","
                + "\"bind_phone\":\"" + sent.get("phone_number") + "\",\"user_game_time\":\"1\",\"time\":\"2\","
                + "\"cert_token\":\"ct7001\"}}");
        // bind_phone echoes the number the app sent, so the saved last account can be compared
        // with it below. The finally clears the set answer even if a step throws, because the
        // server outlives this test.
        try {
            type(d, R.id.layout_login_pwd_eiv, "secret12");
            click(d, R.id.layout_login_login_btn);
            // Four seconds covers the two-second slide before the callback is read.
            passTime(4);
        } finally {
            server.setAnswer("api:user.loginPhone", null);
        }
        assertEquals("tk-phone-7001", answer.success);
        assertEquals(1, answer.calls);
        // The account kept for next time is the phone number exactly as it was sent.
        assertEquals(sent.get("phone_number"), AccountInfoControl.getLastLoginSuccessAccount(game.activity()));
    }

    @Test
    public void privacyPolicyLinkOpensThePrivacyPage() {
        GameSide game = new GameSide();
        TjGame.getInstance().login(game.activity(), new Answer());
        GameSide.settle(500);
        click(top(), R.id.view_privacy_policy_click_tv);
        // startsWith leaves room for anything shown after the dialog name.
        assertTrue(game.screen(), game.screen().startsWith("WebDialog"));
        String url = shadowOf(AccountCareTest.findWeb(top().getWindow().getDecorView())).getLastLoadedUrl();
        // The page is built on the same base as server.url(), and the test leaves the language
        // value open.
        assertTrue(url, url.startsWith(server.url() + "/static/privacy.html?language="));
    }

    @Test
    public void registeringByAnSmsCodeChecksTheCodeAndLogsTheNewPlayerIn() {
        GameSide game = new GameSide();
        Answer answer = new Answer();
        TjGame.getInstance().login(game.activity(), answer);
        GameSide.settle(500);
        Dialog d = top();
        click(d, R.id.layout_login_register_tv);
        assertNotNull(d.findViewById(R.id.layout_register_signup_btn));

        type(d, R.id.layout_register_phone_eiv, "55507777");
        click(d, R.id.layout_register_sendcode_btn);
        // The number is read as the app sent it, because it may differ from the typed digits, and
        // then the server is asked which code it issued to that number.
        String phone = last("api:user.sendLoginPhoneSMS").get("phone_number");
        String code = server.codeSentTo(phone);
        assertNotNull("no code was sent to " + phone, code);

        // This picks a code that is sure to differ from the issued one: 111111 only when the real
        // code is 000000.
        type(d, R.id.layout_register_vercode_eiv, code.equals("000000") ? "111111" : "000000");
        click(d, R.id.layout_register_signup_btn);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the callback uncalled, so registration has not logged anyone in.
        assertEquals(0, answer.calls);

        type(d, R.id.layout_register_vercode_eiv, code);
        click(d, R.id.layout_register_signup_btn);
        passTime(4);
        // the sign-up's click log names the phone and keeps the code out
        Map<String, String> click = last("log:user.click_login");
        assertEquals("phone_sms", click.get("click_type"));
        // The log has no pass entry, so the SMS code stays out of it.
        assertNull(click.get("pass"));
        assertNotNull(answer.toString(), answer.success);
        // The token the game received is also the one the SDK reports as the latest login token.
        assertEquals(answer.success, TjGame.getInstance().getLatestLoginToken(game.activity()));
    }
}
