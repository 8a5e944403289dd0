/*
 * Fills the info tab for one bonus with its schedule list, address text, an optional horizontal
 * image strip and a phone list whose rows open the dialer. initHolder binds the views, and
 * customViewCreated then fills them from the bonus. customViewCreated reads bonus without a null
 * check, so setBonus is expected to run before the view is built, and notHaveData reports the
 * missing bonus to the base class.
 */
package com.calsanor.setdriver.bonuses.one.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.NonScrollListView;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.bonuses.one.HorizontalImageAdapter;
import com.calsanor.setdriver.bonuses.one.ScheduleAdapter;

public class SSInfo extends FragmentWithProgress {

    Bonus bonus;
    TextView addresses;
    NonScrollListView schedule,phonesList;
    RecyclerView images;

    /**
     * Returns this so the call can chain right after construction, for example new
     * SSInfo().setBonus(b).
     */
    public SSInfo setBonus(Bonus bonus){
        this.bonus = bonus;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fr_one_bonus_info,container,false);
    }

    @Override
    protected boolean notHaveData() {
        return bonus == null;
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        schedule.setAdapter(new ScheduleAdapter(getActivity(),bonus.getSchedule()));
        addresses.setText(bonus.getAddress());
        // The image strip gets a layout manager and adapter only when the bonus has images;
        // otherwise the RecyclerView has no adapter and shows nothing.
        if (bonus.hasImages()){
            images.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            images.setAdapter(new HorizontalImageAdapter(getActivity(),bonus.getImagesObject()));
        }
        // Rows are shown from getPhonesShower, but the number dialed comes from getPhones at the
        // same position, so both lists are expected to share order and length.
        phonesList.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.i_phone, bonus.getPhonesShower(getActivity())));
        phonesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records an app event before the dialer opens.
                App.APP.createEvent(3);
                // ACTION_DIAL only opens the dialer with the number filled in; it needs no call
                // permission, and the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + bonus.getPhones().get(position)));
                startActivity(intent);

            }
        });
    }

    @Override
    public void initHolder(View root) {
        addresses = root.findViewById(R.id.textAddresses);
        schedule = root.findViewById(set_names.setdriver.R.id.schedule);
        phonesList = root.findViewById(R.id.list_phones);
        images = root.findViewById(R.id.images);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this tab never consumes a back press.
        return false;
    }

}
