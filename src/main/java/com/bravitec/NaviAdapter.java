/*
 * Supplies the rows of a navigation drawer list, one row per NavDrawerItem in the list given to
 * the constructor. getView inflates the nav_item layout only when no recycled row is offered, then
 * fills the row's icon and title from the item at that position.
 */
package com.bravitec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NaviAdapter extends BaseAdapter {
    //context
    private Context context;

    //array list of navigation drawer items for the nav drawer
    private ArrayList<NavDrawerItem> navDrawerItems;

    //constructor
    public NaviAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the count and rows follow that list's
        // contents.
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        //return size of array
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position); //return item at the selected position
    }

    @Override
    public long getItemId(int position) {
        return position; //index of the selected position
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating only when convertView is null avoids a new row for each scroll; a reused row
        // has its icon and title overwritten below.
        if(convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //inflate layout
            convertView = mInflater.inflate(R.layout.nav_item, parent,false);
        }

        //Get view id
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.nav_icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.nav_txt);

        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());

        return convertView;
    }
}
