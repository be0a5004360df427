/*
 * Exercises the SDK's share features through TjGame under Robolectric. These are Facebook and
 * Messenger links, the system share sheet dialog, WeChat shares and logins, tweets, and the invite
 * link builder. Answers objects collect each callback as a string such as success:id, cancel or
 * error:code, and gamReports reads back the share reports the server received for one channel.
 * installApp makes optional apps look installed. The WeChat helpers use reflection to replace
 * WechatApi's api object with a proxy that records sendReq. weChatOff then resets it in a finally,
 * so later tests never reach the proxy.
 */
package com.tj.sdk.core.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.cysavik.rpg.kr.mobile.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.tj.sdk.tjgame.TjGame;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** The share jobs as the game calls them: Facebook, the share sheet, WeChat, tweets and the invite link. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = GameSide.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Lists the advert-API reports whose advert_type equals the channel as type/state, e.g. a
     * Facebook link share reported with state 0 reads sharelink/0; reports from every earlier test
     * of the class are included.
     */
    private static List<String> gamReports(String channel) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> p : server.received("api:advert.advert")) {
            if (channel.equals(p.get("advert_type"))) {
                out.add(p.get("type") + "/" + p.get("state"));
            }
        }
        return out;
    }

    /**
     * Registers a minimal package with Robolectric's package manager, so the SDK's checks for that
     * package find the app installed.
     */
    private static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // C13
    @Test
    public void facebookLinkShareEndsInTheStandInsCancelAndIsReportedAsCalled() {
        GameSide game = new GameSide();
        Answers.guestLogin(game);
        Answers<String> share = new Answers<>();

        // ISDK hands isPopupUi on as the content URL and urlStr as the hashtag
        TjGame.getInstance().fbShareLink(game.activity(), 0, server.url() + "/api/index.php?ct=game&ac=download"
                + "&share_type=native&game_id=_1001", "cysavik", share);

        // The share ends in cancel, and after settling the server holds exactly one Facebook
        // report, sharelink with state 0.
        assertEquals(Collections.singletonList("cancel"), share.await(3000));
        GameSide.settle(300);
        assertEquals(Collections.singletonList("sharelink/0"), gamReports("facebook"));
    }

    // C13 rules: Messenger needs its app and a link; the fan page opens in the browser without the Facebook app
    @Test
    public void messengerShareNeedsTheAppAndALinkAndTheFacebookPageOpensInTheBrowserOrTheApp() {
        GameSide game = new GameSide();
        Answers.guestLogin(game);

        Answers<String> noApp = new Answers<>();
        // Type 1 without the Messenger app answers error -5111 and shows a toast.
        TjGame.getInstance().fbShareLink(game.activity(), 1, "https://cysavik.example/share", "", noApp);
        assertEquals(Collections.singletonList("error:-5111"), noApp.await(1000));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Once the Messenger package is installed, the empty link is what fails, with -5104.
        installApp("com.facebook.orca");
        Answers<String> noLink = new Answers<>();
        TjGame.getInstance().fbShareLink(game.activity(), 1, "", "", noLink);
        assertEquals(Collections.singletonList("error:-5104"), noLink.await(1000));

        ShadowActivity activity = shadowOf(game.activity());
        // Clearing earlier starts lets getNextStartedActivity show only what the following calls
        // start.
        activity.clearNextStartedActivities();
        // no page set in the settings: nothing opens
        assertFalse(TjGame.getInstance().fbLikeFanPage(game.activity()));
        assertNull(activity.getNextStartedActivity());

        assertTrue(TjGame.getInstance().openFacebookPage(game.activity(), "https://www.facebook.com/cysavik"));
        assertEquals("https://www.facebook.com/cysavik", activity.getNextStartedActivity().getDataString());
        installApp("com.facebook.katana");
        assertTrue(TjGame.getInstance().openFacebookPage(game.activity(), "https://www.facebook.com/cysavik"));
        assertEquals("fb://page/https://www.facebook.com/cysavik", activity.getNextStartedActivity().getDataString());
    }

    /**
     * Finds the button in the share row whose tag equals the title string id written as text, e.g.
     * R.string.vsdk_share_type_more; returns null when no button carries it.
     */
    private static View shareButton(Dialog dialog, int titleId) {
        ViewGroup row = dialog.findViewById(R.id.layout_share_ll);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (("" + titleId).equals(row.getChildAt(i).getTag())) {
                return row.getChildAt(i);
            }
        }
        return null;
    }

    // C14
    @Test
    public void textShareDialogHandsTheTextToTheSystemSheetAndAnswersWhenItComesBack() {
        GameSide game = new GameSide();
        Answers<String> share = new Answers<>();

        TjGame.getInstance().shareTextDialogPopUp(game.activity(), "Join my guild", "facebook", share);
        GameSide.settle(200);
        // game.screen() names what is showing, and is printed if the dialog is not the
        // UploadDialog.
        assertTrue(game.screen(), game.screen().startsWith("UploadDialog"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("WeChat is in this build", shareButton(dialog, R.string.vsdk_share_type_wechat_session));
        // Tapping more closes the dialog and starts a chooser for result, wrapping an ACTION_SEND
        // intent that holds the text; the share stays unanswered while the sheet is open.
        shareButton(dialog, R.string.vsdk_share_type_more).performClick();
        GameSide.settle(100);

        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult sheet = shadowOf(game.activity()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, sheet.intent.getAction());
        Intent send = sheet.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join my guild", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.got.isEmpty());

        // the sheet closes: the result comes back to the game's activity, which hands it to the SDK
        shadowOf(game.activity()).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        // RESULT_OK from the sheet answers success with an empty payload.
        assertEquals(Collections.singletonList("success:"), share.await(1000));
    }

    // C14 rule: closing the sheet without a choice cancels
    @Test
    public void tappingBesideTheShareButtonsCancelsTheShare() {
        GameSide game = new GameSide();
        Answers<String> share = new Answers<>();
        TjGame.getInstance().shareTextDialogPopUp(game.activity(), "Join my guild", "", share);
        GameSide.settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The first child of the dialog's content is the area around the buttons; clicking it
        // answers cancel and dismisses the dialog.
        View content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) content).getChildAt(0).performClick();

        assertEquals(Collections.singletonList("cancel"), share.await(500));
        assertFalse(dialog.isShowing());
    }

    // C15 + C37 + C2 as this app is built: WeChat's entry activity and settings are there, no WeChat app is installed
    @Test
    public void weChatJobsReachTheOpenSdkTheEntryActivityAnswersTheShareAndAmazonLoginReachesItsSignIn()
            throws Exception {
        GameSide game = new GameSide();
        Answers.guestLogin(game);
        Application app = RuntimeEnvironment.getApplication();
        // The OpenSDK's starts are read from the application's queue, so that queue is cleared
        // first.
        shadowOf(app).clearNextStartedActivities();

        // the OpenSDK starts WeChat's entry; no app takes it on this device, so no answer comes
        Answers<String> share = new Answers<>();
        TjGame.getInstance().wxShareText(game.activity(), ISDK.WXShareSceneType.SESSION, "hello", share);
        // The intent targets WeChat's stub entry and carries command type 2, the text, and a
        // transaction starting with text, which WeChat's answer must echo to reach this share.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm/.plugin.base.stub.WXEntryActivity", toWeChat.getComponent().flattenToShortString());
        assertEquals("weixin://sendreq?appid=wx0000000000000000", toWeChat.getStringExtra("_mmessage_content"));
        assertEquals(2, toWeChat.getIntExtra("_wxapi_command_type", 0));
        assertEquals("hello", toWeChat.getStringExtra("_wxtextobject_text"));
        String transaction = toWeChat.getStringExtra("_wxapi_basereq_transaction");
        assertTrue(transaction, transaction.startsWith("text"));
        Answers<String> login = new Answers<>();
        // A WeChat login goes out with command type 1; neither the share nor the login is
        // answered, because no WeChat app is there to reply.
        TjGame.getInstance().login(game.activity(), "wechat", login);
        GameSide.settle(500);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_command_type", 0));
        assertTrue(share.got.isEmpty());
        assertTrue(login.got.isEmpty());

        // WeChat answers the share: the OpenSDK's channel sends it from WeChat's package to the app's entry
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.transaction = transaction;
        Bundle bundle = new Bundle();
        ok.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's mark, which handleIntent checks
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // The resulting intent must point at an exported activity; building that activity with it
        // answers the share with success plus the transaction, and the activity finishes.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertTrue(app.getPackageManager().getActivityInfo(answer.getComponent(), 0).exported);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(Collections.singletonList("success:" + ok.transaction), share.await(500));
        assertTrue("the entry activity closes", entry.isFinishing());

        // Amazon: no token kept, so its sign-in is asked for; the stand-in ends it cancelled
        Answers<String> amazon = new Answers<>();
        TjGame.getInstance().login(game.activity(), "amazon", amazon);
        // Amazon's cancelled sign-in comes back as error -1006 with that message.
        assertEquals(Collections.singletonList("error:-1006"), amazon.await(2000));
        assertEquals("User cancels Amazon login", amazon.error.getMsg());
    }

    /** Plays a host that ships WeChat: its entry activity is there and WeChat's API records what it is handed. */
    private static List<BaseReq> weChatReachable(List<BaseReq> sent) throws Exception {
        WechatApi wx = WechatApi.getInstance();
        // Marking the singleton as running and swapping its api field makes WechatApi hand
        // requests to the proxy instead of the OpenSDK.
        Field run = BaseThirdPartyApi.class.getDeclaredField("isClassRun");
        run.setAccessible(true);
        run.set(wx, true);
        Field api = WechatApi.class.getDeclaredField("api");
        api.setAccessible(true);
        // The proxy records each sendReq request and returns true; every other method answers
        // false when it returns boolean, 0 when it returns int, and null otherwise.
        api.set(wx, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == int.class ? 0 : null;
                }));
        return sent;
    }

    /**
     * Undoes weChatReachable: the singleton goes back to not running with no api.
     */
    private static void weChatOff() throws Exception {
        Field run = BaseThirdPartyApi.class.getDeclaredField("isClassRun");
        run.setAccessible(true);
        run.set(WechatApi.getInstance(), false);
        Field api = WechatApi.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(WechatApi.getInstance(), null);
    }

    /** WeChat answers through the host's entry activity, which calls the SDK's hook. */
    private static void weChatAnswers(Activity entry, BaseResp resp) {
        TjGame.getInstance().WXAPIEventOnResp(entry, resp);
    }

    // C15 + C37: what WeChat is handed and how its answer reaches the game
    @Test
    public void weChatShareHandsTheMessageToWeChatAndItsAnswerComesBackThroughTheEntryHook() throws Exception {
        GameSide game = new GameSide();
        // The try/finally makes weChatOff run even when an assertion fails.
        List<BaseReq> sent = weChatReachable(new ArrayList<>());
        try {
            Answers<String> text = new Answers<>();
            // Both shares reach sendReq at once and in call order, so the text request is at index
            // 0 and the page request at index 1.
            TjGame.getInstance().wxShareText(game.activity(), ISDK.WXShareSceneType.TIMELINE, "hello", text);
            Answers<String> page = new Answers<>();
            TjGame.getInstance().wxShareWebpage(game.activity(), ISDK.WXShareSceneType.SESSION,
                    server.url() + "/api/index.php?ct=game&ac=download&share_type=native&game_id=_1001", "ext",
                    "Cysavik", "Come", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), page);

            assertEquals(2, sent.size());
            SendMessageToWX.Req textReq = (SendMessageToWX.Req) sent.get(0);
            assertEquals(ISDK.WXShareSceneType.TIMELINE, textReq.scene);
            assertEquals("hello", ((WXTextObject) textReq.message.mediaObject).text);
            SendMessageToWX.Req pageReq = (SendMessageToWX.Req) sent.get(1);
            WXWebpageObject webpage = (WXWebpageObject) pageReq.message.mediaObject;
            // share_type native is removed from the webpage URL and share_type wechat is appended
            // after game_id, giving ...&game_id=_1001&share_type=wechat.
            assertTrue(webpage.webpageUrl, webpage.webpageUrl.endsWith("&game_id=_1001&share_type=wechat"));
            assertFalse(webpage.webpageUrl, webpage.webpageUrl.contains("native"));
            // The page request carries a thumbnail; the bitmap passed in is the only image given.
            assertNotNull(pageReq.message.thumbData);

            // answers go to the share they belong to, by transaction
            Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
            SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
            cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            cancelled.transaction = pageReq.transaction;
            weChatAnswers(entry, cancelled);
            assertEquals(Collections.singletonList("cancel"), page.got);
            assertTrue(text.got.isEmpty());
            assertTrue("the entry activity closes", entry.isFinishing());

            SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            ok.transaction = textReq.transaction;
            // ERR_OK on the text transaction gives success plus the transaction; ERR_SENT_FAILED
            // on the same transaction is delivered too, as a second answer, error -5403.
            weChatAnswers(Robolectric.buildActivity(Activity.class).setup().get(), ok);
            assertEquals(Collections.singletonList("success:" + textReq.transaction), text.got);

            SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
            failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            failed.transaction = textReq.transaction;
            weChatAnswers(Robolectric.buildActivity(Activity.class).setup().get(), failed);
            assertEquals("error:-5403", text.got.get(1));

            // nothing to share: not handed to WeChat
            Answers<String> empty = new Answers<>();
            // An empty text is refused before WeChat is called: the callback gets
            // ERR_RESPONSE_NULL's state and sent stays at two.
            TjGame.getInstance().wxShareText(game.activity(), ISDK.WXShareSceneType.SESSION, "", empty);
            assertEquals(Collections.singletonList("error:" + com.tj.sdk.core.data.SdkError.ERR_RESPONSE_NULL.getState()),
                    empty.got);
            assertEquals(2, sent.size());
        } finally {
            weChatOff();
        }
    }

    // C16 + D3
    @Test
    public void tweetNeedsATwitterAccountThenTheComposerResultArrivesThroughTheReceiver() {
        GameSide game = new GameSide();
        Answers.guestLogin(game);
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        String link = server.url() + "/api/index.php?ct=game&ac=download&share_type=native&game_id=_1001";

        // no Twitter account: the sign-in stand-in ends cancelled, the tweet fails
        Answers<String> first = new Answers<>();
        TjGame.getInstance().twComposeTweets(game.activity(), link, shot, new String[]{"cysavik"}, true, first);
        assertEquals(Collections.singletonList("error:"
                + com.tj.sdk.core.data.SdkError.ERR_TW_COMPOSE_TWEETS_FAIL.getState()), first.await(2000));

        // An active session with a token, a secret, id 7 and the name player counts as a Twitter
        // account, so the next call opens the composer instead of signing in.
        TwitterCore.getInstance().getSessionManager().setActiveSession(
                new TwitterSession(new TwitterAuthToken("token", "secret"), 7L, "player"));
        shadowOf(game.activity()).clearNextStartedActivities();
        Answers<String> tweet = new Answers<>();
        TjGame.getInstance().twComposeTweets(game.activity(), link, shot, new String[]{"cysavik"}, true, tweet);

        // The composer gets the link with share_type moved to the end as twitter, the tag with a #
        // prefix, the dark theme from the true argument, and an image URI.
        Intent composer = shadowOf(game.activity()).getNextStartedActivity();
        assertEquals("com.twitter.sdk.android.tweetcomposer.ComposerActivity", composer.getComponent().getClassName());
        assertTrue(composer.getStringExtra("EXTRA_TEXT"), composer.getStringExtra("EXTRA_TEXT").endsWith("&game_id=_1001&share_type=twitter"));
        assertEquals("#cysavik", composer.getStringExtra("EXTRA_HASHTAGS"));
        assertTrue(composer.getBooleanExtra("EXTRA_DARK_THEME", false));
        assertNotNull(composer.getParcelableExtra("EXTRA_IMAGE_URI"));

        // the composer's upload service tells the app the tweet went out
        Intent uploaded = new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .setPackage(game.activity().getPackageName()).putExtra("EXTRA_TWEET_ID", 1234L);
        // The broadcast names this app's package, so the app's own receiver gets it and answers
        // success with tweet id 1234; after settling, the twitter reports read sharelink/0 then
        // sharelink/1.
        game.activity().sendBroadcast(uploaded);
        assertEquals(Collections.singletonList("success:1234"), tweet.await(1000));
        GameSide.settle(300);
        assertEquals(java.util.Arrays.asList("sharelink/0", "sharelink/1"), gamReports("twitter"));

        // D3 rules: a failed upload and a cancel reach the same callback, neither is reported as shared
        game.activity().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE")
                .setPackage(game.activity().getPackageName()));
        game.activity().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL")
                .setPackage(game.activity().getPackageName()));
        GameSide.settle(300);
        assertEquals(java.util.Arrays.asList("success:1234", "error:"
                + com.tj.sdk.core.data.SdkError.ERR_TW_COMPOSE_TWEETS_FAIL.getState(), "cancel"), tweet.got);
        assertEquals(2, gamReports("twitter").size());
    }

    // C17
    @Test
    public void inviteLinkCarriesTheGameUserAndRoleAndIsEmptyWhenAValueIsMissing() {
        GameSide game = new GameSide();
        // not logged in (a new process): no user to invite to
        com.tj.sdk.core.data.info.SdkUserInfo.getInstance().clearUserInfo();
        assertEquals("", TjGame.getInstance().getGameInviteShareLink(game.activity(), "s1", "Server", "r9", "Hero", 30, "INV"));
        String userId = Answers.guestLogin(game);

        // The link is the download URL with share_type native, the game id, the user id and the
        // server id, role id, role name, level and invite code as parameters; the server name is
        // not included.
        String link = TjGame.getInstance().getGameInviteShareLink(game.activity(), "s1", "Server", "r9", "Hero", 30, "INV");

        assertEquals(server.url() + "/api/index.php?ct=game&ac=download&share_type=native&game_id=1001&user_id=" + userId
                + "&server_id=s1&role_id=r9&role_name=Hero&role_level=30&invite_code=INV", link);
        // An empty invite code or an empty server id gives an empty link instead.
        assertEquals("", TjGame.getInstance().getGameInviteShareLink(game.activity(), "s1", "Server", "r9", "Hero", 30, ""));
        assertEquals("", TjGame.getInstance().getGameInviteShareLink(game.activity(), "", "Server", "r9", "Hero", 30, "INV"));
    }
}
