/*
 * Runs the SDK's pop-ups end to end under Robolectric against one server started for the whole
 * class. Each test logs a Player in, often enters a role, and opens a window through TjGame. It
 * then clicks the window's views and checks the screen name, the started Intent, the toast text,
 * the WebView's last loaded URL and the request the server last received. The server is shared by
 * every test and stopped once after all of them. Every test ends by closing all shown dialogs, so
 * the next one starts from the game screen.
 */
package com.welnemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.tjgame.TjGame;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dialog2.WebDialog2;
import app.floatball.EditInputView;
import standin.server.StandInServer;

/** Bulletins and face paintings, GAM rewards, reviews, customer service and feedback, and the URLs the game opens. */
@RunWith(RobolectricTestRunner.class)
public class PopUpsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() {
        Player.closeAll();
    }

    /**
     * Gives the newest form the server received under the key, or null when none came; calling get
     * on that null fails with NullPointerException rather than an assertion message.
     */
    private static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is absent from the dialog.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** WebDialog2 keeps its layout in its own field: the face painting is known by its views. */
    private static void assertFacePainting(Player p) {
        assertEquals("WebDialog2", p.game.screen());
        assertNotNull(Player.top().findViewById(R.id.layout_face_jump_iv));
    }

    // C10 ------------------------------------------------------------------------------------------------------

    @Test
    public void facePaintingPopsUpOnRoleEnterAndItsButtonOpensTheEventPageAndIsReported() {
        WebDialog2.layoutInited = false; // a new process: no face painting shown yet
        Player p = new Player().logIn().enterRole("r1", 10);

        assertFacePainting(p);
        // The show report is sent when the picture pops up, and the click report later goes under
        // the same key, which is why last is used for both.
        assertEquals("show", last("bulletin:facePainting.uploadReport").get("type"));

        Player.click(Player.top(), R.id.layout_face_jump_iv);
        Intent page = shadowOf(p.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The URL is the assertion message, so a failure prints what was actually opened.
        assertTrue(page.getDataString(), page.getDataString().startsWith(server.url() + "/static/page.html"));
        assertTrue(page.getDataString(), page.getDataString().contains("role_id=r1"));
        assertEquals("click", last("bulletin:facePainting.uploadReport").get("type"));

        // the game may also ask for it: each picture is shown once per login of the role
        Player.click(Player.top(), R.id.layout_face_close_iv);
        assertEquals("game", p.game.screen());
        assertFalse(TjGame.getInstance().facePaintingDialogPopup(p.activity()));
    }

    @Test
    public void facePaintingTickedNotToShowTodayStaysAwayWhenTheRoleEntersAgain() {
        WebDialog2.layoutInited = false;
        Player p = new Player().logIn().enterRole("r2", 10);
        assertFacePainting(p);

        // The select view is clicked before close, so the not-today choice is set when the same
        // role enters again.
        Player.click(Player.top(), R.id.layout_face_select_iv);
        Player.click(Player.top(), R.id.layout_face_close_iv);
        // Same role and level as the first entry; the test passes only if no face painting appears
        // on this second entry.
        p.enterRole("r2", 10);

        assertEquals("game", p.game.screen());
    }

    @Test
    public void bulletinsListedByTheServerOpenOnTheGamesAskWithTheirPage() {
        Player p = new Player().logIn();
        // Dialogs left by login are closed so that Player.top() and screen() then refer to the
        // bulletin, and results shows login gave only one outcome.
        Player.closeAll();
        assertEquals("[login:ok]", p.results.toString());

        // true means a bulletin dialog was opened; the checks below run only after
        // GameSide.settle.
        assertTrue(TjGame.getInstance().bulletinDialogPopUp(p.activity()));
        GameSide.settle(300);

        assertEquals("WebDialog2", p.game.screen());
        Dialog d = Player.top();
        assertNotNull("the bulletin layout", d.findViewById(R.id.layout_bulletin_tab_ll));
        assertEquals("Notice", text(d, R.id.layout_bulletin_title_tv));
        WebView web = Player.webViewIn(d.getWindow().getDecorView());
        // Robolectric's shadow of the WebView records the last URL given to loadUrl, so the page
        // is checked without loading it.
        assertEquals(server.url() + "/static/bulletin.html", shadowOf(web).getLastLoadedUrl());
        Player.click(d, R.id.layout_bulletin_close_iv);
        assertEquals("game", p.game.screen());
    }

    // C12 ------------------------------------------------------------------------------------------------------

    @Test
    public void gamWindowOpensForTheRoleAndLikeOpensThePageAndIsReported() {
        Player p = new Player().logIn().enterRole("r3", 10);
        Player.closeAll();

        // The role entered above is what lets this window open; the next test shows the same call
        // without a role.
        TjGame.getInstance().gamDialogPopUp(p.activity());
        GameSide.settle(300);
        assertEquals("TextDialog / GamLayout", p.game.screen());
        Dialog d = Player.top();
        // Two clicks in order on the same dialog d: the head like view, then the like button; the
        // page and the like report are checked after the second.
        Player.click(d, R.id.layout_gam_head_like_ll);
        Player.click(d, R.id.layout_gam_like_ibtn);

        Intent page = shadowOf(p.activity()).getNextStartedActivity();
        // An exact match here, unlike the face painting, whose URL also carries role_id.
        assertEquals(server.url() + "/static/page.html", page.getDataString());
        Map<String, String> report = last("gam:gamActivity.report");
        assertEquals("like", report.get("event"));
        assertEquals("click", report.get("type"));
    }

    @Test
    public void gamWindowWithoutARoleInTheGameSaysTheDataIsMissing() {
        Player p = new Player().logIn();
        Player.closeAll();

        TjGame.getInstance().gamDialogPopUp(p.activity());
        GameSide.settle(300);

        // Without enterRole the window never opens: the screen stays game, and a toast with the
        // abnormal-data string is the only sign.
        assertEquals("game", p.game.screen());
        assertEquals(p.activity().getString(R.string.vsdk_gam_abnormal_interface_data),
                ShadowToast.getTextOfLatestToast());
    }

    // C29 ------------------------------------------------------------------------------------------------------

    @Test
    public void fiveStarReviewWithARewardEventSendsThePlayerToRateTheGame() {
        Player p = new Player().logIn().enterRole("r4", 10);
        Player.closeAll();

        TjGame.getInstance().fiveStarPraiseDialogPopUp(p.activity());
        GameSide.settle(300);
        assertEquals("MessageDialog2 / FiveStarReviewLayout", p.game.screen());
        Player.click(Player.top(), R.id.layout_fivestar_review_action_btn);
        // A further settle after the click, beyond the 600 in Player.click, before the report and
        // the started activity are read.
        GameSide.settle(1000);

        Map<String, String> report = last("gam:gamActivity.report");
        assertEquals("fivestar", report.get("event"));
        assertEquals("click", report.get("type"));
        Intent store = shadowOf(p.activity()).getNextStartedActivity();
        // Only non-null is asserted, and the Intent is printed instead of checked.
        assertNotNull("the store page or the in-app review is opened", store);
        System.out.println("five star opened " + store);
    }

    @Test
    public void storePagesOpenThePlayPageOfTheAppAndMoreGamesNeedsADeveloperPage() {
        // No login here: opening store pages needs only the activity.
        Player p = new Player();
        Activity a = p.activity();

        assertTrue(TjGame.getInstance().openGooglePlayStore(a));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string must end with id= and this app's package name, so the page is the one
        // for this app.
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=" + a.getPackageName()));

        // no sdk_google_dev_url in the manifest
        assertFalse(TjGame.getInstance().openMoreGame(a));
        // Confirms that nothing was started, not only that openMoreGame returned false.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    // C30 ------------------------------------------------------------------------------------------------------

    @Test
    public void customerServiceOpensTheRolesPageAndClearsTheRedPoint() {
        final List<String> redPoint = new ArrayList<>();
        // Each call is recorded as state/unread. The listener is set before login so calls during
        // login and role entry are caught, then cleared, so only the page's own call counts.
        TjGame.getInstance().setCustomerRedPointListener((state, unread) -> redPoint.add(state + "/" + unread));
        Player p = new Player().logIn().enterRole("r5", 10);
        Player.closeAll();
        redPoint.clear();

        TjGame.getInstance().openCustomerServicePage(p.activity());
        GameSide.settle(300);

        assertEquals("WebDialog / PopupBrowser", p.game.screen());
        String url = shadowOf(Player.webViewIn(Player.top().getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/feedback/"));
        // One assertion for three parts, with the URL as the message so a failure shows it.
        assertTrue(url, url.contains("ac=customerService") && url.contains("role_id=r5") && url.contains("sign="));
        // Exactly one call, with state 0 and unread 0, after the page opens.
        assertEquals("[0/0]", redPoint.toString());
    }

    @Test
    public void feedbackChecksTheMailAndTheTextAndAcceptsOneProblemAMinute() {
        Player p = new Player().logIn();
        Player.closeAll();
        TjGame.getInstance().feedBackDialogPopUp(p.activity());
        GameSide.settle(300);
        assertEquals("PromptDialog / FeedbackLayout", p.game.screen());
        Dialog d = Player.top();
        EditInputView mail = d.findViewById(R.id.layout_feedback_email_eiv);
        EditText problem = d.findViewById(R.id.layout_feedback_content_et);

        // Checks in order: a bad mail with a problem filled in gives the mail-format toast; a good
        // mail with an empty problem gives the empty-problem toast. The isEmpty check shows
        // neither reached the server.
        mail.setInputText("not-a-mail");
        problem.setText("The shop does not open.");
        Player.click(d, R.id.layout_feedback_submit_btn);
        assertEquals(p.activity().getString(R.string.vsdk_login_email_format_error), ShadowToast.getTextOfLatestToast());

        mail.setInputText("player@example.com");
        problem.setText("");
        Player.click(d, R.id.layout_feedback_submit_btn);
        assertEquals(p.activity().getString(R.string.vsdk_feedback_problem_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("api:problem.feedback").isEmpty());

        problem.setText("The shop does not open.");
        Player.click(d, R.id.layout_feedback_submit_btn);
        // Only the third submit is valid, so this is the one record sent; it holds the raw mail
        // and text.
        Map<String, String> sent = last("api:problem.feedback");
        assertEquals("player@example.com", sent.get("email"));
        assertEquals("The shop does not open.", sent.get("problem_content"));
        assertEquals(p.activity().getString(R.string.vsdk_submit_successfully), ShadowToast.getTextOfLatestToast());

        // A new dialog opens straight after a successful send. The toast must be the too-fast one
        // and the server count stays 1, so the second problem within the minute is not sent.
        TjGame.getInstance().feedBackDialogPopUp(p.activity());
        GameSide.settle(300);
        d = Player.top();
        ((EditText) d.findViewById(R.id.layout_feedback_content_et)).setText("Again.");
        Player.click(d, R.id.layout_feedback_submit_btn);
        assertEquals(p.activity().getString(R.string.vsdk_feedback_problem_too_fast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("api:problem.feedback").size());
    }

    // C31 ------------------------------------------------------------------------------------------------------

    @Test
    public void linksOpenInTheBrowserInAnSdkWindowOrFullScreen() {
        Player p = new Player().logIn().enterRole("r6", 10);
        Player.closeAll();
        Activity a = p.activity();
        String page = server.url() + "/static/page.html";

        // openLinks hands the URL to an outside activity, so the check is on the started Intent,
        // not on a dialog.
        TjGame.getInstance().openLinks(a, page);
        assertEquals(page, shadowOf(a).getNextStartedActivity().getDataString());

        TjGame.getInstance().openLinksInApp(a, page);
        GameSide.settle(300);
        assertEquals("WebDialog / PopupBrowser", p.game.screen());
        assertEquals(page, shadowOf(Player.webViewIn(Player.top().getWindow().getDecorView())).getLastLoadedUrl());
        // Closed between steps so that each screen() check sees only the window just opened.
        Player.closeAll();

        TjGame.getInstance().openPageFullScreen(a, page);
        GameSide.settle(300);
        assertEquals("WebDialog / WebLayout", p.game.screen());
        Player.closeAll();

        // the red-packet event page comes from the float ball settings
        TjGame.getInstance().openReaPacketEvent(a);
        GameSide.settle(300);
        // Only the WebDialog prefix is asserted, with the full screen name as the failure message.
        assertTrue(p.game.screen(), p.game.screen().startsWith("WebDialog"));
    }
}
