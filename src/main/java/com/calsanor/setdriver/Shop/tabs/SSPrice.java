/*
 * Lists one shop's offers for an order, each row with its title, price and time in days. setValues
 * and setBorder must run before the view is built, and border decides whether the screen's "new"
 * label shows. Each row's order button goes through bind, which hides it here; bind is
 * package-visible and not final, so a subclass can replace it.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Answer;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;

/**
 * Shop screen's price tab: the shop's offers for the order, each with its price and time; marked
 * new when a push told of this shop's answer (border). The service station and parts tabs extend
 * it with booking and ordering.
 */
public class SSPrice extends FragmentWithProgress {
    /**
     * Shop id of the pushed answer; the label shows only when it equals this answer's id, and it
     * stays 0 unless set.
     */
    int border;
    ShopAnswer answer;
    Request order;
    ListView list;
    View root;

    public SSPrice setBorder(int border) {
        this.border = border;
        return this;
    }

    public SSPrice setValues(ShopAnswer answer, Request order) {
        this.answer = answer;
        this.order = order;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_shop_price, container, false);
    }

    @Override
    protected boolean notHaveData() {
        return answer == null || order == null;
    }

    @Override
    public void initHolder(View view) {
        root = view;
        list = view.findViewById(R.id.list);
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        // For example, border 7 with answer id 7 shows the label, and any other border hides it.
        view.findViewById(R.id.textNew).setVisibility(border == answer.getId() ? View.VISIBLE : View.GONE);
        showAnswers();
    }

    void showAnswers() {
        // Rows come from answer.getAnswers() in the order it returns them.
        list.setAdapter(new ArrayAdapter<Answer>(getActivity(), R.layout.i_price, answer.getAnswers()) {
            @NonNull
            @Override
            public View getView(int position, View row, @NonNull ViewGroup parent) {
                // A recycled row is reused, and a new one is inflated only when none is passed in.
                if (row == null) row = getLayoutInflater().inflate(R.layout.i_price, parent, false);
                Answer item = getItem(position);
                ((TextView) row.findViewById(R.id.textTitle)).setText(item.title);
                ((TextView) row.findViewById(R.id.textPrice)).setText(item.getPriceText());
                ((TextView) row.findViewById(R.id.textTime)).setText(getString(R.string.ui_time_days, App.getPrice(item.getTime())));
                // Called on every getView, recycled rows included, so bind must fully set the
                // button for the given item.
                bind(row.findViewById(R.id.buttonOrder), item);
                return row;
            }
        });
    }

    /** The row's order button: none here. */
    void bind(TextView button, Answer item) {
        // GONE also takes the button out of the layout, so the row leaves no space for it.
        button.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
