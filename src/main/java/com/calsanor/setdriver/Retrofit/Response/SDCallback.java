package com.calsanor.setdriver.Retrofit.Response;

import android.view.View;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hides the progress bar when the answer comes. A good answer (HTTP success with a body, and
 * isGood() for a BaseResponse) goes to goodResponse; a bad one or a failure to an error toast,
 * unless showToast is off.
 */
public abstract class SDCallback<T> implements Callback<T> {
    private final View bar;
    private final boolean showToast;

    public SDCallback(View bar) {
        this(bar, true);
    }

    public SDCallback(View bar, boolean showToast) {
        this.bar = bar;
        this.showToast = showToast;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hide();
        T body = response.body();
        if (response.isSuccessful() && body != null && (!(body instanceof BaseResponse) || ((BaseResponse) body).isGood()))
            goodResponse(response);
        else bad(R.string.toast_error_answer);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hide();
        bad(R.string.toast_error_connection);
    }

    void bad(int text) {
        if (showToast) App.toast(text);
    }

    private void hide() {
        if (bar != null) bar.setVisibility(View.GONE);
    }

    protected abstract void goodResponse(Response<T> response);
}
