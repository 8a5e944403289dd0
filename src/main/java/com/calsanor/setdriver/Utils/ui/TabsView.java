package com.calsanor.setdriver.Utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsanor.setdriver.R;

import java.util.ArrayList;

/**
 * A row of text tabs; one is chosen at a time (the first at start) and a tap on another tells the
 * listener its position.
 */
public class TabsView extends LinearLayout {
    private int pos = 0;
    private OnTabClickListener listener;

    public TabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initText(ArrayList<String> texts) {
        removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            final int p = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 24, 8, 24);
            tab.setBackgroundResource(R.drawable.bg_tab);
            tab.setOnClickListener(v -> {
                pos = p;
                select();
                if (listener != null) listener.click(p);
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select();
    }

    /** Changes one tab's text (the chat tab shows its message count). */
    public void setText(int position, String text) {
        if (position < getChildCount()) ((TextView) getChildAt(position)).setText(text);
    }

    private void select() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == pos);
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public int getPos() {
        return pos;
    }

    public interface OnTabClickListener {
        void click(int pos);
    }
}
