/*
 * Adapts a list of JioStates.Result for a spinner, showing each row's statename. Callers map the
 * selected position back to that entry's id.
 */
package com.torbelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelix.Model.response.JioStates;
import com.torbelix.R;

import java.util.List;

/**
 * Spinner rows showing each state's name, in the list's order; the drop-down uses the same rows.
 */
public class StateAdapter extends BaseAdapter {
    private Context context;
    private List<JioStates.Result> states;

    /**
     * The list is held by reference and must not be null, because getCount calls size on it.
     */
    public StateAdapter(Context context, List<JioStates.Result> states) {
        this.context = context;
        this.states = states;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions; the state's own id is in JioStates.Result.id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row only gets its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.state_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.stateName)).setText(states.get(position).statename);
        return convertView;
    }
}
