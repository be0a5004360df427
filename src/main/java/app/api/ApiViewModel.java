package app.api;

import app.config.TimeoutConfig;
import app.config.model.StoreType;
import app.listener.task.ApiFactory;
import app.sdk.core.common.internal.network.ApiCall;
import app.sdk.core.common.internal.network.WebUrl;

import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse;
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService;
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityWebService;

/**
 * Requests and page addresses of the current lounge.
 */
public class ApiViewModel extends NngConfigHolder {

    public String getLoungeId() {
        return config.get(zone).id;
    }

    /** Mobile page of a feed of the lounge. */
    public WebUrl getFeedUrl(long feedId) {
        return ApiFactory.get().create(NNGCommunityWebService.class, TimeoutConfig.DEFAULT)
                .getArticleUrl(getLoungeId(), feedId);
    }

    /** Page shown while the lounge cannot be used. */
    public WebUrl getSorryUrl() {
        return ApiFactory.get().create(NNGCommunityService.class, TimeoutConfig.DEFAULT)
                .getSorryUrl(getLoungeId());
    }

    public ApiCall<BannerResponse> getBanners() {
        return ApiFactory.get().create(NNGCommunityService.class, TimeoutConfig.DEFAULT)
                .getBanners(getLoungeId());
    }
}
