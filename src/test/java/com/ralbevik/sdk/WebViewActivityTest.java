/*
 * Opens WebViewActivity through its static start method from the application, then builds the
 * activity from the intent that was started. It checks the title view, the WebView in the page
 * container, the loaded URL, that JavaScript is enabled, and that the back button finishes a page
 * with no history.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WebViewActivity.start opens a screen with the title and the page; back with no history
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void startShowsTitleAndPage() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:18080/user_agreement.html";
        WebViewActivity.start(app, "用户协议", url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The new-task flag is required because the start comes from the application context
        // rather than from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(IdRes.titleText)).getText().toString());
        // The WebView has no id of its own; it is the first child of the container.
        WebView webView = (WebView) ((FrameLayout) page.findViewById(IdRes.webContainer)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        page.findViewById(IdRes.backButton).performClick();
        // The fresh page has no back history, so back finishes the screen.
        assertTrue(page.isFinishing());
    }
}
