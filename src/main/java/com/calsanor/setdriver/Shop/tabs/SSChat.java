/*
 * Chat tab of the shop screen for one order and one shop. setValues supplies the answer and the
 * order that key every request, and setTabs the tab bar whose label shows the message count.
 * loadMessages and send both end in show, which rewrites the tab label and, when the view exists,
 * replaces the list adapter with the returned messages. A push of any kind reloads the chat,
 * whichever order it is about.
 */
package com.calsanor.setdriver.Shop.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.calsanor.setdriver.App;
import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Retrofit.API;
import com.calsanor.setdriver.Retrofit.Response.MessagesResponse;
import com.calsanor.setdriver.Retrofit.Response.SDCallback;
import com.calsanor.setdriver.Utils.fragments.FragmentWithProgress;
import com.calsanor.setdriver.Utils.ui.TabsView;
import com.calsanor.setdriver.pushes.newest.PushContainer;

import retrofit2.Response;

/**
 * Shop screen's chat tab: the messages between the user and the shop about the order, and sending
 * one. Each load shows the count on the chat tab; without a view it only counts.
 */
public class SSChat extends FragmentWithProgress {
    /** The chat's place among ShopScreen's tabs. */
    private static final int TAB = 2;
    /**
     * The shop; its id is the shop_id of every chat request.
     */
    ShopAnswer answer;
    /**
     * The order; its id is the request_id of every chat request.
     */
    Request order;
    /**
     * May stay null, and then the count is not shown.
     */
    TabsView tabs;
    ListView list;
    EditText edit;

    /**
     * Returns this so it can be chained with setValues.
     */
    public SSChat setTabs(TabsView tabs) {
        this.tabs = tabs;
        return this;
    }

    public SSChat setValues(ShopAnswer answer, Request order) {
        this.answer = answer;
        this.order = order;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_shop_chat, container, false);
    }

    @Override
    protected boolean notHaveData() {
        return answer == null || order == null;
    }

    @Override
    public void initHolder(View view) {
        list = view.findViewById(R.id.list);
        edit = view.findViewById(R.id.editMessage);
    }

    @Override
    protected void customViewCreated(View view, Bundle savedInstanceState) {
        super.customViewCreated(view, savedInstanceState);
        view.findViewById(R.id.buttonSend).setOnClickListener(v -> send());
        loadMessages();
    }

    /**
     * Works without a view, since show skips the list when it is null, and its callback is silent
     * (no bar and no toast), so a failed load changes nothing on screen.
     */
    public void loadMessages() {
        API.get().getMessages(order.getId(), answer.getId()).enqueue(new SDCallback<MessagesResponse>(null, false) {
            @Override
            protected void goodResponse(Response<MessagesResponse> response) {
                show(response.body());
            }
        });
    }

    private void send() {
        // Trimmed, so a message of only spaces counts as empty and is never sent.
        String text = edit.getText().toString().trim();
        if (text.isEmpty()) {
            App.toast(R.string.toast_write_message);
            return;
        }
        // Unlike a load, a failed send shows an error toast, and the typed text stays in the field
        // because it is cleared only on success.
        API.get().sendMessage(order.getId(), answer.getId(), text).enqueue(new SDCallback<MessagesResponse>(null) {
            @Override
            protected void goodResponse(Response<MessagesResponse> response) {
                edit.setText("");
                show(response.body());
            }
        });
    }

    private void show(MessagesResponse body) {
        // For example, five messages set the tab at index 2 to title_chat_count filled with 5.
        if (tabs != null)
            tabs.setText(TAB, App.APP.getString(R.string.title_chat_count, body.messages.size()));
        // Each row shows Message.toString(): an arrow telling who wrote it, the date, then the
        // text on the next line.
        if (list != null) list.setAdapter(new ArrayAdapter<>(App.APP, R.layout.i_message, body.messages));
    }

    @Override
    public void pushGet(PushContainer data) {
        super.pushGet(data);
        // Reloads on every push without checking which order or shop it concerns.
        loadMessages();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press unhandled here.
        return false;
    }
}
