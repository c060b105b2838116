/*
 * Shows a web page in a WebView and sets the window title, both taken from the title and url
 * extras. onSaveInstanceState copies the intent extras into the saved bundle, so a recreated
 * activity reads the same keys from savedInstanceState.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.webkit.WebView;

import com.bridemex.motorcyclefree.R;

public class VisorActivity extends BaseActivity
{
    private WebView webView;

    ///////////////////////////////////////////////////////////////////////////
    // Activity
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.visor);

        Bundle arguments;

        // Either bundle is read with the same keys; the intent must carry extras on first
        // creation.
        if (savedInstanceState != null)
            arguments = savedInstanceState;
        else
            arguments = getIntent().getExtras();

        // Title & URL

        String title = arguments.getString("title");
        String url = arguments.getString("url");

        setTitle(title);

        // Web view

        webView = findViewById(R.id.webView);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putAll(getIntent().getExtras());
        super.onSaveInstanceState(outState);
    }
}
