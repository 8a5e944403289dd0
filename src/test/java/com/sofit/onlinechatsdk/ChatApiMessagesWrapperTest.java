/*
 * Checks that ChatApiMessagesWrapper reads the messages array of the first entry in "result", and
 * that setMessages writes a new array back into that same entry while the second entry stays as it
 * was.
 */
package com.sofit.onlinechatsdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

public class ChatApiMessagesWrapperTest {

    @Test
    public void readsMessagesAndWritesThemBack() {
        MyJsonObject result = new MyJsonObject("{\"result\":[{\"id\":1,\"messages\":[{\"text\":\"привет\"}]},{\"id\":2}]}");
        ChatApiMessagesWrapper wrapper = new ChatApiMessagesWrapper(result);
        assertEquals("{\"text\":\"привет\"}", wrapper.getMessages().GetJsonObject(0).toString());

        MyJsonArray messages = new MyJsonArray(new JSONArray());
        // Put at index 0 fills an empty array with a single message.
        messages.Put(0, new MyJsonObject("{\"text\":\"ответ\"}"));
        wrapper.setMessages(messages);
        assertEquals("{\"result\":[{\"id\":1,\"messages\":[{\"text\":\"ответ\"}]},{\"id\":2}]}", wrapper.getResult().toString());
    }
}
