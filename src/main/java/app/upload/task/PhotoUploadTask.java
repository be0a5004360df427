/*
 * Photo step of a feed upload. It gets one upload session, then sends each photo that has no
 * address yet as a multipart image part and appends the returned address to the item. Because
 * photoUrls grows in step with photoPaths, its size marks where to resume, so a rerun of the step
 * skips photos already sent. Progress is published as (done, total) after each photo.
 */
package app.upload.task;

import app.config.TimeoutConfig;
import app.listener.task.ApiFactory;
import app.upload.model.FeedUploadItem;
import app.upload.model.UploadItem;
import app.upload.model.UploadState;

import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse;
import com.navercorp.nng.android.sdk.api.entity.photo.UploadSessionKeyResponse;
import com.navercorp.nng.android.sdk.api.service.nng.NNGPhotoInfraService;
import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads the photos of a feed that are not uploaded yet and keeps their addresses in the item.
 */
public class PhotoUploadTask extends UploadTask {

    public PhotoUploadTask(NNGStepwiseTaskService service, UploadState step) {
        super(service, step);
    }

    @Override
    protected boolean hasWork(UploadItem item) {
        if (!(item instanceof FeedUploadItem)) {
            return false;
        }
        FeedUploadItem feed = (FeedUploadItem) item;
        // Work remains while fewer addresses than paths are stored. For example, 3 paths and 1
        // address means the photos at index 1 and 2 still need to be sent.
        return feed.photoPaths != null && feed.photoUrls.size() < feed.photoPaths.size();
    }

    @Override
    protected boolean run(UploadItem item) throws Exception {
        FeedUploadItem feed = (FeedUploadItem) item;
        NNGPhotoInfraService api = ApiFactory.get().create(NNGPhotoInfraService.class, TimeoutConfig.DEFAULT);
        UploadSessionKeyResponse session = api.uploadToken().execute();
        if (session == null || session.getSessionKey() == null) {
            failMessage = "no upload session";
            return false;
        }
        // The loop starts at the first photo without an address and checks for cancellation before
        // each file, so a cancel takes effect between photos.
        for (int i = feed.photoUrls.size(); i < feed.photoPaths.size(); i++) {
            if (isCancelled() || feed.state == UploadState.CANCEL) {
                return false;
            }
            File file = new File(feed.photoPaths.get(i));
            RequestBody body = RequestBody.create(file, MediaType.get("image/*"));
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
            List<PhotoUploadResponse> uploaded = api.uploadFile(part).execute();
            if (uploaded == null || uploaded.isEmpty() || uploaded.get(0).getUrl() == null) {
                failMessage = "photo not uploaded: " + file.getName();
                return false;
            }
            feed.photoUrls.add(uploaded.get(0).getUrl());
            // Reports i + 1 out of the total. With 3 paths and a resume at index 1, it publishes
            // 2/3 and then 3/3.
            publishProgress(i + 1, feed.photoPaths.size());
        }
        return true;
    }
}
