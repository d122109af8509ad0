/*
 * Sets up a toolbar and a WebView in onCreate, then loads the configured page only when its link
 * is non-null, so a null link leaves the view empty. The WebViewClient decides each navigation:
 * http and https addresses load inside the view, any other scheme is sent out, and load errors
 * appear as a short toast showing the WebView's own description text.
 */
package creative.photo.video.tool.iconchanger.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

/**
 * Shows the page at AppConfig.privacyLink in a WebView, under a toolbar titled "Privacy
 * Policy" whose home button closes the screen.
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Privacy Policy");
        }
        this.webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Scale 1 together with overview mode and a wide viewport makes the page open zoomed out
        // to the screen width. Built-in pinch zoom stays available, with the on-screen zoom
        // buttons hidden.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view,  String url) {
                // Returning false lets the WebView load the address itself. Both checks are
                // case-sensitive, so a link starting with HTTP: in capitals takes the external
                // path below.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-web links are handed to another app; with no app for the link it stays unopened
                try {
                    WebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // True tells the WebView not to load the link itself, whether or not another app
                // took it.
                return true;
            }

            @Override
            public void onReceivedError( WebView view, int errorCode,  String description,  String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });
        if (AppConfig.privacyLink != null) {
            this.webView.loadUrl(AppConfig.privacyLink);
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Only the toolbar's home button is handled here; the call to super still runs afterwards
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
