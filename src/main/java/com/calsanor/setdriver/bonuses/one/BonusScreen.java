/*
 * Shows one bonus under its title and swaps an info or a map child fragment into bonusContainer as
 * the tabs are tapped. setBonus must be called before the view is built, and notHaveData reports a
 * missing bonus to the base class. customViewCreated reads tabsView, so initHolder must have found
 * the views first. Each child fragment is handed the same bonus.
 */
package com.calsanor.setdriver.bonuses.one;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.Utils.ui.TabsView;
import com.calsanor.setdriver.bonuses.api.Bonus;
import com.calsanor.setdriver.bonuses.one.tabs.SSInfo;
import com.calsanor.setdriver.bonuses.one.tabs.SSMap;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One bonus under its title, in two tabs: info (SSInfo) and map (SSMap).
 */
public class BonusScreen extends FragmentWithProgress implements TabsView.OnTabClickListener {
    Bonus bonus;
    private TabsView tabsView;
    private View container;

    public BonusScreen setBonus(Bonus bonus) {
        this.bonus = bonus;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_one_bonus, parent, false);
    }

    @Override
    protected boolean notHaveData() {
        return bonus == null;
    }

    @Override
    protected void customViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // Needs setBonus to have run, since bonus is read here without a null check.
        getActivator().setTitle(bonus.getTitle());
        tabsView.initText(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tabs_bonus))));
        tabsView.setListener(this);
        // Opens the tab the view already points at, so the container is filled on first show
        // without a tap.
        click(tabsView.getPos());
    }

    /**
     * Position 1 is the map, any other the info.
     */
    @Override
    public void click(int pos) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // replace drops whichever tab fragment was there, so there is one child at a time. Each
        // click builds a new fragment, even for the tab already shown.
        ft.replace(container.getId(), pos == 1 ? new SSMap().setBonus(bonus) : new SSInfo().setBonus(bonus));
        ft.commit();
    }

    @Override
    public void initHolder(View view) {
        tabsView = view.findViewById(R.id.tabs);
        container = view.findViewById(R.id.bonusContainer);
    }

    @Override
    public boolean onBackPressed() {
        // Goes back to the screen that opened this one, if there is one. Returning false leaves
        // the back press to the caller.
        if (getPrevFragment() != null) {
            getActivator().activateFragment(getPrevFragment());
            return true;
        }
        return false;
    }
}
