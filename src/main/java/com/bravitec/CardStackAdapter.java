/*
 * Base adapter that keeps card models in insertion order and serves them in reverse, handing each
 * to the subclass's getCardView to build its view.
 */
package com.bravitec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CardStackAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CardModel> mData;

    public CardStackAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<CardModel>();
    }

    public Context getContext() {
        return mContext;
    }

    public void add(CardModel item) {
        mData.add(item);
        // Observers are notified on each add, but CardContainer reads the count only in setAdapter
        // and when refilling, so SMSList adds every card before setting the adapter.
        notifyDataSetChanged();
    }

    // The card added last comes first (the top of the stack).
    @Override
    public Object getItem(int position) {
        return mData.get(mData.size() - 1 - position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow stack positions, so the same model gets a different id once more cards are
        // added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCardView(position, (CardModel) getItem(position), convertView, parent);
    }

    protected abstract View getCardView(int position, CardModel model, View convertView, ViewGroup parent);
}
