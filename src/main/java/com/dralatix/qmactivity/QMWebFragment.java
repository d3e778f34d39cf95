/*
 * Loads either a remote page or inline HTML into one WebView, tied to the fragment lifecycle.
 * newInstance stores the arguments, initUI runs setup, styling and binding in that order, and
 * onDestroyView releases the view. setupFragment must run before bindContents, because
 * bindContents uses the WebView that setup finds.
 */
package com.dralatix.qmactivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.tech2016.R;

/**
 * Shows a web page in a WebView: the address in WEB_URL, else the HTML in WEB_HTML. Links open in
 * the same view.
 */
public class QMWebFragment extends QMFragment {

    private WebView mWebView;

    public static QMWebFragment newInstance(Bundle bundle) {
        QMWebFragment frag = new QMWebFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.web_fragment;
    }

    @Override
    protected void initUI() {
        super.initUI();
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        Bundle args = getArguments();
        String url = args.getString(QMBundleKeys.WEB_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            // With no URL, a missing WEB_HTML key falls back to the empty string, so the view
            // shows a blank page; no base URL is given for the HTML.
            mWebView.loadDataWithBaseURL(null, args.getString(QMBundleKeys.WEB_HTML, ""), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the parent's teardown, while mWebView still refers to
        // this fragment's view.
        mWebView.destroy();
        super.onDestroyView();
    }
}
