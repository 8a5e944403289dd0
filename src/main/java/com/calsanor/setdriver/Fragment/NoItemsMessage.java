/*
 * Asks the user for a free-text message in a dialog with no title. The text is passed to the
 * listener's sendMessage and the dialog closes only when it is at least five characters long;
 * cancel calls the listener's cancel and closes. Any listener must be set before show, because a
 * dialog without one closes as soon as its view is created.
 */
package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

public class NoItemsMessage extends DialogFragment {


    ChooseListener listener;

    public NoItemsMessage setListener(ChooseListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * The style is set before show so it is in place when the dialog is built; the tag is empty.
     */
    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomThemeDelete);
        show(fm, "");
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_not_work, null, false);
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

        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.cancel();
                dismiss();
            }
        });

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so spaces count: "abcd" (4 characters) shows the hint
                // and keeps the dialog open, while "abcde" is sent.
                if (((EditText) view.findViewById(R.id.editText)).getText().toString().length() < 5) {
                    Toast.makeText(requireContext(), R.string.ui_hint_write_text_no_item, Toast.LENGTH_SHORT).show();
                } else {

                    if (listener != null)
                        listener.sendMessage(((EditText) view.findViewById(R.id.editText)).getText().toString());

                    dismiss();
                }
            }
        });

    }

    public interface ChooseListener {
        void sendMessage(String text);

        void cancel();
    }


}
