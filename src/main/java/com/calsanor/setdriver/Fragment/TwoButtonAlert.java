/*
 * Builds a two-button confirmation dialog through chained setters called before show. Each text
 * left null keeps what the layout defines, and the message view is made visible only when a
 * message is given. The right button (buttonSave) calls good and the left (buttonCancel) calls
 * cancel, each before the dialog closes. Without a listener the dialog closes as soon as its view
 * is created.
 */
package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

public class TwoButtonAlert extends DialogFragment {

    /**
     * Stays null unless setMessageS is called; null leaves the message view as the layout sets it.
     */
    String message = null;
    String title = null;
    String leftButton = null;
    String rightButton = null;

    ChooseListener listener;

    public TwoButtonAlert setMessageS(String message) {
        this.message = message;
        return this;
    }

    public TwoButtonAlert setTitleS(String title) {
        this.title = title;
        return this;
    }

    public TwoButtonAlert setLeftButton(String leftButton) {
        this.leftButton = leftButton;
        return this;
    }

    public TwoButtonAlert setRightButton(String rightButton) {
        this.rightButton = rightButton;
        return this;
    }

    public TwoButtonAlert setListener(ChooseListener listener) {
        this.listener = listener;
        return this;
    }


    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomThemeDelete);
        show(fm, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_two_button, null, false);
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

        // Each text is applied only when set, so an alert built with just a listener shows the
        // layout's own title and button labels.
        if (title != null) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }


        if (message != null) {
            ((TextView) view.findViewById(R.id.message)).setText(message);
            // Made visible only when a message is given; otherwise its visibility is whatever the
            // layout defines.
            view.findViewById(R.id.message).setVisibility(View.VISIBLE);

        }

        if (leftButton != null) {
            ((Button) view.findViewById(R.id.buttonCancel)).setText(leftButton);
        }

        if (rightButton != null) {
            ((Button) view.findViewById(R.id.buttonSave)).setText(rightButton);
        }


        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is called before dismiss, so it runs while the dialog is still
                // attached.
                listener.good();

                dismiss();
            }
        });
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.cancel();

                dismiss();
            }
        });

    }


    public interface ChooseListener {
        void good();

        void cancel();

    }


}
