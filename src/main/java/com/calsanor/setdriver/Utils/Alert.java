/*
 * Shows and hides an alert view in an activity's layout. init must run first: it finds the view,
 * hides it and makes its cancel button hide it. After that, see and close toggle its visibility.
 */
package com.calsanor.setdriver.Utils;

import android.app.Activity;
import android.view.View;

import com.calsanor.setdriver.R;

public class Alert {

    View alert;
    public void init(Activity a){
        alert = a.findViewById(R.id.alert);
        close();
        alert.findViewById(set_names.setdriver.R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void close(){
        alert.setVisibility(View.GONE);
    }

    public void see(){
        alert.setVisibility(View.VISIBLE);
    }
}
