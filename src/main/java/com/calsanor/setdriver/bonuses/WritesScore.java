/*
 * Shows a dialog for submitting a receipt for one order and shop: a sum, a currency, a photo, and
 * a card number when none is stored. Save checks the fields, stores the card, sends everything
 * through ReceiptManager.sendReceipt with the progress bar and the listener, remembers the chosen
 * currency, and closes. The no-receipt button asks the API to close the order and calls the
 * listener's endGood when the reply is good. Cancel only closes. The photo comes back through
 * onActivityResult via PhotoUtils. setValues and setListener are meant to be called before show.
 */
package com.calsanor.setdriver.bonuses;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.BaseResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.MTextWatcher;
import com.calsanor.setdriver.Utils.PhotoUtils;
import com.calsanor.setdriver.Utils.fragments.FragmentActivator;
import com.calsanor.setdriver.Utils.ui.MSpinner;
import com.calsanor.setdriver.managers.SettingManager;

import retrofit2.Response;

public class WritesScore extends DialogFragment implements View.OnClickListener {
    /**
     * Handed to ReceiptManager when a receipt is sent, and called directly with endGood when the
     * order is closed without a receipt.
     */
    private ReceiptManager.OnEndListener listener;

    ProgressBar bar;

    EditText sum, card;
    MSpinner currency;
    private View barC;
    private TextView title;
    private FragmentActivator activator;
    private Uri photoUri;
    /**
     * orderId and shopId go into both requests; each stays 0 if setValues was not called.
     */
    private int orderId;
    private int shopId;
    ImageView photo;
    private ImageView image;

    /**
     * True until a card of at least LENGTH_CARD characters is typed, or a stored card is found in
     * onViewCreated.
     */
    private boolean notGood = true;
    View cardContainer;

    public WritesScore setValues(int orderId, int shopId) {
        this.orderId = orderId;
        this.shopId = shopId;
        return this;
    }

    public WritesScore setListener(ReceiptManager.OnEndListener listener) {
        this.listener = listener;
        return this;
    }

    public WritesScore setActivator(FragmentActivator activator) {
        this.activator = activator;
        return this;
    }

    public void show(FragmentManager manager) {
        setStyle(STYLE_NORMAL, R.style.CustomTheme);
        show(manager, "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps photoUri and photoChosen across a configuration change, for
        // example while the photo picker is open.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_add_score, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = view.findViewById(R.id.textTitle);
        barC = view.findViewById(R.id.progressBarC);
        image = view.findViewById(set_names.setdriver.R.id.image);
        cardContainer = view.findViewById(R.id.cardContainer);
        card = view.findViewById(set_names.setdriver.R.id.editCard);
        card.setText(DataManager.getCard());
        // With a stored card, the card field is hidden, the title shows the number and the length
        // check is skipped; Save then writes the same text back.
        if (!DataManager.getCard().isEmpty()) {
            notGood = false;
            cardContainer.setVisibility(View.GONE);
            title.setText(getString(R.string.title_write_score_with_card, DataManager.getCard()));
        } else {

            // The length is tracked only when no card is stored, since only then can the user type
            // one.
            card.addTextChangedListener(new MTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    notGood = s.toString().length() < WriteCard.LENGTH_CARD;
                }
            });
        }


        sum = view.findViewById(R.id.editSum);


        bar = view.findViewById(R.id.progressBar);


        currency = view.findViewById(R.id.currency);
        currency.init(getFragmentManager(), getResources().getStringArray(R.array.spinner_currency), null);
        // Restores the position saved on a successful Save under the same key built from
        // DataManager.getUnic(), or 0 the first time.
        currency.setSelection(SettingManager.get("currency"+ DataManager.getUnic(), 0));


        photo = view.findViewById(R.id.imagePhoto);
        photo.setOnClickListener(this);
        view.findViewById(set_names.setdriver.R.id.buttonSave).setOnClickListener(this);
        view.findViewById(set_names.setdriver.R.id.buttonCancel).setOnClickListener(this);
        view.findViewById(R.id.buttonNoScore).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both events are logged before validation, so attempts that fail the checks are
            // counted too.
            case set_names.setdriver.R.id.buttonSave:
                App.APP.createEvent("confirmed");
                App.APP.createEvent("confirm _with_check");
                if (isCorrectFields()) {
                    try {
                        // The card is saved before sending, so it is kept even if the photo
                        // conversion below throws.
                        DataManager.saveCard(card.getText().toString());
                        // Position 0 sends an empty currency string, and any other position sends
                        // the spinner's text. If converting the photo throws, the load-file toast
                        // is shown and the dialog stays open.
                        ReceiptManager.sendReceipt(bar,
                                Float.parseFloat(sum.getText().toString()), (currency.getSelectedItemPosition() == 0 ? "" : currency.getText()), shopId, orderId, null,  Constants.makeManiMagic(getActivity(), photoUri), listener);

                        SettingManager.set("currency"+ DataManager.getUnic(), currency.getSelectedItemPosition());
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        App.toast(R.string.toast_error_load_file);
                    }
                }
                break;
            case set_names.setdriver.R.id.buttonCancel:
                App.APP.createEvent("annulment");
                dismiss();
                break;
            case R.id.buttonNoScore:
                App.APP.createEvent("confirmed");
                App.APP.createEvent("confirm without_a_check");
                API.get().closeRequest(orderId).enqueue(new SDCallback<BaseResponse>(bar) {
                    @Override
                    protected void goodResponse(Response<BaseResponse> response) {
                        // endGood runs only when the response body reports success.
                        if (response.body().isGood()) {
                            App.toast(R.string.toast_close_oder);
                            listener.endGood();
                        }
                    }
                });
                dismiss();
                break;
            case R.id.imagePhoto:
                PhotoUtils.choosePhoto(getActivity(), WritesScore.this);
                break;
        }

    }


    private boolean isCorrectFields() {
        try {
            // The sum must parse as a float greater than zero, so "0", "-3" and "abc" are all
            // refused. Then the photo and the card are checked in turn, and only the first failing
            // check shows its toast.
            float s = Float.parseFloat(sum.getText().toString());
            if (s <= 0) {
                App.toast(R.string.toast_error_not_correct_sum_receipt);
                return false;
            }
        } catch (Exception e) {
            App.toast(R.string.toast_error_not_correct_sum_receipt);
            return false;
        }
        if (!photoChosen) {
            App.toast(R.string.toast_add_score_photo);
            return false;
        }
        if (notGood) {
            App.toast(R.string.toast_write_card);
            return false;
        }
        return true;
    }

    /**
     * Set only once the picker has returned a URI.
     */
    boolean photoChosen = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = PhotoUtils.onActivityResult(requestCode, resultCode, data, getActivity());
        // A null result from PhotoUtils leaves the earlier photo, photoUri and photoChosen as they
        // were.
        if (uri != null) {
            photoUri = uri;
            photo.setImageBitmap(Constants.makeManiMagicBitmap(getActivity(), uri));
            photoChosen = true;
        }
    }
}
