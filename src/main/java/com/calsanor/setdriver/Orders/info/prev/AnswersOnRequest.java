/*
 * Shows the shops' answers to one order as a list and keeps that list current. setOrderBorder must
 * run before the fragment is shown, because notHaveData reports missing data while request is
 * null. Once the view exists, load fetches the answers, replaces list and builds a fresh adapter.
 * The row tap and the map menu item both read that same list, so they see whatever the last good
 * load returned. A push about this order reloads the list, and a type 1 push first moves the "new"
 * mark to the push's shop.
 */
package com.calsanor.setdriver.Orders.info.prev;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calsanor.setdriver.Activity.MapShopAnswers;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.AnswersResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Shop.ShopScreen;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.pushes.newest.PushContainer;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The shops' answers to one order: each shop with its lowest price, shortest time and messages;
 * the shop a type 1 push told of (border) is marked. A tap opens the shop, the map item shows them
 * all on the map.
 */
public class AnswersOnRequest extends FragmentWithProgress {
    /**
     * The order whose answers are listed; null means the fragment has no data.
     */
    public Request request;
    /**
     * Shop id whose row shows the "new" label, compared with ShopAnswer.getId() in each row; it
     * stays 0 unless set.
     */
    int border;
    /**
     * Starts empty so the map item does nothing before the first load; each good answer replaces
     * it entirely.
     */
    ArrayList<ShopAnswer> list = new ArrayList<>();
    private ListView listView;
    private TextView empty;

    /**
     * Returns this so the call can be chained where the fragment is created.
     */
    public AnswersOnRequest setOrderBorder(Request request, int border) {
        this.request = request;
        this.border = border;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_answers, container, false);
    }

    @Override
    protected boolean notHaveData() {
        return request == null;
    }

    @Override
    public void initHolder(View view) {
        listView = view.findViewById(R.id.list);
        empty = view.findViewById(R.id.textEmpty);
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle(R.string.title_answers);
        // position indexes list, the same object handed to the adapter, so a tapped row and the
        // answer opened always match.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            App.APP.createEvent("open_shop");
            getActivator().activateFragment(new ShopScreen().setOrderAnswer(request, list.get(position)).setPrevFragment(this));
        });
        // load runs only after initHolder has found the views, because its callback writes to
        // empty and listView.
        load();
    }

    void load() {
        showBar();
        // The callback hides the progress bar first; list and the adapter change only on a good
        // answer, so a failed reload keeps the old rows.
        API.get().getAnswers(request.getId()).enqueue(new SDCallback<AnswersResponse>(getBar()) {
            @Override
            protected void goodResponse(Response<AnswersResponse> response) {
                list = response.body().getRequests();
                // With zero answers the empty text shows over a list with no rows; with one or
                // more it is hidden.
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setAdapter(new ArrayAdapter<ShopAnswer>(listView.getContext(), R.layout.i_answer, list) {
                    @NonNull
                    @Override
                    public View getView(int position, View row, @NonNull ViewGroup parent) {
                        // A recycled row passed in by the ListView is reused, and a new one is
                        // inflated only when there is none.
                        if (row == null) row = getLayoutInflater().inflate(R.layout.i_answer, parent, false);
                        ShopAnswer answer = getItem(position);
                        ((TextView) row.findViewById(R.id.textTitle)).setText(answer.getTitle());
                        ((TextView) row.findViewById(R.id.textPrice)).setText(answer.getPriceAnswer());
                        ((TextView) row.findViewById(R.id.textTime)).setText(getString(R.string.ui_time_days, App.getPrice(answer.getTime())));
                        ((TextView) row.findViewById(R.id.textMessages)).setText(getString(R.string.ui_messages, answer.getMessageString()));
                        // Only the row whose answer id equals border shows the label; for example,
                        // border 0 marks no row unless an answer has id 0.
                        row.findViewById(R.id.textNew).setVisibility(answer.getId() == border ? View.VISIBLE : View.GONE);
                        return row;
                    }
                });
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.answers, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // With no answers loaded yet, the item falls through to the default handling.
        if (item.getItemId() == R.id.map && !list.isEmpty()) {
            getActivator().activateFragment(new MapShopAnswers().setList(list).setOrder(request).setPrevFragment(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void pushGet(PushContainer data) {
        super.pushGet(data);
        // Pushes about other orders are ignored entirely.
        if (data.getData().request_id != request.getId()) return;
        // Other push types for this order still reload, but they leave the mark where it was.
        if (data.getData().getType() == 1) border = data.getData().shop_id;
        load();
    }

    @Override
    public boolean onBackPressed() {
        // Returns to the fragment that opened this one, or to the orders list when there is none,
        // and always reports the press as handled.
        getActivator().activateFragment(getPrevFragment() != null ? getPrevFragment() : new OrdersList());
        return true;
    }
}
