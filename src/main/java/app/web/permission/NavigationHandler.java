/*
 * WebHandler that takes every navigation whose scheme the web view does not load itself, meaning
 * anything other than http, https, about, javascript, data or file, and starts an activity for it.
 * intent: URLs are parsed as intents; other schemes become ACTION_VIEW intents. When no activity
 * is available, the navigation is still taken and nothing opens.
 */
package app.web.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.logging.Logger;

import java.net.URISyntaxException;

/**
 * Links that are not web pages (intent:, market:, tel:, mailto:, app schemes) open the app that handles
 * them; an intent: link without such an app goes to its fallback page.
 */
public class NavigationHandler extends WebHandler {

    private static final Logger LOG = Logger.LoggerFactory.create("NavigationHandler");

    public NavigationHandler(ActivityProvider provider) {
        super(provider);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        // Lower-cased so that, for example, HTTPS matches the same way as https.
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("data") || scheme.equals("file")) {
            return false;
        }
        Activity activity = activity();
        if (activity == null) {
            return true;
        }
        try {
            Intent intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The intent is limited to browsable activities, and its explicit component and
            // selector are cleared, so it resolves from its action, data and package.
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no app handles the link, a browser_fallback_url extra is loaded in the web
                // view. Failing that, a package named in the intent is opened in the market app,
                // and a failure there is caught and logged by the outer catch.
                String fallback = intent.getStringExtra("browser_fallback_url");
                if (fallback != null) {
                    view.loadUrl(fallback);
                } else if (intent.getPackage() != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + intent.getPackage())));
                }
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            LOG.warn("no app for %s", url);
        }
        return true;
    }
}
