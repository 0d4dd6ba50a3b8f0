/*
 * Shows the e-card categories in a grid and opens ECardGrid for the tapped one. onCreate loads the
 * list once from AppSettings.dbsource, opening and closing the database around getCategory, and
 * onCreateView attaches LeftAdapter over that list. The click listener reads the same list by
 * position, so adapter and listener must keep indexing one list. Both adapters share ViewHolder
 * and load category images with Glide only while the fragment is attached.
 */
package com.bravitec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class ECardFragment extends Fragment {

    /**
     * Filled in onCreate; LeftAdapter and the click listener both index it by grid position.
     */
    List<CategoryImages> categoryImagesList;
    List<CategoryImages> leftCategory;
    List<CategoryImages> rightCategory;
    GridView picGrid;
    /**
     * Kept from onCreateView so the adapters can inflate rows later.
     */
    LayoutInflater inflater;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightCategory = new ArrayList<>();
        leftCategory = new ArrayList<>();
        categoryImagesList = new ArrayList<>();
        // getCategory reads the database field that openDatabse sets, so the open must come first;
        // language 1 and type 3 select the e-card categories shown here.
        AppSettings.dbsource.openDatabse();
        categoryImagesList = AppSettings.dbsource.getCategory(1,3);
        AppSettings.dbsource.closeDatabse();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View root = inflater.inflate(R.layout.frangment_pic,container,false);
        picGrid = (GridView)root.findViewById(R.id.pic_grid);
        LeftAdapter leftAdapter = new LeftAdapter();
        picGrid.setAdapter(leftAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match list indexes because LeftAdapter reports
                // categoryImagesList.size() as its count.
                int catid = categoryImagesList.get(position).getCat_id();
                int langid = categoryImagesList.get(position).getLang_id();
                FlurryAgent.logEvent("Click on ECards "+categoryImagesList.get(position).getCat_name());
                Intent i = new Intent(getContext(),ECardGrid.class);
                i.putExtra("cat_id",catid);
                i.putExtra("lang_id",langid);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A Flurry session starts on each onStart, using the application context rather than the
        // activity.
        FlurryAgent.onStartSession(getActivity().getApplicationContext());
    }

    /**
     * Renders rightCategory with the piccat_item layout and 350-pixel cards, binding Glide to the
     * fragment.
     */
    class RightAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rightCategory.size();
        }

        @Override
        public Object getItem(int position) {
            return rightCategory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.piccat_item,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.cat_card = (CardView) convertView.findViewById(R.id.cat_card);
                viewHolder.cat_imge = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cat_name.setText(rightCategory.get(position).getCat_name());
            // The height is set on every bind, so recycled rows get it too.
            viewHolder.cat_card.getLayoutParams().height=350;
            AppSettings.showLog(" Image "+rightCategory.get(position).getCat_img());
            // Images load only while the fragment is attached, since Glide is tied to the fragment
            // here.
            if(isAdded()){
                Glide.with(ECardFragment.this).load(rightCategory.get(position).getCat_img()).into(viewHolder.cat_imge);
            }
            return convertView;
        }
    }

    /**
     * Renders categoryImagesList with the piccat_item_new layout and 500-pixel cards; this is the
     * adapter set on the grid.
     */
    class LeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryImagesList.size();
        }

        @Override
        public Object getItem(int position) {
            return categoryImagesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.piccat_item_new,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.cat_card = (CardView) convertView.findViewById(R.id.cat_card);
                viewHolder.cat_imge = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.cat_name = (TextView) convertView.findViewById(R.id.cat_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.cat_name.setText(categoryImagesList.get(position).getCat_name());
            viewHolder.cat_card.getLayoutParams().height=500;
            // getActivity returns an activity only while the fragment is attached, so this check
            // also guards the application-context lookup.
            if(isAdded()){
                Glide.with(getActivity().getApplicationContext()).load(categoryImagesList.get(position).getCat_img()).into(viewHolder.cat_imge);
            }
            return convertView;
        }


    }

    /**
     * Shared by both adapters, so both row layouts must contain cat_card, image and cat_name
     * views.
     */
    static class ViewHolder {
        CardView cat_card;
        ImageView cat_imge;
        TextView cat_name;
    }

}
