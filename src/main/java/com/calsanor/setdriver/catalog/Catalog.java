/*
 * Lets the user pick a part from a two-level catalog: first a category, then an item within it.
 * The choice is written back into a DetailItem, and the fragment then returns to the previous one.
 * init fills the category map, the adapter is built over that map with this fragment, and
 * chooseListItem drives the two steps, using chooseItem to mark whether a category is already
 * chosen. Typing in the edit field filters the adapter, and the choose button accepts the typed
 * text as the item.
 */
package com.calsanor.setdriver.catalog;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.CreateOrder.fragments.details.DetailItem;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.MTextWatcher;
import com.calsanor.setdriver.Utils.SimpleItemDivider;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class Catalog extends FragmentWithProgress {
    private RecyclerView list;
    private EditText editText;
    private HashMap<String, ArrayList<String>> map = new HashMap<>();
    private CatalogAdapter adapter;
    private DetailItem item;
    public TextView categoryTitle;
    /**
     * True while a category is chosen and the list offers its items; customViewCreated,
     * chooseListItem and onBackPressed switch it.
     */
    public boolean chooseItem = false;
    private View chooseBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_catalog, container, false);
    }

    /**
     * Must be called before the view is created, because customViewCreated reads item.category
     * without a null check. It returns this so the call can be chained.
     */
    public FragmentWithProgress setItem(DetailItem item) {
        this.item = item;
        return this;
    }

    @Override
    protected void customViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // Fills map before the adapter is built over it at the end of this method. Repeated calls
        // overwrite the same ten keys rather than adding more.
        init();

        getActivator().setTitle(R.string.title_catalog);
        // A DetailItem that already has a category reopens in item mode, with its category shown
        // and its item text prefilled.
        if (item.category != null) {
            chooseItem = true;
            categoryTitle.setText(item.category);
            categoryTitle.setVisibility(View.VISIBLE);
            chooseBtn.setVisibility(View.VISIBLE);
            // This text is set before the text watcher is attached below, so it does not reach
            // updateFilter while adapter is still null.
            editText.setText(item.item);
        } else {
            categoryTitle.setVisibility(View.GONE);
            chooseBtn.setVisibility(View.GONE);
        }

        chooseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endWithItem(editText.getText().toString());
            }
        });

        editText.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The adapter always receives the typed text lowercased.
                adapter.updateFilter(s.toString().toLowerCase());
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new SimpleItemDivider(getActivity()));
        adapter = new CatalogAdapter(getActivity(), map, this);
        list.setAdapter(adapter);
    }

    /**
     * Saves the category from the visible title rather than from the map. It then refreshes the
     * caller's holder text with item.getTitle() before going back.
     */
    private void endWithItem(String end) {
        item.category = categoryTitle.getText().toString();
        item.item = end;
        item.holder.catalog.setText(item.getTitle());
        getActivator().activateFragment(getPrevFragment(), false);
    }

    @Override
    public void initHolder(@NonNull View v) {
        chooseBtn = v.findViewById(R.id.chooseBtn);
        categoryTitle = v.findViewById(R.id.categoryTitle);
        editText = v.findViewById(R.id.editText);
        list = v.findViewById(R.id.list);
    }

    @Override
    protected boolean notHaveData() {
        // The data is built locally in init, so this never reports missing data.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        if (chooseItem) {
            chooseItem = false;
            categoryTitle.setVisibility(View.GONE);
            chooseBtn.setVisibility(View.GONE);
            editText.setText("");
        } else {
            getActivator().activateFragment(getPrevFragment(), false);
        }
        // Back is always consumed here, whether it leaves item mode or navigates away.
        return true;
    }


    private void init() {
        // Builds ten categories, "Категория 0" to "Категория 9", each holding ten entries; for
        // example, i 3 and b 7 give "Запчасть 3 - 7".
        for (int i = 0; i < 10; i++) {
            ArrayList<String> items = new ArrayList<>();
            for (int b = 0; b < 10; b++) {
                items.add("Запчасть " + i + " - " + b);
            }
            map.put("Категория " + i, items);
        }
    }

    /**
     * The first call takes item as a category name and switches to item mode. The next call takes
     * item as the chosen entry and finishes through endWithItem. Clearing the text also resets the
     * filter through the watcher before the list is redrawn.
     */
    public void chooseListItem(@NonNull String item) {
        if (chooseItem) {
            endWithItem(item);
        } else {
            chooseItem = true;
            categoryTitle.setText(item);
            categoryTitle.setVisibility(View.VISIBLE);
            chooseBtn.setVisibility(View.VISIBLE);
            editText.setText("");
            adapter.notifyDataSetChanged();
        }
    }
}
