package com.calsanor.setdriver.pushes.newest;

import com.calsanor.setdriver.Models.Request;
import com.calsanor.setdriver.Models.ShopAnswer;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

/**
 * One push about an order, from the push message's data: what happened (type 1 a shop answered,
 * 2 an answer changed, 3 a message), for which order and shop, and, for type 2, the shop's answer
 * and the order as they are now (JSON, read on demand).
 */
public class PushContainer implements Serializable {
    private final Data data = new Data();
    private final String answer;
    private final String order;

    public PushContainer(Map<String, String> message) {
        data.type = Integer.parseInt(message.get("type"));
        data.request_id = Integer.parseInt(message.get("request_id"));
        data.shop_id = Integer.parseInt(message.get("shop_id"));
        answer = message.get("answer");
        order = message.get("order");
    }

    public Data getData() {
        return data;
    }

    public boolean isThis(ShopAnswer shop) {
        return shop.getId() == data.shop_id;
    }

    public ShopAnswer getAnswer() {
        return new Gson().fromJson(answer, ShopAnswer.class);
    }

    public Request getOrder() {
        return new Gson().fromJson(order, Request.class);
    }

    /** The push's ids and type. */
    public static class Data implements Serializable {
        public int request_id;
        public int shop_id;
        int type;

        public int getType() {
            return type;
        }
    }
}
