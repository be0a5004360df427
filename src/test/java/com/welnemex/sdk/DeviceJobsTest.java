/*
 * Covers device-side SDK features through TjGame under Robolectric: screen recording and its bound
 * service, local notifications opened through the splash activity, and permission requests through
 * PermissionActivity. It also covers the splash overlay, CDN error reports and the inspector
 * screen. Each test calls the SDK and then plays Android's part by hand. It builds the activity or
 * service the SDK asked for with the intent it started, and feeds back results. Then it checks
 * callbacks and the requests the class-wide server received. last reads the newest request under a
 * key, and idleFor advances the main looper's clock for timed work. textOf gathers all text shown
 * in a view tree.
 */
package com.welnemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.tj.sdk.core.component.service.RecordScreenPluginService;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.component.PermissionActivity;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.sandbox.MediationPluginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Screen recording and its service, notifications, permissions, the splash, CDN reports and the inspector. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Started once for the class, so its recorded requests accumulate across tests; reads use the
     * newest entry or a count taken before the call.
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

    /**
     * Returns the newest request recorded under key, or null when none was recorded.
     */
    private static Map<String, String> last(String key) {
        List<Map<String, String>> all = server.received(key);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    // C23 + D7 -------------------------------------------------------------------------------------------------

    @Test
    public void recordingStartsItsServiceAsksForTheScreenAndReportsAStartWithoutAScreen() {
        Player p = new Player().logIn();
        Activity a = p.activity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Android creates the declared service and hands its binder to the SDK's connection
        RecordScreenPluginService service = Robolectric.buildService(RecordScreenPluginService.class).create().get();
        // Registering the binder makes the SDK's bindService to this component connect to the
        // service built above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(a, RecordScreenPluginService.class), service.onBind(null));
        final List<String> events = new ArrayList<>();
        // Each recorder callback is appended as a word, so the whole sequence compares as a list
        // string such as [error].
        ISDK.RecordListener listener = new ISDK.RecordListener() {
            public void onRecordStart() { events.add("start"); }
            public void onRecordPause() { events.add("pause"); }
            public void onRecordResume() { events.add("resume"); }
            public void onRecordStop(String path) { events.add("stop " + path); }
            public void onRecordError() { events.add("error"); }
        };

        // Init succeeds with camera and audio granted; start launches the service and a
        // screen-capture request for result with code 1925, which the results below must carry.
        assertTrue(TjGame.getInstance().recordScreenInit(a, listener));
        TjGame.getInstance().recordScreenStart(a);
        GameSide.settle(300);
        Intent startedService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecordScreenPluginService.class.getName(), startedService.getComponent().getClassName());
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1925, capture.requestCode);

        // the player refuses to share the screen: nothing starts, and the service is let go; the player starts again
        TjGame.getInstance().onActivityResult(a, 1925, Activity.RESULT_CANCELED, null);
        // The refusal calls no listener method.
        assertEquals("[]", events.toString());
        TjGame.getInstance().recordScreenStart(a);
        GameSide.settle(300);

        // the host has no screen to give (no media projection): the recorder reports the error to the game and
        // the failed start to the server
        TjGame.getInstance().onActivityResult(a, 1925, Activity.RESULT_OK, new Intent());
        GameSide.settle(300);
        assertEquals("[error]", events.toString());
        // The newest record log names the start event with state 0, the failed start.
        assertEquals("recordscreen_start", last("api:RecordScreen.record_android_log").get("recordscreen_event"));
        assertEquals("0", last("api:RecordScreen.record_android_log").get("recordscreen_state"));
    }

    // C25 ------------------------------------------------------------------------------------------------------

    @Test
    public void aLocalNotificationIsPostedAndOpensTheGameThroughTheSplashScreen() {
        Player p = new Player();
        Context app = RuntimeEnvironment.getApplication();

        // The notification is posted as id 0 on the app's NotificationManager with the given title
        // and text.
        assertTrue(TjGame.getInstance().sendLocalNotification(app, R.drawable.vsdk_logo_icon, "Energy is full",
                "Come back and play"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Energy is full", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        // Its content intent must be immutable and start SplashActivity; running the splash with
        // that saved intent starts the game's activity class and finishes the splash.
        PendingIntent open = n.contentIntent;
        assertTrue("Android 12+ needs the mutability of a PendingIntent", shadowOf(open).isImmutable());
        Intent splash = shadowOf(open).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Activity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(p.activity().getClass().getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    // C26 ------------------------------------------------------------------------------------------------------

    @Test
    public void permissionsAskedByTheGameAreAnsweredAfterThePlayerDecides() {
        Player p = new Player();
        Activity a = p.activity();

        // p.callback tags each answer with its label, so results read like camera:error:-1009;
        // PermissionActivity, built with the started intent, asks Android for CAMERA, and the
        // denial under 7301 reaches the game before the screen finishes.
        TjGame.getInstance().requestPermissions(a, new String[]{Manifest.permission.CAMERA}, p.callback("camera"));
        Intent ask = shadowOf(a).getNextStartedActivity();
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        screen.get().onRequestPermissionsResult(7301, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[camera:error:-1009]", p.results.toString());
        assertTrue(screen.get().isFinishing());

        // allowed already: answered at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TjGame.getInstance().requestPermissions(a, new String[]{Manifest.permission.CAMERA}, p.callback("again"));
        // Building the screen is what delivers the answer, again:ok, as the second result.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        assertEquals("again:ok", p.results.get(1));

        // the form with a request code: the game's codes must be above 10000
        TjGame.getInstance().requestPermissions(a, 5, new String[]{Manifest.permission.CAMERA}, "To take photos",
                false, p.callback("low code"));
        // Code 5 fails at once with -1013; code 10001 is accepted and, with CAMERA already
        // granted, answers ok after settling.
        assertEquals("low code:error:-1013", p.results.get(2));
        TjGame.getInstance().requestPermissions(a, 10001, new String[]{Manifest.permission.CAMERA}, "To take photos",
                false, p.callback("code"));
        GameSide.settle(300);
        assertEquals("code:ok", p.results.get(3));
    }

    // C27 ------------------------------------------------------------------------------------------------------

    @Test
    public void theSplashCoversTheGameForTheTimeGivenThenGivesItBack() {
        Player p = new Player();
        Activity a = p.activity();
        // The decor's background and its first child's alpha show the splash: popping up swaps the
        // background and drops the child below 0.1 alpha.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        Drawable before = decor.getBackground();
        final List<String> events = new ArrayList<>();
        ISDK.SplashListener listener = new ISDK.SplashListener() {
            public void onPopUp() { events.add("up"); }
            public void onRecoUp() { events.add("back"); }
            public void onError(ErrorInfo e) { events.add("error " + e.getState()); }
        };

        TjGame.getInstance().splashPopUp(a, 500, listener);
        assertEquals("[up]", events.toString());
        assertTrue(decor.getBackground() != before);
        assertTrue(decor.getChildAt(0).getAlpha() < 0.1f);

        // 600 ms is past the 500 ms given, so the listener has heard back, and the background and
        // full alpha are restored.
        idleFor(600);
        assertEquals("[up, back]", events.toString());
        assertTrue(decor.getBackground() == before);
        assertEquals(1f, decor.getChildAt(0).getAlpha(), 0.01f);

        // the game may take it away before the time is up, then nothing happens at the end
        TjGame.getInstance().splashPopUp(a, 500, listener);
        TjGame.getInstance().splashRecoUp(a);
        idleFor(600);
        // Taking the splash away early gives back at once, and the timer adds no second back: four
        // events in all.
        assertEquals("[up, back, up, back]", events.toString());
    }

    // C35 ------------------------------------------------------------------------------------------------------

    @Test
    public void aCdnErrorIsCountedAndReportedWithTheHostAndItsAddress() {
        Player p = new Player();
        // Counting before the call sets this test's report apart on the shared server.
        int before = server.received("log:cdn.error_report").size();

        TjGame.getInstance().cdnResourcesRequestFlowError(p.activity(), server.url() + "/res/a.png", "404");
        GameSide.settle(800);

        assertEquals(before + 1, server.received("log:cdn.error_report").size());
        Map<String, String> sent = last("log:cdn.error_report");
        assertEquals(server.url() + "/res/a.png", sent.get("cdn_url"));
        assertEquals("127.0.0.1", sent.get("cdn_host"));
        assertEquals("127.0.0.1", sent.get("cdn_ip"));
        assertEquals("404", sent.get("what"));
        assertEquals("1", sent.get("error_num"));

        // each error counts on in the app's settings
        TjGame.getInstance().cdnResourcesRequestFlowError(p.activity(), server.url() + "/res/b.png", "timeout");
        GameSide.settle(800);
        // The second error, a timeout on another file, raises error_num to 2.
        assertEquals("2", last("log:cdn.error_report").get("error_num"));
    }

    // D6 -------------------------------------------------------------------------------------------------------

    @Test
    public void theInspectorOpensOnceForTheCheckAccessIntentAndShowsThePackage() {
        Player p = new Player();
        Activity a = p.activity();
        // The activity's intent carries the action check_access_info with type meta-data, which
        // onStart checks for.
        a.setIntent(new Intent("check_access_info").putExtra("type", "meta-data"));

        TjGame.getInstance().onStart(a);
        // onStart starts MediationPluginActivity, whose shown text includes the game's package
        // name.
        Intent inspector = shadowOf(a).getNextStartedActivity();
        assertEquals(MediationPluginActivity.class.getName(), inspector.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(MediationPluginActivity.class, inspector).setup().get();
        assertTrue(textOf(screen.getWindow().getDecorView()).contains(a.getPackageName()));

        // once per process
        TjGame.getInstance().onStart(a);
        // A second onStart in the same process starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Advances the main looper's clock by ms, running posted and delayed tasks that fall due, such
     * as the end of the 500 ms splash.
     */
    private static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /**
     * Collects the text of every TextView in the tree, depth first, one per line; views of other
     * kinds add nothing themselves.
     */
    private static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
