/*
 * Models one shop's reply, with its answers, location, phones, services, schedule, delivery and
 * booking state. Most of it is read-only data. setLength, setBooking, canBook(boolean) and
 * setPosition store display state that is set after the data is loaded. Derived getters scan the
 * answers list: getPrice and getTime take minimums, getPriceAnswer picks the cheapest answer's
 * text, and the order checks look for an answer with an order. Two objects are equal when their id
 * matches, and hashCode agrees with that.
 */
package com.calsanor.setdriver.Models;

import android.app.Activity;

import com.calsanor.setdriver.R;
import com.calsanor.setdriver.answersList.Booking;
import com.calsanor.setdriver.bonuses.one.ScheduleDay;
import com.calsanor.setdriver.buy.PriceDotData;
import com.calsanor.setdriver.buy.delivery.map.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopAnswer extends ImageExpansion implements Serializable {
    String title;
    public Location location;
    String description;
    Messages messages;
    ArrayList<Answer> answers;
    int id;
    String address;
    String logo;
    String website;
    String manager;
    ArrayList<String> call_phones;
    ArrayList<String> sms_phones;
    private ArrayList<CodeTitleItem> services;
    private ArrayList<CodeTitleItem> discount_cards;
    ArrayList<ScheduleDay> schedule;
    public PriceDotData delivery_price;
    Delivery delivery;
    /**
     * Stored as 1 or 0; canBook() reads it and canBook(boolean) writes it.
     */
    private int can_book = 0;
    /**
     * Set together with text_km through setLength; getLength and getLengthL return the same value.
     */
    private long length = 0;
    private String text_km = "";
    public String mapId = ""; //для карты
    /**
     * Stays null until setPosition is called; getPosition then returns "".
     */
    Integer position;
    private Booking booking;

    /**
     * Falls back to location.address when the own address is null or empty, so location must be
     * non-null in that case.
     */
    public String getAddress() {
        if (address!=null && !address.isEmpty())  return address;
        return location.address;
    }


    /**
     * Builds a new list each call, with services first and then discount cards, skipping whichever
     * is null.
     */
    public ArrayList<CodeTitleItem> getAdditional()
    {
        ArrayList<CodeTitleItem> all = new ArrayList<>();
        if (services!=null) all.addAll(services);
        if (discount_cards!=null) all.addAll(discount_cards);
        return all;
    }

    public ArrayList<CodeTitleItem> getDiscount_cards() {
        return discount_cards;
    }

    public ArrayList<CodeTitleItem> getServices() {
        return services;
    }


    public ArrayList<ScheduleDay> getSchedule() {
        return schedule;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public String getLogo() {
        return logo;
    }

    public boolean hasDelivery()
    {
        // Only status 1 counts as delivery; a missing delivery object means false.
        if (delivery == null) return  false;
        return delivery.status == 1;
    }

    public LatLng getLatLng()
    {
        if (location == null) return null;
        return location.getLatLng();
    }

    /**
     * Uses 0 as "no value yet", so any first price replaces it. Prices 300, 250 and 400 give 250.
     * A null or empty answers list gives 0.
     */
    public Float getPrice() {
        Float res= 0f;
        if (answers!=null)
            for (Answer answer : answers) {
                if (res == 0 || answer.getPriceF() < res)
                    res = answer.getPriceF();

            }
        return res;
    }

    public long getLength()
    {
        return length;
    }

    public String getLengthKM()
    {
        return text_km;
    }

    public void setLength(long length, String textKm) {
        this.length = length;
        this.text_km = textKm;
    }

    /**
     * Takes the minimum of the answers' times with the same 0-as-unset rule as getPrice.
     */
    public Float getTime() {
        Float res= 0f;
        if (answers!=null)
            for (Answer answer : answers) {
                if (res == 0 || answer.getTime() < res)
                    res = answer.getTime();

            }
        return res;
    }

    /**
     * A null call_phones list gives a new empty list, so callers can iterate without a null check.
     */
    public ArrayList<String> getPhones()
    {
        if (call_phones == null) return new ArrayList<>();
        return  call_phones;

    }

    public int getId() {
        return id;
    }


    /**
     * With count 5 and count_new 2 this gives "5 (2)". With count_new 0 it gives "5". messages
     * must be non-null.
     */
    public String getMessageString()
    {
        //(1)
        return  messages.count+(messages.count_new>0?" ("+messages.count_new+")":"");
    }

    public int getMessagesCount() {
        return messages.count;
    }

    public Long getLengthL() {
        return length;
    }

    /**
     * Requires a non-null answers list and a non-null call on each answer it reaches. It stops at
     * the first answer with a phone.
     */
    public boolean isCall() {
        for (Answer answer : answers) {
            if (answer.call.phone != null) return true;
        }
        return false;
    }

    /**
     * The comparison is strict, so on tied prices the earliest answer wins. Without answers it
     * returns "".
     */
    public String getPriceAnswer() {
        if (answers != null && answers.size()>0)
        {
            Answer minAnswer = answers.get(0);
            for (Answer answer : answers)
                if (answer .getPriceF() < minAnswer.getPriceF()) minAnswer = answer;

            return minAnswer.getPriceText();

        }
        return "";
    }

    public String[] getPhonesArray() {
        return getPhones().toArray(new String[getPhones().size()]);
    }

    public ArrayList<CallShower> getPhonesShower(Activity activity) {
        ArrayList<CallShower> list = new ArrayList<>();
        if (call_phones != null)
            for(String phone : call_phones)
                list.add(new CallShower(phone, getHidePhone(phone, activity)));
        return list;
    }
    public ArrayList<CallShower> getPhonesS() {
        ArrayList<CallShower> list = new ArrayList<>();
        if (call_phones != null)
            for(String phone : call_phones)
                list.add(new CallShower(phone));
        return list;
    }

    /**
     * Keeps the first three characters and appends the hide string resource. Null or shorter
     * values come back unchanged.
     */
    private String getHidePhone(String phone, Activity activity) {
        if (phone == null || phone.length()<3) return phone;
        return phone.substring(0, 3) + activity.getString(R.string.ui_hide_phone);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ShopAnswer)) return false;
        ShopAnswer shop = (ShopAnswer) obj;
        // Identity is the id alone, and hashCode returns the same id, so sets and maps treat equal
        // ids as one shop.
        if (id!= shop.id) return false;

        return true;
    }

    public boolean canBook() {
        return can_book == 1;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }


    public Booking getBooking() {
        return booking;
    }

    public void canBook(boolean b) {
        can_book = b?1:0;
    }

    /**
     * Contacts are shown once any answer has an order or a booking has been set.
     */
    public boolean canShowContacts() {
        return anyHasOrder() || booking != null;
    }

    public boolean anyHasOrder() {
        for (Answer answer : answers) {
            if (answer.order != null) return true;
        }
        return false;
    }

    public Answer getOrderedAnswer() {
        for (Answer answer : answers) {
            if (answer.order != null) return answer;
        }
        return null;
    }

    public String getPosition() {
        return position==null?"":position.toString();
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * Replaces the list with the single element getOrderedAnswer returns. That element is null
     * when no answer has an order.
     */
    public void removeAllWithoutOrder() {
        Answer orderedAnswer = getOrderedAnswer();
        answers.clear();
        answers.add(orderedAnswer);
    }

    /**
     * Schedule start and end are divided by 3600 into whole hours, and currentHour is an hour.
     * Start 32400 and end 64800 give 9 and 18, so hours 9 to 17 match and 18 does not. Requires
     * schedule to be non-null.
     */
    public boolean isGoodTime(int day, int currentHour) {
        // Holiday days never match, even when their hours would fit.
        for (ScheduleDay scheduleDay : schedule)
            if (scheduleDay.getDayWeek()==day && !scheduleDay.isHoliday())
                if (scheduleDay.getStart()/60/60<=currentHour && scheduleDay.getEnd()/60/60>currentHour)
                    return true;
        return false;
    }
}
