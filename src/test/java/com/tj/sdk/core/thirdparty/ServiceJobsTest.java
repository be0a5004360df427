/*
 * Drives the ad, translation and push entry points of TjGame under Robolectric, then checks both
 * what the game's callbacks receive and which requests the server recorded. Each test builds a
 * fresh GameSide, logs in as a guest where the SDK needs a user, and calls TjGame. GameSide.settle
 * then lets background work finish before server.received is read. The server is started once for
 * the whole class, so its request lists pile up across tests. Tests that count requests therefore
 * filter them by a parameter value, or take a count before acting and look only at what follows.
 */
package com.tj.sdk.core.thirdparty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cysavik.rpg.kr.mobile.GameSide;
import com.google.firebase.messaging.RemoteMessage;
import com.tj.sdk.core.thirdparty.firebase.FirebaseMessagingService;
import com.tj.sdk.core.thirdparty.hms.push.HmsPushMessageService;
import com.tj.sdk.tjgame.TjGame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/** Ads, translation and the push services, as the game and Android call them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Shared by every test of the class: started in startServer before the first test and stopped
     * in stopServer after the last, so the requests it records accumulate across tests.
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
     * Records each ad callback as a string in call order, so a test can compare the whole sequence
     * at once, e.g. ready:false twice after a load, a failed show and a second load.
     */
    private static final class Ads implements TjGame.AdsListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdsReady(boolean isReady) {
            events.add("ready:" + isReady);
        }

        @Override
        public void onAdsStart() {
            events.add("start");
        }

        @Override
        public void onAdsFinish(boolean isRewarded) {
            events.add("finish:" + isRewarded);
        }

        @Override
        public void onAdsError() {
            events.add("error");
        }
    }

    // C22
    @Test
    public void advertAsksTheServerForTheChannelThenTellsTheGameTheAdIsNotReadyWhenUnityHasNoFill() {
        GameSide game = new GameSide();
        Ads ads = new Ads();
        Answers.guestLogin(game);
        // advertReady returns false here and the real answer arrives later through the listener;
        // settle gives the channel query and the readiness report time to reach the server.
        assertFalse("the first call answers later", TjGame.getInstance().advertReady(game.activity(), ads));
        GameSide.settle(500);

        // The first advert request is the channel query, marked by advert_type advert_channel and
        // switch_type adsselect.
        Map<String, String> ask = server.received("api:advert.advert").get(0);
        assertEquals("advert_channel", ask.get("advert_type"));
        assertEquals("adsselect", ask.get("switch_type"));
        assertEquals(Collections.singletonList("ready:false"), ads.events);
        // Keeps only the readiness reports (advert_type advert) and flattens each to
        // ads_type/ads_position/ads_event/ads_state, so a Unity reward ad reported not ready with
        // state 0 reads unity/reward/adsready/0.
        List<String> reported = new ArrayList<>();
        for (Map<String, String> p : server.received("api:advert.advert")) {
            if ("advert".equals(p.get("advert_type"))) {
                reported.add(p.get("ads_type") + "/" + p.get("ads_position") + "/" + p.get("ads_event") + "/" + p.get("ads_state"));
            }
        }
        assertEquals(Collections.singletonList("unity/reward/adsready/0"), reported);

        // nothing loaded: showing plays nothing and tries to load again
        assertFalse(TjGame.getInstance().advertShow(game.activity()));
        GameSide.settle(300);
        // The failed show starts another load, which ends with ready:false again, giving two
        // entries.
        assertEquals(java.util.Arrays.asList("ready:false", "ready:false"), ads.events);
        // The second load reuses the channel already fetched, so only one request carries
        // advert_type advert_channel.
        assertEquals("the channel is asked once", 1, countWith("advert_type", "advert_channel"));
    }

    /**
     * Counts the advert requests of the whole class whose value under key equals value; a request
     * without the key never matches, because value.equals(null) is false.
     */
    private static int countWith(String key, String value) {
        int n = 0;
        for (Map<String, String> p : server.received("api:advert.advert")) {
            if (value.equals(p.get(key))) {
                n++;
            }
        }
        return n;
    }

    // C24
    @Test
    public void translationGetsItsApiFromTheServerAndReturnsTheTranslatedTexts() {
        GameSide game = new GameSide();
        // Before translateInit the callback gets an error at once; await(500) returns the answers
        // gathered so far, which must be exactly one.
        Answers<String[]> early = new Answers<>();
        TjGame.getInstance().translateTextToSystemLanguage(game.activity(), new String[]{"Hello"}, early);
        assertEquals("not set up yet", 1, early.await(500).size());
        assertTrue(early.got.get(0).startsWith("error:"));

        List<Boolean> available = new ArrayList<>();
        // translateInit reports availability as a Boolean, and available collects each report in
        // order: true now, false later when the server refuses.
        TjGame.getInstance().translateInit(game.activity(), available::add);
        GameSide.settle(500);
        assertEquals(Collections.singletonList(true), available);

        // One translation per input text: Hello becomes Bonjour in en and World becomes Monde in
        // fr. The request asks for en, so only the first replaces its text and the result is
        // Bonjour, World.
        server.setAnswer("/translator/", "[{\"translations\":[{\"text\":\"Bonjour\",\"to\":\"en\"}]},"
                + "{\"translations\":[{\"text\":\"Monde\",\"to\":\"fr\"}]}]");
        // The finally clears the override even when an assertion fails, so it cannot leak into
        // later tests sharing this server.
        try {
            Answers<String[]> done = new Answers<>();
            TjGame.getInstance().translateTextToSystemLanguage(game.activity(), new String[]{"Hello", "World"}, done);
            done.await(3000);
            // only translations into the asked language replace the text
            assertArrayEquals(new String[]{"Bonjour", "World"}, done.value);
            // The translator request carries the target language as to and the API version as
            // api-version 3.0.
            Map<String, String> sent = server.received("/translator/translate").get(0);
            assertEquals("en", sent.get("to"));
            assertEquals("3.0", sent.get("api-version"));
        } finally {
            server.setAnswer("/translator/", null);
        }

        // the server refuses: the game is told the translator is not there
        server.setAnswer("api:Translate.translate", "{\"state\":0,\"message\":\"off\",\"data\":{}}");
        // An answer with state 0 makes the second translateInit report false, and a translation
        // asked for afterwards fails with an error.
        try {
            TjGame.getInstance().translateInit(game.activity(), available::add);
            GameSide.settle(500);
            assertEquals(java.util.Arrays.asList(true, false), available);
            Answers<String[]> off = new Answers<>();
            TjGame.getInstance().translateTextToSystemLanguage(game.activity(), new String[]{"Hello"}, off);
            assertTrue(off.await(500).get(0).startsWith("error:"));
        } finally {
            server.setAnswer("api:Translate.translate", null);
        }
    }

    // D1: the token Firebase hands over is reported for the last player
    @Test
    public void firebaseTokenRefreshIsReportedToTheServer() {
        GameSide game = new GameSide();
        String userId = Answers.guestLogin(game);
        // Robolectric creates the service, so onNewToken runs as it would when Firebase calls it.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();

        // Counting before the refresh sets this test's token reports apart from earlier ones on
        // the shared server; exactly one must follow, carrying the new token and the logged-in
        // user's id.
        int before = server.received("api:push.token").size();
        service.onNewToken("fcm-token-1");
        GameSide.settle(500);

        List<Map<String, String>> sent = server.received("api:push.token");
        sent = sent.subList(before, sent.size());
        assertEquals(1, sent.size());
        assertEquals("fcm-token-1", sent.get(0).get("push_token"));
        assertEquals(userId, sent.get(0).get("user_id"));
    }

    // D1: a data message is handed on to the app's work and handled by its event type
    @Test
    public void firebaseCustomerServiceMessageReachesTheGamesRedPointListener() {
        GameSide game = new GameSide();
        // Android names the app's process after its package (the manifest names no other) and starts the
        // manifest's providers with it: androidx.startup's starts WorkManager
        game.activity().getApplicationInfo().processName = game.activity().getPackageName();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class,
                game.activity().getPackageName() + ".androidx-startup");
        List<String> redPoint = new ArrayList<>();
        TjGame.getInstance().setCustomerRedPointListener((state, unread) -> redPoint.add(state + "/" + unread));
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();

        Map<String, String> data = new HashMap<>();
        data.put("event_type", "CustomerRedPoint");
        data.put("red_point_state", "1");
        data.put("unread_msg_num", "3");
        // A data message with event_type CustomerRedPoint becomes a red-point callback with state
        // 1 and 3 unread, recorded as 1/3.
        service.onMessageReceived(new RemoteMessage(data));
        // a notification-only message (no data) is left to the system
        service.onMessageReceived(new RemoteMessage(null));

        // The callback arrives through queued work, so the test settles in 100 ms steps for at
        // most five seconds and stops as soon as the listener fires.
        long end = System.currentTimeMillis() + 5000;
        while (redPoint.isEmpty() && System.currentTimeMillis() < end) {
            GameSide.settle(100);
        }
        // A single entry also shows that the message without data produced no callback.
        assertEquals(Collections.singletonList("1/3"), redPoint);
    }

    // D2: HMS push only logs; its token is taken after login instead, nothing is reported on a refresh
    @Test
    public void hmsPushMessagesAndTokensAreOnlyLogged() {
        GameSide game = new GameSide();
        Answers.guestLogin(game);
        // The service is built by Robolectric so its handlers run as Android would call them.
        HmsPushMessageService service = Robolectric.buildService(HmsPushMessageService.class).create().get();
        Bundle data = new Bundle();
        data.putString("event_type", "NumberOfSuccessfulPayment");
        // The count is taken after login, so only a null message, a data message and a token
        // refresh are measured, and none of them may add a token report.
        int before = server.received("api:push.token").size();

        service.onMessageReceived(null);
        service.onMessageReceived(new com.huawei.hms.push.RemoteMessage(data));
        service.onNewToken("hms-token", new Bundle());
        GameSide.settle(300);

        assertEquals(before, server.received("api:push.token").size());
    }
}
