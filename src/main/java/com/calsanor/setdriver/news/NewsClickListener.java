package com.calsanor.setdriver.news;

/** Opens a news entry tapped in NewsAdapter. */
public interface NewsClickListener {
    void openNews(NewsItem item);
}
