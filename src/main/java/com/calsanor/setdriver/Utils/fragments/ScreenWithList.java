/*
 * Loads a server list page by page into a RecyclerView, with pull-to-refresh. reloadList resets
 * paging, empties the list and calls makeRequest. Later pages load when the paginator listener
 * calls iWantSeeNext. Each answer's paginator either sets the next page or ends paging, and then
 * addItems takes the body. initHolder must find the swipe layout before customViewCreated uses it.
 */
package com.calsanor.setdriver.Utils.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Retrofit.Response.PaginatorBaseResponse;
import com.calsanor.setdriver.Retrofit.Response.SDFCallback;
import com.calsanor.setdriver.Utils.PaginatorListener;
import com.calsanor.setdriver.Utils.ui.swiper.SwipyRefreshLayout;
import com.calsanor.setdriver.Utils.ui.swiper.SwipyRefreshLayoutDirection;

import retrofit2.Call;
import retrofit2.Response;

import set_names.setdriver.R;

/**
 * экран со списком
 */
public abstract class ScreenWithList<T extends PaginatorBaseResponse> extends FragmentWithProgress implements PaginatorListener, SwipyRefreshLayout.OnRefreshListener {
    protected RecyclerView recycler;
    /**
     * The next page to load: one more than the current_page of the last answer that had a next
     * page.
     */
    protected int page = 1;
    protected boolean hasNext = true;
    /**
     * True while a request is out. makeRequest returns early then, so repeated scroll calls send
     * only one request.
     */
    protected boolean inLoad = false;
    /**
     * The request whose answer counts. An answer to an earlier one, overtaken by reloadList, is
     * dropped.
     */
    private Call<T> current;
    SwipyRefreshLayout swypeLayout;

    @Override
    public void onStart() {
        super.onStart();
        reloadList();
    }

    public void reloadList() {
        page = 1;
        hasNext = true;
        // inLoad is cleared so that a request still in flight does not block the reload. That
        // older request's answer is then ignored, because current points at the new call.
        inLoad = false;
        clearList();
        makeRequest();
    }

    protected abstract void clearList();


    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        swypeLayout.setOnRefreshListener(this);
    }

    public void makeRequest() {
        if (inLoad)
            return;
        if (!hasNext)
            return;
        // inLoad is set before sending, and the call is stored in current in the same statement so
        // the callbacks can tell it apart from older ones.
        inLoad = true;
        showBar();
        (current = request()).enqueue(new SDFCallback<T>(getBar()) {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (call != current) return;
                super.onFailure(call, t);
                swypeLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (call != current) return;
                swypeLayout.setRefreshing(false);
                inLoad = false;
                super.onResponse(call, response);
            }


            @Override
            protected void goodResponse(Response<T> response) {

                if (response.body().getPaginator().hasNext()) {
                    // Only page 1 clears the list. With current_page 2 and a next page, items are
                    // appended and page becomes 3.
                    if (response.body().getPaginator().getCurrent_page() == 1) {
                        clearList();
                    }
                    page = response.body().getPaginator().getCurrent_page() + 1;
                } else {
                    // After the last page, makeRequest sends nothing until reloadList sets hasNext
                    // again.
                    hasNext = false;
                }

                addItems(response.body());
            }

            @Override
            public void preFailure() {
                // Clearing inLoad here lets a later makeRequest try again.
                inLoad = false;
            }
        });
    }

    protected abstract void addItems(T body);

    @Override
    public void hideBar() {
        // The layout may still be null if hideBar runs before initHolder.
        if (swypeLayout != null)
            swypeLayout.setRefreshing(false);
        super.hideBar();
    }


    @Override
    public void initHolder(View view) {
        recycler = view.findViewById(R.id.list);
        swypeLayout = view.findViewById(com.calsanor.setdriver.R.id.swipyrefreshlayout);
        // Falls back to the root view when the root itself is the swipe layout.
        if(swypeLayout == null && view instanceof SwipyRefreshLayout)
            swypeLayout = (SwipyRefreshLayout)view;
    }

    protected abstract Call<T> request();

    @Override
    public void iWantSeeNext() {
        makeRequest();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        reloadList();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
