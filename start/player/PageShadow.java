package player;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The WebView's page side in Robolectric, where no JavaScript runs: the scripts the app sends to the
 * page (loadUrl("javascript:...") and evaluateJavascript) are kept in order instead of being loaded
 * as pages, so the WebView's URL stays the page's. Used through @Config(shadows = PageShadow.class).
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    private static final List<String> scripts = new ArrayList<>();
    private static int read;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        if (url.regionMatches(true, 0, "javascript:", 0, 11)) {
            synchronized (scripts) {
                scripts.add(url.substring(11));
            }
            return;
        }
        super.loadUrl(url, headers);
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        synchronized (scripts) {
            scripts.add(script);
        }
        super.evaluateJavascript(script, callback);
    }

    /** Every script the app sent to a page so far, the oldest first. */
    public static List<String> sent() {
        synchronized (scripts) {
            return new ArrayList<>(scripts);
        }
    }

    /** The scripts sent since the last call. */
    static List<String> unread() {
        synchronized (scripts) {
            List<String> news = new ArrayList<>(scripts.subList(read, scripts.size()));
            read = scripts.size();
            return news;
        }
    }
}
