package com.calsanor.setdriver.Utils.fragments;

/**
 * The host that shows FragmentWithProgress screens (MenuScreen), or one that passes them on.
 */
public interface FragmentActivator {
    /** history: whether back returns to the fragment shown before. */
    void activateFragment(FragmentWithProgress fragment, boolean history);

    void activateFragment(FragmentWithProgress fragment);

    void setTitle(CharSequence title);

    void setTitle(int stringId);

    FragmentWithProgress getVisibleFragment();

    void hideToolbar();
}
