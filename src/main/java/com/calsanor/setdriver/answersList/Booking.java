package com.calsanor.setdriver.answersList;

import java.io.Serializable;

/**
 * A booking at a service station, made from its answer to an order: its id, the user's comment
 * and the date the station set.
 */
public class Booking implements Serializable {
    public int id;
    public String comment;
    public String date;
}
