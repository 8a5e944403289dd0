package com.calsanor.setdriver.Retrofit.Response;

import android.view.View;

/**
 * SDCallback that calls preFailure before a failure or a bad answer is handled.
 */
public abstract class SDFCallback<T> extends SDCallback<T> {

    public SDFCallback(View bar) {
        super(bar);
    }

    public SDFCallback(View bar, boolean showToast) {
        super(bar, showToast);
    }

    @Override
    void bad(int text) {
        preFailure();
        super.bad(text);
    }

    public abstract void preFailure();
}
