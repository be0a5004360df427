/*
 * Runs NNGStepwiseTaskService on a FeedUploadItem and follows its state. From PHOTO_UPLOAD it asks
 * for an upload token, uploads each photo and records the returned URLs. In API_CALL it posts the
 * feed with those URLs to board 3 and ends in DONE, or in FAIL when a photo cannot be read. The
 * test watches item.state and the requests the server received, and checks that the service's
 * runningTasks list is empty at the end.
 */
package com.navercorp.nng.android.sdk.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.upload.model.FeedUploadItem;
import app.upload.model.UploadState;

import com.navercorp.nng.android.sdk.NNGLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The upload service posts a feed in steps: it uploads the feed's photos (an upload session, then each photo),
 * then posts the feed with the photos' addresses to its board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NNGStepwiseTaskServiceTest {

    private static final String LOUNGE = "upload_lounge";

    private static final String API = "/nng_main_sdk/nng_naver_sdk/nng_main/v1";

    private static final String POST = API + "/community/lounge/" + LOUNGE + "/board/3/feed";

    private StandInServer server;

    @Before
    public void startLounge() {
        server = StandInServer.startAndPoint();
        // The feed post gets a canned success answer carrying feed id 501.
        server.setAnswer(POST, "{\"code\":200,\"message\":\"OK\",\"data\":{\"feedId\":501}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NNGLink.initModule(activity, LOUNGE, "client-id", "client-secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms; callers assert the state
     * again because a timeout returns quietly.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a feed for board 3 of the lounge with one photo path; stateHistory lists the steps in
     * order, and state starts at the first of them.
     */
    private static FeedUploadItem feedWithPhoto(File photo) {
        FeedUploadItem item = new FeedUploadItem();
        item.loungeId = LOUNGE;
        item.boardId = 3;
        item.title = "Hello";
        item.contents = "A photo of the guild";
        item.photoPaths.add(photo.getAbsolutePath());
        item.stateHistory = Arrays.asList(UploadState.PHOTO_UPLOAD, UploadState.API_CALL, UploadState.DONE);
        item.state = UploadState.PHOTO_UPLOAD;
        return item;
    }

    /**
     * The item goes in the PARAM_STEP_DATA extra; startCommand(0, 1) passes no flags and start id
     * 1.
     */
    private static NNGStepwiseTaskService post(FeedUploadItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NNGStepwiseTaskService.class)
                .putExtra("PARAM_STEP_DATA", item);
        return Robolectric.buildService(NNGStepwiseTaskService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void uploadsThePhotoThenPostsTheFeedWithItsAddress() throws Exception {
        // A small file in the cache dir is enough: the server answers the upload with an address
        // under /static/upload named after the file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "guild.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        final FeedUploadItem item = feedWithPhoto(photo);
        NNGStepwiseTaskService service = post(item);

        // The steps run off the main thread, so the final state is awaited.
        await(() -> item.state == UploadState.DONE);
        assertEquals(UploadState.DONE, item.state);
        assertEquals(1, server.received(API + "/remote/photo/uploadToken").size());
        assertEquals(1, server.received(API + "/remote/photo/upload").size());
        // The one photo yields one URL, server.url() + "/static/upload/guild.png", which the
        // posted imageUrls must contain.
        assertEquals(Arrays.asList(server.url() + "/static/upload/guild.png"), item.photoUrls);
        List<Map<String, String>> posted = server.received(POST);
        assertEquals(1, posted.size());
        assertEquals("Hello", posted.get(0).get("title"));
        assertTrue(posted.get(0).get("imageUrls"), posted.get(0).get("imageUrls").contains("/static/upload/guild.png"));
        assertTrue(service.runningTasks.isEmpty());
    }

    @Test
    public void aPhotoThatCannotBeUploadedFailsTheFeedBeforeItIsPosted() throws Exception {
        // The file is never written, so it does not exist when the service tries to read it.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png");
        final FeedUploadItem item = feedWithPhoto(missing);
        NNGStepwiseTaskService service = post(item);

        await(() -> item.state == UploadState.FAIL);
        assertEquals(UploadState.FAIL, item.state);
        // The token is still requested before the photo fails, but no URL is recorded and the feed
        // is never posted.
        assertEquals(1, server.received(API + "/remote/photo/uploadToken").size());
        assertTrue(item.photoUrls.isEmpty());
        assertTrue("the feed is not posted", server.received(POST).isEmpty());
        // Failing still removes the task from runningTasks.
        assertTrue(service.runningTasks.isEmpty());
    }
}
