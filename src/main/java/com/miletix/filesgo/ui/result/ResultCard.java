package com.miletix.filesgo.ui.result;

import app.home.ListItem;

/**
 * One recommendation card on a result page. getType() is both the list's view type and the key of
 * the action BaseResultActivity runs when the card's button is clicked.
 */
public class ResultCard implements ListItem {

    public OnCardClickListener listener;

    public String title;

    @Override
    public int getType() {
        return -1;
    }

    public interface OnCardClickListener {
        void onCardClick(ResultCard card);
    }
}
