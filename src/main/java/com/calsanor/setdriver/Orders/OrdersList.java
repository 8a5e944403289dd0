/*
 * Shows the current profile's orders on ScreenWithList, which supplies the recycler, the page
 * counter and the paging calls. request builds the call for the current page, addItems appends
 * each response and clearList empties the list. Binding the last loaded row asks for the next
 * page, so pages load as the user scrolls. A tap on an order opens its answers, and the new-order
 * button opens CreateSto.
 */
package com.calsanor.setdriver.Orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.CreateOrder.fragments.CreateSto;
import com.calsanor.setdriver.DataManager;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Orders.info.prev.AnswersOnRequest;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.OrdersResponse;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.SimpleItemDivider;
import com.calsanor.setdriver.Utils.fragments.ScreenWithList;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The current profile's orders, newest first, page by page; a tap opens the order's answers, the
 * item on top the new order screen.
 */
public class OrdersList extends ScreenWithList<OrdersResponse> {
    /**
     * The adapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Request> orders = new ArrayList<>();
    private final OrdersAdapter adapter = new OrdersAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_orders_list, container, false);
    }

    @Override
    public void initHolder(View view) {
        super.initHolder(view);
        view.findViewById(R.id.newOrder).setOnClickListener(v -> getActivator().activateFragment(new CreateSto()));
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new SimpleItemDivider(getActivity()));
        recycler.setAdapter(adapter);
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle(R.string.title_orders);
    }

    @Override
    protected void clearList() {
        orders.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addItems(OrdersResponse body) {
        orders.addAll(body.getOrders());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Call<OrdersResponse> request() {
        // Needs a current profile: DataManager.getProfile() returns null in a new process until
        // one is set again, and the VIN is read from it. page and PER_PAGE choose the slice.
        return API.get().getOrders(DataManager.getUnic(), DataManager.getProfile().getVin(), page, Constants.PER_PAGE);
    }

    class OrdersAdapter extends RecyclerView.Adapter<Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.el_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Request order = orders.get(position);
            // The order type indexes order_types, so each of Request's types 0 to 3 needs an
            // entry; type 0 shows the first one.
            holder.title.setText(getResources().getStringArray(R.array.order_types)[order.getType()]);
            holder.description.setText(order.description);
            // A closed order shows its date inside the ui_order_closed text, and an open one shows
            // the date alone.
            holder.date.setText(order.isClose() ? getString(R.string.ui_order_closed, order.date) : order.date);
            holder.itemView.setOnClickListener(v -> getActivator().activateFragment(new AnswersOnRequest().setOrderBorder(order, 0)));
            // The last row loaded in view: ask for the next page.
            if (position == orders.size() - 1) iWantSeeNext();
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, description, date;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            date = view.findViewById(R.id.date);
        }
    }
}
