/*
 * Shows referral earning records in a RecyclerView: each row gives credits, date and name, and the
 * credit amount is coloured by the record's status. Callers fill the list through add, addAll or
 * clear, and each change triggers a full redraw; rows are read back by index with getModelByPos.
 */
package com.torbelix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelix.Model.response.JioReferEarning;
import com.torbelix.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EarningTaskAdapter extends RecyclerView.Adapter<EarningTaskAdapter.EarningTaskHolder> {
    private final List<JioReferEarning.Result> mItems = new ArrayList<>();
    private Context mContext;

    public EarningTaskAdapter(Context context) {
        mContext = context;
    }

    /**
     * Redraws only if the list changed; ArrayList.add always returns true, so every call redraws
     * everything.
     */
    public boolean add(JioReferEarning.Result item) {
        boolean isAdded = mItems.add(item);
        if (isAdded)
            notifyDataSetChanged();
        return isAdded;
    }

    /**
     * ArrayList.addAll returns false for an empty collection, so adding nothing skips the redraw.
     */
    public boolean addAll(Collection<JioReferEarning.Result> items) {
        boolean isAdded = mItems.addAll(items);
        if (isAdded)
            notifyDataSetChanged();
        return isAdded;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public EarningTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_frag_item, parent, false);
        return new EarningTaskHolder(view);
    }

    @Override
    public void onBindViewHolder(EarningTaskHolder holder, int position) {
        final JioReferEarning.Result item = mItems.get(position);
        holder.amount.setText(item.credits);
        holder.date.setText(item.adddate);
        holder.name.setText(item.fullname);
        // Only the exact string "Pending" gets orange; any other status, whatever its case, gets
        // green.
        if (item.status.equals("Pending"))
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.oreng_color));
        else
            holder.amount.setTextColor(mContext.getResources().getColor(R.color.green_color));

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public JioReferEarning.Result getModelByPos(int pos) {
        return mItems.get(pos);
    }

    public interface onItemClick {
        void onItem(String item);
    }

    class EarningTaskHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView name;
        final TextView amount;

        EarningTaskHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            name = itemView.findViewById(R.id.name);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
