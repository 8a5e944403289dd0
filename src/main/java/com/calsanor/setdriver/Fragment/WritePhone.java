/*
 * Lets the user pick a country in a spinner and type a phone number, then returns "code number"
 * and the spinner position to the listener. The static helpers read the saved number either from
 * settings keys (isAuth true) or from DataManager, and onViewCreated uses them to fill the fields
 * in. Position 0 of the spinner counts as no country: the number field is hidden and saving is
 * refused. The city and code arrays are read by the same index, so they must stay in step.
 */
package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.ui.MSpinner;
import com.calsanor.setdriver.managers.SettingManager;

public class WritePhone extends DialogFragment {

    TextView code;
    EditText phone;
    MSpinner spinner;


    ChoosePhoneListener listener;
    /**
     * Chooses where the saved number is read from: settings keys when true, DataManager when
     * false.
     */
    private boolean isAuth;

    public WritePhone setListener(ChoosePhoneListener listener, boolean isAuth) {
        this.listener = listener;
        this.isAuth = isAuth;
        return this;
    }


    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomTheme);
        show(fm, "");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_write_phone, null, false);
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

        code = view.findViewById(R.id.textCode);
        phone = view.findViewById(R.id.editPhone);
        spinner = view.findViewById(R.id.spinnerCity);


        // Picking an item puts the code at the same index of spinner_phone_сode into the code view
        // and shows the number field.
        spinner.init(getFragmentManager(), getActivity().getResources().getStringArray(R.array.spinner_phone_city),
                new MSpinner.OnItemChoose() {
                    @Override
                    public void chooseItem(int position, boolean fromUser) {
                        code.setText(getActivity().getResources()
                                .getStringArray(R.array.spinner_phone_сode)[position]);
                        phone.setVisibility(View.VISIBLE);
                    }
                });

        // A saved number fills in the code, the number without its code and the spinner position;
        // otherwise the code view is empty.
        if (hasPhone(isAuth)) {
            int codePhone = getPhoneCode(isAuth);

            String codeText = getActivity().getResources()
                    .getStringArray(R.array.spinner_phone_сode)[codePhone];

            code.setText(codeText);
            phone.setText(getPhoneWithoutCode(isAuth));
            // Puts the cursor after the filled-in digits so typing continues at the end.
            phone.setSelection(phone.getText().length());
            spinner.setSelection(codePhone);
        } else {
            code.setText("");
        }
        // Position 0 means no country yet, so the number field stays hidden until chooseItem shows
        // it.
        if (spinner.getSelectedItemPosition() == 0) {
            phone.setVisibility(View.GONE);
        }

        view.findViewById(R.id.buttonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPhoneValid()) {
                    if (listener != null) {
                        // The result is the code text, a space and the typed number: if the code
                        // were "+1" and the entry "5551234567", the listener gets "+1 5551234567".
                        listener.setPhone(code.getText() + " " + phone.getText().toString(),
                                spinner.getSelectedItemPosition());
                    }
                    dismiss();
                }
            }
        });
        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Index into the code array; with isAuth and nothing saved, the default is 0, which the dialog
     * treats as no country.
     */
    public static int getPhoneCode(boolean isAuth) {
        if (isAuth) {
            return SettingManager.get("phone_num_type_prof_2", 0);

        } else {
            return DataManager.getPhoneCode();
        }
    }

    /**
     * Removes all spaces, then cuts as many leading characters as the code text has: a saved "+1
     * 555 1234" with code "+1" becomes "+15551234" and then "5551234". Callers check hasPhone
     * first, as onViewCreated does.
     */
    public static String getPhoneWithoutCode(boolean isAuth) {
        if (isAuth) {

            String storedPhone = SettingManager.get("phone_num_prof", "");
            storedPhone = storedPhone.replaceAll(" ", "");

            int code = getPhoneCode(isAuth);
            return storedPhone.substring(App.APP.getResources()
                    .getStringArray(R.array.spinner_phone_сode)[code].length());
        } else {
            return DataManager.getPhoneWithoutCode();
        }
    }

    /**
     * With isAuth, a number counts as saved when the stored string is not empty.
     */
    public static boolean hasPhone(boolean isAuth) {
        if (isAuth) {
            return !SettingManager.get("phone_num_prof", "").isEmpty();
        } else {
            return DataManager.hasPhone();
        }
    }

    /**
     * Length counts every character, not only digits, so nine characters pass; the country is
     * checked second, so a short number shows its toast first.
     */
    private boolean isPhoneValid() {
        if (phone.getText().toString().length() < 9) {
            App.toast(R.string.toast_write_phone);
            return false;
        }
        if (spinner.getSelectedItemPosition() == 0) {
            App.toast(R.string.toast_choose_country);
            return false;
        }

        return true;
    }


    public interface ChoosePhoneListener {
        void setPhone(String phone, int pos);
    }

}
