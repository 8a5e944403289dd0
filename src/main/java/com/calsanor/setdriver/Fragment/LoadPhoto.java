package com.calsanor.setdriver.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.calsanor.setdriver.R;

/**
 * Asks where a photo comes from: the camera or the gallery.
 */
public class LoadPhoto extends DialogFragment {
    ChoosePhotoListener listener;

    public LoadPhoto setListener(ChoosePhotoListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomThemeDelete);
        show(fm, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d_load_photo, null, false);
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
        view.findViewById(R.id.buttonCamera).setOnClickListener(v -> {
            dismiss();
            listener.choosePhoto();
        });
        view.findViewById(R.id.buttonGallery).setOnClickListener(v -> {
            dismiss();
            listener.chooseGallery();
        });
    }

    public interface ChoosePhotoListener {
        void choosePhoto();

        void chooseGallery();
    }
}
