/*
 * Runs the app's five web screens under Robolectric and checks what each one does: the page it
 * loads, its WebView settings, its banner request, its link handling, its back key and its loading
 * dialog. Each screen is described by one row of SCREENS, and onEachScreen builds a fresh activity
 * for every row before handing it to a check. Only the launcher test builds a screen on its own,
 * from the intent the package manager gives for the app.
 */
package com.daldeno.kinggameto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Base address that four of the five screens add a page path to. The last screen opens a store
     * listing instead.
     */
    private static final String PAGES = "https://apk.app-host.example/cheatforludokinggameto/";

    /** Each screen: its activity, the ids of its WebView and banner, and the page it opens. */
    private static final Object[][] SCREENS = {
            {Sc_wv_one.class, R.id.webView, R.id.adView, PAGES + "asp_1/index.html"},
            {Sc_wv_four.class, R.id.webView4, R.id.adView4, PAGES + "asp_4/index.html"},
            {Sc_wv_five.class, R.id.webView5, R.id.adView5, PAGES + "asp_5/index.html"},
            {Sc_wv_six.class, R.id.webView6, R.id.adView6, PAGES + "asp_6/index.html"},
            {Sc_wv_seven.class, R.id.webView7, R.id.adView7,
                    "https://play.google.com/store/apps/details?id=com.daldeno.kinggameto"},
    };

    /**
     * One test's checks for a single screen. It receives the running activity, the WebView found
     * by the id in column 1 of the row, and the whole row, so the check can read the banner id and
     * the expected page.
     */
    private interface ScreenCheck {
        void check(Activity activity, WebView webView, Object[] screen) throws Exception;
    }

    /**
     * The table holds plain Objects, so the cast of column 0 to an activity class is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void onEachScreen(ScreenCheck check) throws Exception {
        for (Object[] screen : SCREENS) {
            // Clearing the log before each screen makes get(0) in the banner test read this
            // screen's first banner entry, not one left by an earlier screen.
            ShadowLog.clear();
            // setup() takes the activity through create, start and resume, so its page load and
            // banner request have already run when the check starts.
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0]).setup().get();
            check.check(activity, activity.findViewById((Integer) screen[1]), screen);
        }
    }

    @Test
    public void launcherStartsTheFirstScreenOnItsPage() throws Exception {
        // The launcher intent comes from the manifest, and its component must be the first screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.daldeno.kinggameto");
        assertEquals(Sc_wv_one.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(Sc_wv_one.class, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(PAGES + "asp_1/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachScreenLoadsItsPageWithItsSettings() throws Exception {
        onEachScreen((activity, webView, screen) -> {
            assertEquals(screen[3], shadowOf(webView).getLastLoadedUrl());
            WebSettings settings = webView.getSettings();
            assertTrue(settings.getJavaScriptEnabled());
            assertTrue(settings.supportZoom());
            assertTrue(settings.getBuiltInZoomControls());
            assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
            // the page shows below the action bar
            int[] page = new int[2];
            webView.getLocationInWindow(page);
            // The WebView's top edge in window coordinates must not be above the action bar's
            // bottom, so the bar never covers the page.
            assertTrue(page[1] >= ((AppCompatActivity) activity).getSupportActionBar().getHeight());
        });
    }

    @Test
    public void eachScreenAsksForABannerAndLogsTheOutcome() throws Exception {
        onEachScreen((activity, webView, screen) -> {
            assertTrue(activity.findViewById((Integer) screen[2]) instanceof AdView);
            // The AdView in this build answers every loadAd with onAdFailedToLoad(3) when a
            // listener is set. The screen must set that listener and log the code under this tag.
            assertEquals("Status: Banner onAdFailedToLoad 3",
                    ShadowLog.getLogsForTag("Admob BANNER").get(0).msg);
        });
    }

    @Test
    public void linksLoadInsideOrOpenOutsideTheApp() throws Exception {
        onEachScreen((activity, webView, screen) -> {
            WebViewClient client = shadowOf(webView).getWebViewClient();
            // http, https and file links are loaded in the same WebView, and the client reports
            // them as handled.
            for (String url : new String[] {"http://a.example/x.html", "https://a.example/y", "file:///android_asset/z.html"}) {
                assertTrue(client.shouldOverrideUrlLoading(webView, url));
                assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            }

            // nothing on the device opens the outside link: the screen goes on
            shadowOf(activity.getApplication()).checkActivities(true);
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://b.example/page/blank"));
            assertFalse(activity.isFinishing());

            shadowOf(activity.getApplication()).checkActivities(false);
            assertTrue(client.shouldOverrideUrlLoading(webView, "https://b.example/page/blank"));
            Intent outside = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, outside.getAction());
            assertEquals("https://b.example/page", outside.getDataString());
            // The outside link is not loaded in the WebView, so the last loaded page is still the
            // file link from the loop above.
            assertEquals("file:///android_asset/z.html", shadowOf(webView).getLastLoadedUrl());

            // mailto links and a null URL are left to the WebView: the client returns false and
            // starts no activity.
            assertFalse(client.shouldOverrideUrlLoading(webView, "mailto:someone@a.example"));
            assertFalse(client.shouldOverrideUrlLoading(webView, (String) null));
            assertNull(shadowOf(activity).getNextStartedActivity());
        });
    }

    @Test
    public void backKeyWalksBackThroughThePagesThenCloses() throws Exception {
        onEachScreen((activity, webView, screen) -> {
            // Keys other than back are not consumed, do not move the WebView back and do not close
            // the screen.
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
            assertEquals(0, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            shadowOf(webView).setCanGoBack(true);
            // When the WebView has history, back consumes the key and goes back one page.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());

            shadowOf(webView).setCanGoBack(false);
            // With no history left, back closes the screen and goBack is not called again.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertTrue(activity.isFinishing());
        });
    }

    @Test
    public void loadingDialogShowsWhileAPageLoads() throws Exception {
        onEachScreen((activity, webView, screen) -> {
            WebViewClient client = shadowOf(webView).getWebViewClient();
            // Starting a page load shows a progress dialog with the message "Loading ...".
            client.onPageStarted(webView, "http://a.example/1", null);
            Dialog first = ShadowDialog.getLatestDialog();
            assertTrue(first.isShowing());
            assertEquals("Loading ...", shadowOf((ProgressDialog) first).getMessage().toString());

            // A second load started before the first finishes shows a new dialog and hides the old
            // one, so only one dialog is showing at a time.
            client.onPageStarted(webView, "http://a.example/2", null);
            Dialog second = ShadowDialog.getLatestDialog();
            assertNotSame(first, second);
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());

            // Finishing the page hides the dialog that is showing.
            client.onPageFinished(webView, "http://a.example/2");
            assertFalse(second.isShowing());
        });
    }
}
