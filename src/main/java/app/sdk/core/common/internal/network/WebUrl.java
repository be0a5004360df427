package app.sdk.core.common.internal.network;

/**
 * Address of a web page that a service interface names with {@code @WEBVIEW}: the page is opened in a web
 * view, not requested by the API client.
 */
public final class WebUrl {

    public final String url;

    public WebUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
