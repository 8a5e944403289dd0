package com.calsanor.setdriver.Utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's spinner: shows the chosen item; a tap opens a list to choose from. Position 0 is the
 * title entry, shown until something is chosen.
 */
public class MSpinner extends FrameLayout {
    private final TextView text;
    private List<String> items = new ArrayList<>();
    private OnItemChoose listener;
    private FragmentManager fragmentManager;
    private boolean callOnSet;
    private boolean ignoreTitle;
    private int position;

    public MSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setPadding(16, 16, 16, 16);
        addView(text);
        setOnClickListener(v -> {
            Chooser chooser = new Chooser();
            chooser.spinner = this;
            chooser.show(fragmentManager, "spinner");
        });
    }

    public void init(FragmentManager fragmentManager, String[] items, OnItemChoose listener) {
        init(fragmentManager, Arrays.asList(items), listener, false);
    }

    public void init(FragmentManager fragmentManager, List<String> items, OnItemChoose listener) {
        init(fragmentManager, items, listener, false);
    }

    /** callOnSet: setSelection also tells the listener (with fromUser false). */
    public void init(FragmentManager fragmentManager, List<String> items, OnItemChoose listener, boolean callOnSet) {
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.listener = listener;
        this.callOnSet = callOnSet;
        choose(0, false);
    }

    /** true: the title entry is not offered in the list. */
    public void ignoreBusket(boolean ignore) {
        ignoreTitle = ignore;
    }

    public void setSelection(int position) {
        choose(position, callOnSet);
    }

    /** Chooses the item with this text; nothing when there is none. */
    public void setSelection(String item) {
        if (items.contains(item)) setSelection(items.indexOf(item));
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public String getText() {
        return text.getText().toString();
    }

    private void choose(int position, boolean tell) {
        this.position = position;
        text.setText(items.isEmpty() ? "" : items.get(position));
        if (tell && listener != null) listener.chooseItem(position, false);
    }

    /** The list of items; a tap chooses one. */
    public static class Chooser extends DialogFragment {
        MSpinner spinner;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (spinner == null) { // recreated after the spinner's screen was: nothing to choose for
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            int first = spinner.ignoreTitle ? 1 : 0;
            List<String> shown = spinner.items.subList(first, spinner.items.size());
            return new AlertDialog.Builder(requireContext())
                    .setItems(shown.toArray(new String[0]), (dialog, which) -> {
                        spinner.choose(which + first, false);
                        if (spinner.listener != null) spinner.listener.chooseItem(which + first, true);
                    }).create();
        }
    }

    public interface OnItemChoose {
        void chooseItem(int position, boolean fromUser);
    }
}
