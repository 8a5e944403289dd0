package com.calsanor.setdriver.Utils.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calsanor.setdriver.R;
import com.calsanor.setdriver.pushes.newest.PushContainer;

/**
 * A screen shown by a FragmentActivator. Its view is set up in two steps: initHolder finds the
 * views, then customViewCreated fills them unless notHaveData. The progress bar is the host's.
 */
public class FragmentWithProgress extends Fragment {
    private FragmentActivator activator;
    private FragmentWithProgress prevFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHolder(view);
        if (!notHaveData()) customViewCreated(view, savedInstanceState);
    }

    public void initHolder(View view) {
    }

    /** True when the data the view needs was not given: customViewCreated is then skipped. */
    protected boolean notHaveData() {
        return false;
    }

    protected void customViewCreated(View view, Bundle savedInstanceState) {
    }

    /** True when the fragment handled back itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** The activator set by setActivator, else the host activity. */
    public FragmentActivator getActivator() {
        return activator != null ? activator : (FragmentActivator) getActivity();
    }

    public FragmentWithProgress setActivator(FragmentActivator activator) {
        this.activator = activator;
        return this;
    }

    public FragmentWithProgress setPrevFragment(FragmentWithProgress prevFragment) {
        this.prevFragment = prevFragment;
        return this;
    }

    public FragmentWithProgress getPrevFragment() {
        return prevFragment;
    }

    public View getBar() {
        return getActivity() == null ? null : getActivity().findViewById(R.id.progressBar);
    }

    public void showBar() {
        if (getBar() != null) getBar().setVisibility(View.VISIBLE);
    }

    public void hideBar() {
        if (getBar() != null) getBar().setVisibility(View.GONE);
    }

    public boolean isShowBar() {
        return getBar() != null && getBar().getVisibility() == View.VISIBLE;
    }

    /** A push the host received while this fragment shows. */
    public void pushGet(PushContainer data) {
    }
}
