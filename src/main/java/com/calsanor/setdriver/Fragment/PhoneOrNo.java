/*
 * Shows an id string in a titled-less dialog and asks the user to confirm. Save calls the
 * listener's setPhone and closes; cancel only closes and never tells the listener. The listener
 * and id are set together before show.
 */
package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

public class PhoneOrNo extends DialogFragment {
    /**
     * The text placed in textId; if it is null, setText shows an empty view.
     */
    String id;

    ChooseListener listener;

    public PhoneOrNo setListener(ChooseListener listener,String id) {
        this.listener = listener;
        this.id = id;
        return this;
    }


    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomThemeDelete);
        show(fm, "");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_phone_or_not, null, false);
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


        ((TextView)view.findViewById(R.id.textId)).setText(id);

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener gets no arguments, so the caller must hold whatever the
                // confirmation refers to.
                listener.setPhone();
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
        void setPhone();

    }


}
