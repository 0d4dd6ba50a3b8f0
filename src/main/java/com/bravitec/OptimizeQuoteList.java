/*
 * Adapter that shows each Shayari's trimmed text as a list row and marks entries whose id is above
 * a stored index. previndex is read once, in the constructor, from the "pref" preferences, so a
 * later change there is only seen by a new adapter.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class OptimizeQuoteList extends ArrayAdapter<Shayari> {
	private final Activity context;
	private List<Shayari> l;
	int previndex = 0;
	SharedPreferences preferences;
	Typeface tf;

	public OptimizeQuoteList(Activity context, List<Shayari> list) {
		super(context, R.layout.oldui_item_layout, list);
		this.context = context;
		this.l = list;
		this.preferences = this.context.getSharedPreferences("pref", 0);
		this.previndex = this.preferences.getInt("previndex", 0);
	}
	@Override
	public  View getView(int pos, View vi, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; the recycled view vi is not used.
		View rowView = inflater.inflate(R.layout.oldui_item_layout, parent, false);

		TextView txtview = (TextView) rowView.findViewById(R.id.item_id);
		txtview.setText(l.get(pos).getSms().trim());
		final ImageView img1 = (ImageView) rowView.findViewById(R.id.updimg);
		img1.setVisibility(View.GONE);
		// The badge shows only when previndex is non-zero and the id exceeds it: with previndex
		// 40, id 41 is marked and id 40 is not; with previndex 0 no row is marked.
		if ((l.get(pos).getId() > this.previndex) && (this.previndex != 0)) {
			img1.setVisibility(View.VISIBLE);
		}
		return rowView;
	}

	static class ViewHolder {
		public TextView txtview;
	}
}
