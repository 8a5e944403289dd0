package com.sofit.onlinechatsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The online chat: a WebView showing the chat service's page (the app loads its URL). The page's
 * file chooser asks the storage permission, picks a file and hands its Uri back to the page; a
 * pressed link goes to the ChatActivity, which opens it outside the app.
 */
public class ChatView extends WebView {
    static final int REQUEST_FILE = 51;
    private ValueCallback<Uri[]> fileCallback;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ((ChatActivity) getContext()).onLinkPressed(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                Activity activity = (Activity) getContext();
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    ChatView.this.onShowFileChooser();
                else activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_FILE);
                return true;
            }
        });
    }

    /** Asks the user for a file; the activity hands the result to onReceiveValue. */
    public void onShowFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_FILE);
    }

    /** The picked file, or null when the user cancelled. */
    public void onReceiveValue(Uri uri) {
        if (fileCallback != null) fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        fileCallback = null;
    }

    public void openLink(String link) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
