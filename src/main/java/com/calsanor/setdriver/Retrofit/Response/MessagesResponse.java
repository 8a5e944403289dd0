package com.calsanor.setdriver.Retrofit.Response;

import java.util.ArrayList;

/**
 * The chat between the user and one shop about one order, oldest message first.
 */
public class MessagesResponse extends BaseResponse {
    public ArrayList<Message> messages;

    /** One message: its text, its time and whether the shop wrote it. */
    public static class Message {
        String text;
        String date;
        boolean from_shop;

        @Override
        public String toString() {
            return (from_shop ? "◀ " : "▶ ") + date + "\n" + text;
        }
    }
}
