/*
 * Asks in a dialog with no title whether to save a phone number. Save calls the listener's
 * savePhone and closes; cancel closes without calling the listener. The listener must be set
 * before show, or the dialog closes when its view is created.
 */
package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

public class SavePhoneOrNo extends DialogFragment {


    ChooseListener listener;

    public SavePhoneOrNo setListener(ChooseListener listener) {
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
        return inflater.inflate(R.layout.f_save_phone_or_not, null, false);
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


        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This is the only path that reaches the listener; cancel and closing from outside
                // never do.
                listener.savePhone();
                dismiss();
            }
        });
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    public interface ChooseListener {
        void savePhone();

    }


}
