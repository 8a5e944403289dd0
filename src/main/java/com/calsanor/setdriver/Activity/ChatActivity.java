package com.calsanor.setdriver.Activity;

import android.os.Bundle;

import com.calsanor.setdriver.R;
import com.sofit.onlinechatsdk.ChatView;

/**
 * The online chat with support, opened from the start screen: the chat SDK's view on the chat
 * page. The chat service is not rebuilt: the chat_url setting points at the stand-in server's
 * plain page.
 */
public class ChatActivity extends com.sofit.onlinechatsdk.ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_chat);
        ChatView chat = findViewById(R.id.chatView);
        setChatView(chat);
        chat.loadUrl(getString(R.string.chat_url));
    }
}
