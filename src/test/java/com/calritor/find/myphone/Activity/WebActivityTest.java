/*
 * Robolectric tests for WebActivity, opened through the intent that the listening screen's info
 * button sends. The shadow WebView records the loaded URL and the installed WebViewClient but
 * loads no page. The tests therefore call the client's callbacks themselves to check link routing
 * and error toasts, and they read the bundled asset directly to check its content.
 */
package com.calritor.find.myphone.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calritor.find.myphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** Opens the web screen the way the listening screen's info button does. */
    private WebActivity openFromInfo() {
        mark_MainActivity listening = Robolectric.buildActivity(mark_MainActivity.class).setup().get();
        listening.findViewById(R.id.info).performClick();
        Intent intent = shadowOf(listening).getNextStartedActivity();
        // The target is checked before the activity is built, so a button that opens the wrong
        // screen fails here with a clear message.
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(WebActivity activity) {
        return (WebView) activity.findViewById(R.id.wvPrivacyPolicy);
    }

    @Test
    public void infoOpensTheBundledPageWithJavaScript() throws Exception {
        WebActivity activity = openFromInfo();
        WebView view = webView(activity);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        // Removing the asset prefix leaves the path inside the APK's assets, which is then opened
        // and read as UTF-8.
        try (InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("clap"));
        }
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void webLinksStayAndOthersGoToAnotherApp() {
        WebActivity activity = openFromInfo();
        WebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://localhost/a"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://localhost/b"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other scheme is claimed by the client and handed on as an ACTION_VIEW intent
        // carrying the same URI string.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:someone@localhost"));
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("mailto:someone@localhost", other.getDataString());
    }

    @Test
    public void loadErrorShowsItsDescription() {
        WebActivity activity = openFromInfo();
        WebView view = webView(activity);
        // This calls the older four-argument onReceivedError, with -2 as the error code and a
        // description string.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://localhost/");
        // The toast shows the description exactly, with no code or URL added.
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        WebActivity activity = openFromInfo();
        // Pressing back finishes the screen rather than staying inside the WebView.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
