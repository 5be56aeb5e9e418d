package com.msi.logocore.views;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import app.resourceids.ResourceIds;
import app.resourceids.Layouts;

/** A logo's wiki page: its name over its link, opened in a WebView. Extras "name" and "link". */
public class WikiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes in first; both findViewById calls below return null before it is
        // inflated.
        setContentView(Layouts.activity_wiki);
        ((TextView) findViewById(ResourceIds.wiki_name_text)).setText(getIntent().getStringExtra("name"));
        ((WebView) findViewById(ResourceIds.wiki_web_view)).loadUrl(getIntent().getStringExtra("link"));
    }
}
