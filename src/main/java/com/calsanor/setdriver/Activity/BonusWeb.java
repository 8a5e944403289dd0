/*
 * Shows the bonus programme page in a WebView that is itself the fragment's whole view, with no
 * layout inflated. Once the view is created, the title is set and the page loads. Back reactivates
 * the fragment recorded as previous; when there is none it returns false, so the host's own back
 * handling runs.
 */
package com.calsanor.setdriver.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

/**
 * The bonus programme's web page (its URL is the bonus_url setting); back returns to the screen
 * that opened it.
 */
public class BonusWeb extends FragmentWithProgress {
    WebView web;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The WebView is kept in web because customViewCreated loads the page into it later.
        return web = new WebView(inflater.getContext());
    }

    @Override
    public void initHolder(View view) {
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle(R.string.title_bonus);
        web.loadUrl(getString(R.string.bonus_url));
    }

    @Override
    public boolean onBackPressed() {
        // No previous fragment means there is nowhere to return to inside the screen, so back is
        // left to the host.
        if (getPrevFragment() == null) return false;
        getActivator().activateFragment(getPrevFragment());
        return true;
    }
}
