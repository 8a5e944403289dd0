/*
 * Shows a dialog where the user enters a card number, which is stored through DataManager. When it
 * opens, it fills in the stored card and tracks, as the text changes, whether the text is shorter
 * than LENGTH_CARD. Save stores the text and notifies the listener only when the text passes that
 * check; otherwise it shows a toast and stays open. Cancel just closes. The listener must be set
 * with setListener before show.
 */
package com.calsanor.setdriver.bonuses;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.MTextWatcher;

public class WriteCard extends DialogFragment {
    /**
     * Minimum card length in characters, also used by WritesScore: "12345" (5) fails and "123456"
     * passes.
     */
    protected static final int LENGTH_CARD = 6;


    ChooseCardListener listener;


    EditText card;
    private View bar;
    private ImageView image;
    /**
     * Starts true, so an empty field fails until proof has seen at least LENGTH_CARD characters.
     */
    private boolean notGood = true;

    public WriteCard setListener(ChooseCardListener listener) {
        this.listener = listener;
        return this;
    }


    public void show(FragmentManager manager) {
        // The style must be set before show so the dialog picks up CustomTheme.
        setStyle(STYLE_NORMAL, R.style.CustomTheme);
        show(manager, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_write_card, null, false);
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

        bar = view.findViewById(R.id.progressBar);
        image = view.findViewById(set_names.setdriver.R.id.image);
        card = view.findViewById(set_names.setdriver.R.id.editCard);

        // proof is called here by hand because the text watcher is added only below, so it does
        // not see this setText.
        if (!DataManager.getCard().isEmpty()) {
            card.setText(DataManager.getCard());
            proof(DataManager.getCard());

        }

        card.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                proof(s.toString());

            }
        });

        view.findViewById(set_names.setdriver.R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCardValid()) {
                    // The card is saved before the callback so the listener can read the new value
                    // from DataManager.
                    DataManager.saveCard(card.getText().toString());
                    listener.setCard();
                    dismiss();
                }
            }
        });


        view.findViewById(set_names.setdriver.R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void proof(String text) {
        // For example, 5 characters give true and 6 give false.
        notGood = text.length() < LENGTH_CARD;
    }

    private boolean isCardValid() {
        // Passes only when the text has at least LENGTH_CARD characters; otherwise it shows a
        // toast and returns false, and the dialog stays open.
        if (card.getText().toString().length() >= 5 && !notGood) {
            return true;
        } else {
            App.toast(R.string.toast_write_card);
            return false;
        }
    }

    /**
     * Has no parameter; an implementer reads the saved card from DataManager.
     */
    public interface ChooseCardListener {
        void setCard();
    }
}
