/*
 * Fills the shop's info tab from a ShopAnswer: the address, a schedule list, a horizontal image
 * strip when the shop has images, and a phone list. setValues must run before the view is built,
 * and the order passed to it is not kept. Whether the real numbers show and whether a tap dials
 * both depend on canShowContacts, which is checked once when the adapter is built and again on
 * each tap.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.NonScrollListView;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.bonuses.one.HorizontalImageAdapter;
import com.calsanor.setdriver.bonuses.one.ScheduleAdapter;

/**
 * Shop screen's info tab, as a bonus's: address, schedule, images and phones. The phones stay
 * hidden until the shop has an order or a booking from the user; then a tap dials.
 */
public class SSInfo extends FragmentWithProgress {
    /**
     * The shop shown; null means the fragment has no data.
     */
    ShopAnswer answer;
    TextView addresses;
    NonScrollListView schedule, phonesList;
    RecyclerView images;

    /**
     * Only the answer is stored; the order argument is ignored here.
     */
    public SSInfo setValues(ShopAnswer answer, Request order) {
        this.answer = answer;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the bonus info layout, so the view ids are those of the bonus screen.
        return inflater.inflate(R.layout.fr_one_bonus_info, container, false);
    }

    @Override
    protected boolean notHaveData() {
        return answer == null;
    }

    @Override
    public void initHolder(View root) {
        addresses = root.findViewById(R.id.textAddresses);
        schedule = root.findViewById(R.id.schedule);
        phonesList = root.findViewById(R.id.list_phones);
        images = root.findViewById(R.id.images);
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        schedule.setAdapter(new ScheduleAdapter(getActivity(), answer.getSchedule()));
        addresses.setText(answer.getAddress());
        // Without images the RecyclerView gets no layout manager or adapter, so it shows nothing.
        if (answer.hasImages()) {
            images.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            images.setAdapter(new HorizontalImageAdapter(getActivity(), answer.getImagesObject()));
        }
        // When contacts are allowed the rows are the real numbers; otherwise getPhonesShower
        // supplies the rows shown in their place.
        phonesList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.i_phone,
                answer.canShowContacts() ? answer.getPhonesS() : answer.getPhonesShower(getActivity())));
        phonesList.setOnItemClickListener((parent, v, position, id) -> {
            // Checked again at tap time rather than relying on the state when the list was built.
            if (!answer.canShowContacts()) {
                App.toast(R.string.toast_phone_hidden);
                return;
            }
            // Logs event 3 just before dialing.
            App.APP.createEvent(3);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // position indexes getPhones(), the list shown when contacts are allowed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + answer.getPhones().get(position))));
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press unhandled here.
        return false;
    }
}
