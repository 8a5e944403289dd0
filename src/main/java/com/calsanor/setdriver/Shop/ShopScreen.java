/*
 * Shows one shop's answer to a driver's request as a screen with four tabs (price, info, chat,
 * map), whose content is swapped into a child container. setOrderAnswer must supply the request
 * and the answer before the view is built; initHolder binds the views, and customViewCreated fills
 * them and shows the tab that tabsView has selected. A push for the same request can change the
 * border value, or replace the answer and request and refresh the options menu. Every push also
 * reloads chat messages and is forwarded to the visible tab. Back navigation returns to the
 * previous fragment or, if there is none, to the answers list for the request.
 */
package com.calsanor.setdriver.Shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.Activity.BonusWeb;
import com.calsanor.setdriver.Activity.MapShopAnswers;
import com.calsanor.setdriver.Activity.OneImage;
import com.calsanor.setdriver.Adapters.HorizontalMinImageAdapter;
import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.Orders.OrdersList;
import com.calsanor.setdriver.Orders.info.prev.AnswersOnRequest;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Shop.tabs.SSChat;
import com.calsanor.setdriver.Shop.tabs.SSInfo;
import com.calsanor.setdriver.Shop.tabs.SSMap;
import com.calsanor.setdriver.Shop.tabs.SSPrice;
import com.calsanor.setdriver.Shop.tabs.SSPricePartsTyres;
import com.calsanor.setdriver.Shop.tabs.SSPriceSto;
import com.calsanor.setdriver.Utils.fragments.FragmentActivator;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.Utils.ui.TabsView;
import com.calsanor.setdriver.bonuses.ReceiptManager;
import com.calsanor.setdriver.bonuses.WritesScore;
import com.calsanor.setdriver.pushes.newest.PushContainer;
import com.calsanor.setdriver.pushes.newest.PushGetListener;

import java.util.ArrayList;

