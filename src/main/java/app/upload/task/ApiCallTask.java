/*
 * Final step of a feed upload. It builds a request body from the feed's title, contents and
 * uploaded photo addresses, and posts it to the lounge's board through the community service. It
 * has work only for a FeedUploadItem with a lounge id, and it succeeds only when the server
 * returns a positive feed id.
 */
package app.upload.task;

import app.config.TimeoutConfig;
import app.listener.task.ApiFactory;
import app.upload.model.FeedUploadItem;
import app.upload.model.UploadItem;
import app.upload.model.UploadState;

import com.navercorp.nng.android.sdk.api.entity.community.FeedId;
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService;
import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the feed, with the addresses of its uploaded photos, to its board.
 */
public class ApiCallTask extends UploadTask {

    public ApiCallTask(NNGStepwiseTaskService service, UploadState step) {
        super(service, step);
    }

    @Override
    protected boolean hasWork(UploadItem item) {
        return item instanceof FeedUploadItem && ((FeedUploadItem) item).loungeId != null;
    }

    @Override
    protected boolean run(UploadItem item) throws Exception {
        FeedUploadItem feed = (FeedUploadItem) item;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("title", feed.title);
        body.put("contents", feed.contents);
        body.put("imageUrls", feed.photoUrls);
        FeedId posted = ApiFactory.get().create(NNGCommunityService.class, TimeoutConfig.DEFAULT)
                .postFeed(feed.loungeId, feed.boardId, body)
                .execute();
        // A missing response, or a feed id of zero or below, counts as a failure. The message set
        // here is the one UploadTask passes to the service's failStep.
        if (posted == null || posted.getFeedId() <= 0) {
            failMessage = "feed not posted";
            return false;
        }
        return true;
    }
}
