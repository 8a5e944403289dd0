/*
 * Fills an ArrayAdapter's rows from ScheduleDay items and reuses a recycled row when it is given
 * one. Each bind compares the day's week number with the device's current day, so the bold row
 * follows the clock every time the list is redrawn.
 */
package com.calsanor.setdriver.bonuses.one;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calsanor.setdriver.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A schedule, one day a row ("day" and "time"), today's row in bold.
 */
public class ScheduleAdapter extends ArrayAdapter<ScheduleDay> {

    public ScheduleAdapter(Activity context, ArrayList<ScheduleDay> days) {
        super(context, R.layout.i_schedule, days);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // getContext is cast to Activity, and the constructor's Activity parameter keeps that cast
        // valid.
        if (view == null)
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.i_schedule, parent, false);
        ScheduleDay day = getItem(position);
        // The style is set on both texts on every bind, because a reused row may still be bold
        // from another day.
        int style = day.isToday(Calendar.getInstance()) ? Typeface.BOLD : Typeface.NORMAL;
        TextView dayText = view.findViewById(R.id.day);
        TextView timeText = view.findViewById(R.id.time);
        dayText.setText(day.day);
        dayText.setTypeface(null, style);
        timeText.setText(day.getTime());
        timeText.setTypeface(null, style);
        return view;
    }
}
