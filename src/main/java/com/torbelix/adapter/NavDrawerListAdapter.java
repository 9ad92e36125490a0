/*
 * Supplies drawer rows from a list of NavDrawerItem. It inflates nav_drawer_item only when no
 * recycled view is available, then fills in the icon and the title.
 */
package com.torbelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelix.Model.wrapper.NavDrawerItem;
import com.torbelix.R;

import java.util.ArrayList;

/**
 * Rows of the drawer list. The list's header view is added by the activity, so the ListView's
 * click positions are one more than the positions here.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    /**
     * The list is kept by reference, so a caller's later changes show after notifyDataSetChanged.
     */
    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if the items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back by the ListView is reused, so every field below is reset on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_drawer_item, parent, false);
        }
        NavDrawerItem item = navDrawerItems.get(position);
        ImageView icon = convertView.findViewById(R.id.icon);
        // Both branches set the visibility because a reused row may have been hidden for an
        // earlier item without an icon.
        if (item.getIcon() > 0) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
        return convertView;
    }
}
