package app.account;

import static app.account.LoginDialogTest.click;
import static app.account.LoginDialogTest.passTime;
import static app.account.LoginDialogTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.dialog2.AccountDialog;
import app.floatball.EditInputView;
import standin.server.StandInServer;

/** A phone player's account security: binding a mail and changing the password in the centre, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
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

    private static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        assertTrue("the app did not send " + key, !all.isEmpty());
        return all.get(all.size() - 1);
    }

    private static Dialog top() {
        return GameSide.topDialog();
    }

    /** A new player registered by an SMS code on the login dialog; answers the full phone the server keeps. */
    private static String registerByPhone(Activity act, String phone) {
        Answer answer = new Answer();
        TjGame.getInstance().login(act, answer);
        GameSide.settle(500);
        String full = register(top(), phone);
        assertNotNull(answer.toString(), answer.success);
        return full;
    }

    /** Registers the phone by an SMS code on this login dialog; answers the full phone the server keeps. */
    private static String register(Dialog d, String phone) {
        click(d, R.id.layout_login_register_tv);
        type(d, R.id.layout_register_phone_eiv, phone);
        click(d, R.id.layout_register_sendcode_btn);
        String full = last("api:user.sendLoginPhoneSMS").get("phone_number");
        type(d, R.id.layout_register_vercode_eiv, server.codeSentTo(full));
        click(d, R.id.layout_register_signup_btn);
        passTime(4);
        return full;
    }

    /** The forgotten-password link under the login dialog's password. */
    private static View forgottenLink(Dialog login) {
        return login.findViewById(R.id.layout_login_pwd_eiv).findViewById(R.id.view_editinput_operation_forget_pass_tv);
    }

    /** The login dialog's phone + password login; answers the game's answer. */
    private static Answer phoneLogin(Activity act, String phone, String password) {
        Answer answer = new Answer();
        TjGame.getInstance().login(act, answer);
        GameSide.settle(500);
        Dialog d = top();
        type(d, R.id.layout_login_phone_eiv, phone);
        type(d, R.id.layout_login_pwd_eiv, password);
        click(d, R.id.layout_login_login_btn);
        passTime(4);
        if (d.isShowing()) {
            d.dismiss();
        }
        return answer;
    }

    /** A refused login keeps the player on the screen with the server's reason; the game hears nothing. */
    private static void assertRefused(Answer answer) {
        assertEquals(0, answer.calls);
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCentreBindsAMailByItsCodeAndChangesThePasswordByThePhonesCode() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        String phone = registerByPhone(act, "55506001");

        // the float ball's menu opens the account centre
        AccountDialog centre = AccountDialog.create(act).withUserCenter();
        centre.show();
        GameSide.settle(300);
        click(centre, R.id.layout_user_accountcenter_task_email_rl);
        type(centre, R.id.layout_user_bindcenter_bindemail_eiv, "player6001@mail.test");
        click(centre, R.id.layout_user_bindcenter_sendcode_btn);
        String code = server.codeSentTo("player6001@mail.test");
        assertNotNull("no code was sent to the mail", code);

        // a wrong code binds nothing
        type(centre, R.id.layout_user_bindcenter_vercode_eiv, code.equals("000000") ? "111111" : "000000");
        click(centre, R.id.layout_user_bindcenter_confirm_btn);
        assertEquals("", SdkUserInfo.getInstance().getBindMail());

        type(centre, R.id.layout_user_bindcenter_vercode_eiv, code);
        click(centre, R.id.layout_user_bindcenter_confirm_btn);
        assertEquals(act.getString(R.string.vsdk_user_bind_success), ShadowToast.getTextOfLatestToast());
        // back in the centre, the mail page shows the bound mail, not to be edited
        assertNotNull(centre.findViewById(R.id.layout_user_accountcenter_task_email_rl));
        click(centre, R.id.layout_user_accountcenter_task_email_rl);
        EditInputView mail = centre.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
        assertEquals("player6001@mail.test", mail.getInputText());
        assertFalse(mail.isEnabled());
        centre.dismiss();

        // the password: a code to the bound phone, then the new password
        centre = AccountDialog.create(act).withUserCenter();
        centre.show();
        GameSide.settle(300);
        click(centre, R.id.layout_user_accountcenter_task_update_paw_rl);
        click(centre, R.id.layout_user_phoneverify_sendcode_btn);
        type(centre, R.id.layout_user_phoneverify_vercode_eiv, server.codeSentTo(phone));
        click(centre, R.id.layout_user_phoneverify_confirm_btn);
        type(centre, R.id.layout_user_changepwd_inputpwd_eiv, "newpass61");
        type(centre, R.id.layout_user_changepwd_confirmpwd_eiv, "newpass61");
        click(centre, R.id.layout_user_changepwd_confirm_btn);
        assertEquals(act.getString(R.string.vsdk_account_change_pwd_success), ShadowToast.getTextOfLatestToast());
        centre.dismiss();

        // the server took both: the new password logs in and the login tells the bound mail; another is refused
        assertRefused(phoneLogin(act, "55506001", "otherpw61"));
        assertEquals(phone, last("api:user.loginPhone").get("phone_number"));
        Answer in = phoneLogin(act, "55506001", "newpass61");
        assertNotNull(in.toString(), in.success);
        assertEquals("player6001@mail.test", SdkUserInfo.getInstance().getBindMail());
    }

    @Test
    public void aForgottenPasswordIsSetAgainByACodeToThePhone() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        // from the start, the game's login shows the link under the empty password; the player registers there
        game.send("{\"action\":\"login\"}");
        assertTrue("no forgotten-password link", forgottenLink(top()).isShown());
        String phone = register(top(), "55506002");
        assertRefused(phoneLogin(act, "55506002", "forgot62"));

        // the link of the login dialog, with no password kept, leads to the forgotten-password screen
        TjGame.getInstance().login(act, new Answer());
        GameSide.settle(500);
        View link = forgottenLink(top());
        assertTrue("no forgotten-password link", link.isShown());
        link.performClick();
        GameSide.settle(600);
        assertEquals("AccountDialog / ForgetPwdLayout2", game.screen());
        Dialog d = top();
        type(d, R.id.et_phone, "55506002");
        click(d, R.id.bt_get_msg);
        assertEquals(phone, last("api:user.sendBackPhoneSMS").get("phone_number"));
        String code = server.codeSentTo(phone);
        assertNotNull("no code was sent to " + phone, code);

        type(d, R.id.et_msg, code.equals("000000") ? "111111" : "000000");
        click(d, R.id.bt_next);
        assertNotNull("a wrong code opened the new password", d.findViewById(R.id.bt_next));

        type(d, R.id.et_msg, code);
        click(d, R.id.bt_next);
        type(d, R.id.layout_user_changepwd_inputpwd_eiv, "forgot62");
        type(d, R.id.layout_user_changepwd_confirmpwd_eiv, "forgot62");
        click(d, R.id.layout_user_changepwd_confirm_btn);
        assertEquals(act.getString(R.string.vsdk_account_change_pwd_success), ShadowToast.getTextOfLatestToast());

        Answer in = phoneLogin(act, "55506002", "forgot62");
        assertNotNull(in.toString(), in.success);
    }

    @Test
    public void aForgottenPasswordIsSetAgainByACodeToTheBoundMail() {
        GameSide game = new GameSide();
        Activity act = game.activity();
        registerByPhone(act, "55506003");
        AccountDialog centre = AccountDialog.create(act).withUserCenter();
        centre.show();
        GameSide.settle(300);
        click(centre, R.id.layout_user_accountcenter_task_email_rl);
        type(centre, R.id.layout_user_bindcenter_bindemail_eiv, "player6003@mail.test");
        click(centre, R.id.layout_user_bindcenter_sendcode_btn);
        type(centre, R.id.layout_user_bindcenter_vercode_eiv, server.codeSentTo("player6003@mail.test"));
        click(centre, R.id.layout_user_bindcenter_confirm_btn);
        centre.dismiss();
        assertRefused(phoneLogin(act, "55506003", "forgot63"));

        // the forgotten-password screen, switched to the mail: its code opens the new password
        TjGame.getInstance().login(act, new Answer());
        GameSide.settle(500);
        forgottenLink(top()).performClick();
        GameSide.settle(600);
        Dialog d = top();
        click(d, R.id.find_pwd_tv_way);
        type(d, R.id.et_email, "player6003@mail.test");
        click(d, R.id.bt_get_msg);
        type(d, R.id.et_msg, server.codeSentTo("player6003@mail.test"));
        click(d, R.id.bt_next);
        type(d, R.id.layout_user_changepwd_inputpwd_eiv, "forgot63");
        type(d, R.id.layout_user_changepwd_confirmpwd_eiv, "forgot63");
        click(d, R.id.layout_user_changepwd_confirm_btn);
        assertEquals(act.getString(R.string.vsdk_account_change_pwd_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(phoneLogin(act, "55506003", "forgot63").success);
    }
}
