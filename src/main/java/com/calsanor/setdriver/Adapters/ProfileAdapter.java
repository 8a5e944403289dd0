/*
 * Lists the car profiles held by NewCarProfileManager, reading that list afresh on every count and
 * bind instead of keeping a copy. A change there therefore shows once the adapter is notified. A
 * tap makes that row's profile current through DataManager, which also stores the auto-login id.
 * It then starts MenuScreen and, when the context is an activity, finishes it, so back skips the
 * list.
 */
package com.calsanor.setdriver.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.MenuScreen.MenuScreen;
import com.calsanor.setdriver.Models.Profile.CarProfile;
import com.calsanor.setdriver.Models.Profile.NewCarProfileManager;
import com.calsanor.setdriver.R;

/**
 * The saved car profiles; a tap makes one the current profile and opens MenuScreen.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.Holder> {
    private final Context context;

    public ProfileAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.i_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The profile is captured when the row is bound, so the click acts on the profile that was
        // at this position at bind time.
        final CarProfile profile = NewCarProfileManager.getManager().getList().get(position);
        holder.title.setText(profile.getTitle());
        holder.vin.setText(profile.getVin());
        holder.itemView.setOnClickListener(v -> {
            DataManager.setProfile(profile);
            context.startActivity(new Intent(context, MenuScreen.class));
            if (context instanceof Activity) ((Activity) context).finish();
        });
    }

    @Override
    public int getItemCount() {
        return NewCarProfileManager.getManager().getList().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView vin;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            vin = itemView.findViewById(R.id.vin);
        }
    }
}
