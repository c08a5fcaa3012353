/*
 * Opens a layout holding a title and a WebView and fills both from intent extras;
 * createStartingIntent builds the matching intent.
 */
package ai.viz.notifier.demo;

import ai.viz.notifier.demo.viewer.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a page (the license agreement or the privacy policy) under its title.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * The keys are private, so callers build the intent through createStartingIntent.
     */
    private static final String URL_KEY = "URL_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity_layout);
        TextView title = findViewById(R.id.webViewTitle);
        // Both extras are read back under the keys createStartingIntent writes, so an intent built
        // any other way must use the same keys.
        title.setText(getIntent().getStringExtra(TITLE_KEY));
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }

    /**
     * The only caller passes null as extra, so nothing fixes its type or use; it is ignored.
     */
    public static Intent createStartingIntent(Context context, String url, String title, Object extra) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        return intent;
    }
}
