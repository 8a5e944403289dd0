package com.calsanor.setdriver.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.calsanor.setdriver.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one image full screen: the address in the "photo" extra.
 */
public class OneImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_one_image);
        Picasso.get().load(getIntent().getStringExtra("photo")).into((ImageView) findViewById(R.id.image));
    }
}
