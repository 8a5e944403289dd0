/*
 * A base activity that forwards file-picker results, permission results and link presses to the
 * ChatView given to setChatView. Each forward does nothing while no ChatView is set.
 */
package com.sofit.onlinechatsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class ChatActivity extends Activity {
    private ChatView chatView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result passes the returned Uri, and a cancel passes null. A successful
        // result with null data passes nothing, and other result codes are ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri result = data.getData();
                if (chatView != null) {
                    chatView.onReceiveValue(result);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (chatView != null) {
                chatView.onReceiveValue(null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is ignored. When that first
        // permission is granted, the view's file chooser is opened.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (chatView != null) {
                chatView.onShowFileChooser();
            }
        }
    }

    public void onLinkPressed(String link) {
        ChatView chatView = getChatView();
        if (chatView != null) {
            chatView.openLink(link);
        }
    }


    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    public ChatView getChatView() {
        return chatView;
    }
}
