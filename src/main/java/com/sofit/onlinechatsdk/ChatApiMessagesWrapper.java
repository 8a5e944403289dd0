/*
 * Wraps a response shaped as {"result": [{"messages": [...]}]} so that its message array can be
 * read or replaced. getResult writes the current messages back through each level, so a
 * setMessages call shows up in the returned object.
 */
package com.sofit.onlinechatsdk;

class ChatApiMessagesWrapper {
    private MyJsonObject data;
    private MyJsonArray dataArray, messages;
    private MyJsonObject result;


    /**
     * Expects the first element of the result array to exist and to carry a messages array.
     */
    ChatApiMessagesWrapper(MyJsonObject result) {
        this.result = result;
        dataArray = this.result.GetJsonArray("result");
        data = dataArray.GetJsonObject(0);
        messages = data.GetJsonArray("messages");
    }

    public MyJsonArray getMessages() {
        return messages;
    }

    public void setMessages(MyJsonArray messages) {
        this.messages = messages;
    }

    public MyJsonObject getResult() {
        data.Put("messages", messages);
        dataArray.Put(0, data);
        result.Put("result", dataArray);
        return result;
    }
}
