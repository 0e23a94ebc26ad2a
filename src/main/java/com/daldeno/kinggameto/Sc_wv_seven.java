/*
 * Displays a banner ad and a WebView that opens one fixed external page, keeping later navigation
 * in the app. onCreate requests the ad and then configures and loads the WebView. MyWebViewClient
 * routes each link: it loads in place, opens in another app when the URL ends in "/blank", or
 * leaves non-web schemes to the WebView. It also shows a progress dialog from page start to
 * finish, kept in a field that onDestroy dismisses. Back walks the WebView history and finishes
 * the activity only when that history is empty.
 */
package com.daldeno.kinggameto;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Sc_wv_seven extends AppCompatActivity {
    private WebView towebView;
    /**
     * Replaced by the inner client at each page start; onDestroy reads it, and it stays null until
     * a page starts.
     */
    ProgressDialog prDialog;

    private AdView adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wv_seven);

        // Admob
        adBanner = findViewById(R.id.adView7);
        // The callbacks only log ad events and keep the default behavior, so ad errors never reach
        // the user.
        adBanner.setAdListener(new AdListener() {
            public void onAdClosed() {
                Log.d("Admob BANNER", "Status: Banner onAdClosed");
                super.onAdClosed();
            }
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Admob BANNER", "Status: Banner onAdFailedToLoad " + errorCode);
                super.onAdFailedToLoad(errorCode);
            }
            public void onAdOpened() {
                Log.d("Admob BANNER", "Status: Banner onAdOpened");
                super.onAdOpened();
            }
            public void onAdLeftApplication() {
                Log.d("Admob BANNER", "Status: Banner onAdLeftApplication");
                super.onAdLeftApplication();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adBanner.loadAd(adRequest);

        // WebView
        towebView = findViewById(R.id.webView7);
        // Links pass through shouldOverrideUrlLoading below instead of opening in an outside
        // browser.
        towebView.setWebViewClient(new MyWebViewClient()); // webview in apps
        towebView.setClickable(false);
        towebView.setHorizontalScrollBarEnabled(true);
        towebView.setVerticalScrollBarEnabled(true);
        towebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        towebView.getSettings().setSupportZoom(true);
        towebView.getSettings().setBuiltInZoomControls(true);
        towebView.getSettings().setJavaScriptEnabled(true);
        // Any cached copy is served even when stale; the network is used only when nothing is
        // cached.
        towebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        towebView.loadUrl("https://play.google.com/store/apps/details?id=com.daldeno.kinggameto");

    }

    @Override
    protected void onDestroy() {
        // A dialog left open by an unfinished load is dismissed so it does not outlive the
        // activity window.
        if (prDialog != null) {
            prDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Each Back press goes one page back while history exists and then
                        // finishes the activity, consuming the key both times.
                        if (towebView.canGoBack())
                        {
                            towebView.goBack();
                        } else {
                            finish();
                        }
                        return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-web schemes, or a null URL, return false and are left to the WebView's own
            // handling.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///"))) {
                String lastSegment = url.substring(url.lastIndexOf("/") + 1);
                // a trailing "/blank" segment opens the URL outside the app
                if (lastSegment.equals("blank")) {
                    try {
                        url = url.substring(0, url.lastIndexOf("/"));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Sc_wv_seven.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    towebView.loadUrl(url);
                }
                return true;
            } else {
                return false;
            }

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (prDialog != null) {
                prDialog.dismiss();
            }
            // Each page start closes the earlier dialog before it makes a new one, so at most one
            // is showing.
            prDialog = new ProgressDialog(Sc_wv_seven.this);

            prDialog.setMessage("Loading ...");
            prDialog.show();
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (prDialog != null) {
                prDialog.dismiss();
            }
        }
    }
}
