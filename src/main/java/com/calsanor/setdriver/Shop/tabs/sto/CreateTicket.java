/*
 * Shows a title-less dialog that collects a free-text comment and passes it to a listener supplied
 * by the caller. Callers chain setListener(...) into show(manager), which applies the custom style
 * and then shows the dialog under an empty tag. onViewCreated wires the save and cancel buttons.
 * onClick logs an app event for either button and then dismisses; save first passes the field's
 * text to CreateTicketListener.create.
 */
package com.calsanor.setdriver.Shop.tabs.sto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;

public class CreateTicket extends DialogFragment implements View.OnClickListener {

    private EditText comment;
    /**
     * Package-private; it stays null until setListener runs, and onViewCreated checks it.
     */
    CreateTicketListener listener;

    /**
     * Returns this so the call can chain straight into show(...).
     */
    public CreateTicket setListener(CreateTicketListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager supportFragmentManager) {
        // setStyle must run before show, because the style only applies when the dialog is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomTheme);
        show(supportFragmentManager, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root and attachToRoot false; the DialogFragment places the returned
        // view in its own window.
        return inflater.inflate(R.layout.f_create_ticket, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt by the system (a rotation, a restored process), it has lost what was set before
        // show(), its listener first: it closes instead of failing on a tap.
        if (listener == null) {
            dismiss();
            return;
        }
        comment = view.findViewById(R.id.editComment);
        view.findViewById(set_names.setdriver.R.id.buttonSave).setOnClickListener(this);
        view.findViewById(set_names.setdriver.R.id.buttonCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == set_names.setdriver.R.id.buttonCancel) {
            App.APP.createEvent("undo_recording");
            dismiss();
        } else if (id == set_names.setdriver.R.id.buttonSave) {
            App.APP.createEvent("entry");
            // The text is read when the button is tapped, so an empty field passes an empty
            // string.
            listener.create(comment.getText().toString());
            dismiss();
        }
    }

    public interface CreateTicketListener {
        void create(String text);
    }
}
