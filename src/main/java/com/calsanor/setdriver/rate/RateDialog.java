package com.calsanor.setdriver.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

/**
 * Asks the user to rate the app: stars and rate, no, or later.
 */
public class RateDialog extends DialogFragment {
    RateResultListener listener;

    /**
     * allowDismiss false keeps the dialog until a button is pressed.
     */
    public RateDialog setListener(RateResultListener listener, boolean allowDismiss) {
        this.listener = listener;
        setCancelable(allowDismiss);
        return this;
    }

    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomThemeDelete);
        show(fm, "rate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_rate, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process), it has lost what was set before
        // show(), its listener first: it closes instead of failing on a tap.
        if (listener == null) {
            dismiss();
            return;
        }
        final RatingBar rating = view.findViewById(R.id.rating);
        view.findViewById(R.id.buttonYes).setOnClickListener(v -> {
            dismiss();
            // Stars 1..5 are handed on zero-based.
            listener.yes(Math.max(1, (int) rating.getRating()) - 1);
        });
        view.findViewById(R.id.buttonNo).setOnClickListener(v -> {
            dismiss();
            listener.no();
        });
        view.findViewById(R.id.buttonLater).setOnClickListener(v -> {
            dismiss();
            listener.later();
        });
    }

    public interface RateResultListener {
        void yes(int value);

        void no();

        void later();
    }
}
