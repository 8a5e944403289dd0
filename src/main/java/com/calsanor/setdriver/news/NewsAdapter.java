/*
 * Shows a paged list of news items, each row bound by BonusHolder, and asks a PaginatorListener
 * for more as the user nears the end. New pages arrive through addList, which appends them and
 * redraws the list. A tap on a row sends that row's item to the NewsClickListener.
 */
package com.calsanor.setdriver.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsanor.setdriver.R;
import com.calsanor.setdriver.Utils.Constants;
import com.calsanor.setdriver.Utils.PaginatorListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;
    private ArrayList<NewsItem> items = new ArrayList<>();
    private PaginatorListener listener;
    private NewsClickListener clickListener;

    public NewsAdapter(Activity context, PaginatorListener listener, NewsClickListener clickListener) {
        this.context = context;
        this.listener = listener;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BonusHolder(LayoutInflater.from(context).inflate(R.layout.i_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final BonusHolder bonusHolder = (BonusHolder) holder;
        final NewsItem newsItem = getItem(position);
        bonusHolder.updateInfo(newsItem, context);

        // Fires when the bound row is within the last PER_PAGE_NEXT rows; with 20 items and a
        // PER_PAGE_NEXT of 5, that is positions 16 to 19. It fires on every such bind, so the
        // listener can be called repeatedly until addList grows the list.
        if (position > items.size() - Constants.PER_PAGE_NEXT)
            listener.iWantSeeNext();

        // The listener is set again on each bind so that a recycled row opens the item it now
        // shows, not an earlier one.
        bonusHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.openNews(newsItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Out-of-range positions do not throw. Negative positions are clamped to 0, and any position
     * at or past the end, including 0 on an empty list, yields a fresh empty NewsItem.
     */
    public NewsItem getItem(int position) {
        if (position < 0) position = 0;
        if (position >= items.size())
            return new NewsItem();
        else
            return items.get(position);
    }

    public void addList(ArrayList<NewsItem> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public static class BonusHolder extends RecyclerView.ViewHolder {
        TextView title, text, date;
        ImageView image;
        View newNew;

        public BonusHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
            image = itemView.findViewById(R.id.image);
            newNew = itemView.findViewById(R.id.newNew);
        }

        public void updateInfo(NewsItem newsItem, Activity act) {
            // A null item leaves the row's views as they were from their previous binding.
            if (newsItem == null) return;

            title.setText(newsItem.title);
            text.setText(newsItem.getPartOfText());
            date.setText(newsItem.getBeautifulDate());
            // The marker is shown only for ids that NewLogic.INSTANCE.hasId does not report.
            newNew.setVisibility(NewLogic.INSTANCE.hasId(newsItem.getId()) ? View.GONE : View.VISIBLE);

            // The view is hidden when there is no image, so a recycled row does not show the
            // previous item's picture.
            if (newsItem.getImage() == null) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(newsItem.getImage()).into(image);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter the adapter's data without any
     * notify call.
     */
    public ArrayList<NewsItem> getList() {
        return items;
    }
}