public class ShopScreen extends FragmentWithProgress implements View.OnClickListener, PushGetListener, TabsView.OnTabClickListener {
    private ImageView imageLogo;
    /**
     * Shop id taken from a type 1 push for this request, and 0 until one arrives. It is passed to
     * SSPrice and to AnswersOnRequest when leaving.
     */
    int border=0;
    ShopAnswer answer;
    Request order;
    private TextView title;
    private View shopContainer;
    private RecyclerView additional;
    private RecyclerView additionalCard;
    public TabsView tabsView;
    private MenuItem close;
    private MenuItem delivery;
    public MenuItem bonus;
    private MenuItem help;
    /**
     * Tab fragment currently shown in the container; pushGet forwards pushes to it.
     */
    private FragmentWithProgress visibleFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fr_shop,parent,false);
    }

    @Override
    protected boolean notHaveData() {
        // customViewCreated and updateMenu dereference both values, so setOrderAnswer must run
        // before the view is shown.
        return answer==null||order==null;
    }

    @Override
    protected void customViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        getActivator().setTitle("");
        title.setText(answer.getTitle());
        tabsView.initText(getTabsText());
        tabsView.setListener(this);
        updateContainer();
        // A separate SSChat, never placed in the container, is given the tabs view and loads
        // messages, so this happens whichever tab is selected.
        new SSChat().setTabs(tabsView).setValues(answer, order).loadMessages();
        if (answer.getServices().isEmpty())
            additional.setVisibility(View.GONE);
        additional.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
        additional.setAdapter(new HorizontalMinImageAdapter(getActivity(),answer.getServices(),R.layout.i_image_horizontal_16));
        if (answer.getDiscount_cards().isEmpty())
            additionalCard.setVisibility(View.GONE);
        additionalCard.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
        additionalCard.setAdapter(new HorizontalMinImageAdapter(getActivity(),answer.getDiscount_cards(),R.layout.i_image_horizontal_24));
    }

    private void updateContainer() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Builds a new fragment for the selected tab each time, so switching tabs never reuses an
        // earlier instance.
        visibleFragment = getFragment(tabsView.getPos());
        if (visibleFragment!=null) {
            ft.replace(shopContainer.getId(),visibleFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }
    }

    private FragmentWithProgress getFragment(int pos) {
        switch (pos){
            // Position 0, and any position outside 1 to 3, gives a price tab chosen by request
            // type. Type 0 gets SSPriceSto; otherwise enableWanter picks SSPricePartsTyres;
            // otherwise it is SSPrice with the current border. For example, type 1 with
            // enableWanter false yields SSPrice.
            default:
                if (order.getType()==0)
                    return new SSPriceSto().setScreen(this).setValues(answer,order);
                if (order.isEnableWanter())
                    return new SSPricePartsTyres().setScreen(this).setValues(answer,order);
                return new SSPrice().setBorder(border).setValues(answer,order);
            case 1:
                return new SSInfo().setValues(answer,order);
            case 2:
                return new SSChat().setValues(answer, order).setTabs(tabsView);
            case 3:
                // The map tab gets a forwarding activator instead of the screen's own one.
                return new SSMap().setValues(answer,order).setActivator(new FragmentActivator() {
                    @Override
                    public void activateFragment(FragmentWithProgress fragment, boolean history) {
                        getActivator().activateFragment(fragment,history);
                    }

                    @Override
                    public void activateFragment(FragmentWithProgress fragment) {
                        // Marks this screen as the previous fragment, so going back from the
                        // opened fragment returns here; the two-argument overload forwards its
                        // call unchanged.
                        getActivator().activateFragment(fragment.setPrevFragment(ShopScreen.this));
                    }

                    @Override
                    public void setTitle(CharSequence title) {
                        getActivator().setTitle(title);
                    }

                    @Override
                    public void setTitle(int stringId) {
                        getActivator().setTitle(stringId);
                    }

                    @Override
                    public FragmentWithProgress getVisibleFragment() {
                        return getActivator().getVisibleFragment();
                    }

                    @Override
                    public void hideToolbar() {

                    }
                });
        }
    }

    private ArrayList<String> getTabsText() {
        // The order must match the positions in getFragment: 0 price, 1 info, 2 chat, 3 map.
        ArrayList<String> texts = new ArrayList<>();
        texts.add(getString(R.string.title_price));
        texts.add(getString(R.string.title_info));
        texts.add(getString(R.string.title_chat));
        texts.add(getString(R.string.title_map));
        return texts;
    }

    @Override
    public void initHolder(View view) {
        imageLogo = view.findViewById(R.id.imageLogo);
        tabsView = view.findViewById(R.id.tabs);
        shopContainer = view.findViewById(R.id.shopContainer);
        title = view.findViewById(R.id.title);
        additional = view.findViewById(R.id.additional);
        additionalCard = view.findViewById(R.id.additionalCard);
        imageLogo.setOnClickListener(this);
        view.findViewById(R.id.bonuses).setOnClickListener(this);
    }

    @Override
    public boolean onBackPressed() {
        end();
        // Always consumes the back press; end does the navigation.
        return true;
    }

    public void end (){
        // Without a previous fragment, opens the answers list for this request with the current
        // border.
        if (getPrevFragment()==null)
            getActivator().activateFragment(new AnswersOnRequest().setOrderBorder(order,border));
        else getActivator().activateFragment(getPrevFragment());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shop,menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Items are looked up each time the menu is prepared, and updateMenu relies on these
        // fields.
        close = menu.findItem(R.id.close);
        delivery = menu.findItem(R.id.delivery);
        bonus = menu.findItem(R.id.bonus);
        help = menu.findItem(R.id.help);
        updateMenu();
    }

    private void updateMenu() {
        close.setIcon(order.isClose()?R.drawable.ic_closed:R.drawable.ic_close_order);
        // Delivery shows only when the type is neither 0 nor 2 and the answer offers delivery; for
        // type 1 it follows hasDelivery.
        if (order.getType()!=2&&order.getType()!=0)
            delivery.setVisible(answer.hasDelivery());
        else delivery.setVisible(false);
        // Bonus is hidden when enableWanter is set and the type is not 0; otherwise it shows when
        // a receipt can be sent. For example, type 1 with enableWanter true hides bonus while help
        // stays visible.
        if (order.isEnableWanter()&&order.getType()!=0) bonus.setVisible(false);
        else bonus.setVisible(order.canSendReceipt());
        help.setVisible(order.isEnableWanter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.bonus:
                sendScore();
                break;
            case R.id.help:
                getActivator().activateFragment(new BonusWeb().setPrevFragment(this));
                break;
        }
        // Other items, including close and delivery, are not handled here and go only to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    private void sendScore() {
        // Opens the score dialog for this request and answer. On success the receipt is blocked
        // here and also on the request held by a previous MapShopAnswers or AnswersOnRequest, so
        // those screens stop offering it. Either outcome hides the bonus item.
        new WritesScore().setValues(order.getId(),answer.getId())
                .setActivator(getActivator())
                .setListener(new ReceiptManager.OnEndListener() {
            @Override
            public void endGood() {
                order.blockSendReceipt();
                if (getPrevFragment() instanceof MapShopAnswers)
                    ((MapShopAnswers)getPrevFragment()).order.blockSendReceipt();
                if (getPrevFragment() instanceof AnswersOnRequest)
                    ((AnswersOnRequest)getPrevFragment()).request.blockSendReceipt();
                bonus.setVisible(false);
            }
            @Override
            public void endBad() {
                bonus.setVisible(false);
            }
        }).show(getFragmentManager());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bonuses:
                getActivator().activateFragment(new BonusWeb().setPrevFragment(this));
                break;
            case R.id.imageLogo:
                Intent i = new Intent(getActivity(), OneImage.class);
                // Opens the logo full screen by passing its value as the photo extra.
                i.putExtra("photo",answer.getLogo());
                startActivity(i);
                break;
        }
    }

    public void end2() {
        // Like end, but records event 4 first and falls back to OrdersList instead of the answers
        // list.
        App.APP.createEvent(4);
        if (getPrevFragment()==null)
            getActivator().activateFragment(new OrdersList());
        else getActivator().activateFragment(getPrevFragment());
    }

    @Override
    public void pushGet(PushContainer data) {
        super.pushGet(data);
        // Only pushes for this request change state: type 1 sets border, and type 2 for this same
        // answer replaces the answer and request and refreshes the menu.
        if (order.getId() == data.getData().request_id) {
            if (data.getData().getType()==1)
                border = data.getData().shop_id;
            if (data.getData().getType()==2&&data.isThis(answer)){
                answer = data.getAnswer();
                order = data.getOrder();
                updateMenu();
            }
        }
        // Runs for every push, even one for another request: it reloads messages with the current
        // values and then forwards the push to the visible tab.
        new SSChat().setTabs(tabsView).setValues(answer, order).loadMessages();
        if (visibleFragment!=null)
            visibleFragment.pushGet(data);
    }

    /**
     * Sets the data needed before display and returns this, so the call can be chained when
     * activating the screen.
     */
    public FragmentWithProgress setOrderAnswer(Request request, ShopAnswer answer) {
        this.order = request;
        this.answer = answer;
        return this;
    }

    @Override
    public void click(int pos) {
        // Ignores pos and rebuilds the container from the position tabsView has selected.
        updateContainer();
    }
}
