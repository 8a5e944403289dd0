package com.calsanor.setdriver.news;

import com.calsanor.setdriver.Utils.Constants;

import java.util.Calendar;

/**
 * One news entry as the backend sends it: id, title, text, image URL and date (unix seconds).
 */
public class NewsItem {
    private static final int PART_LENGTH = 100;

    private int id;
    public String title;
    private String text = "";
    private String image;
    private long date;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /** The text cut at a word end to about PART_LENGTH characters, with "…" when cut. */
    public String getPartOfText() {
        if (text.length() <= PART_LENGTH) return text;
        int end = text.lastIndexOf(' ', PART_LENGTH);
        return text.substring(0, end > 0 ? end : PART_LENGTH) + "…";
    }

    /** The date as day.month.year, e.g. 07.03.2026. */
    public String getBeautifulDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date * 1000);
        return Constants.getDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
