/*
 * Binds JioDashboard task results to cards. Each card gets a title, HTML instructions, an image
 * fetched by Picasso and a done mark. Items are only ever added, through addAll. A click goes to
 * one optional listener, which can fetch the item with getModelByPos.
 */
package com.torbelix.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbelix.Model.response.JioDashboard;
import com.torbelix.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Dashboard task cards for a RecyclerView (fan layout). A click reports the position and the
 * card's image, which carries the transition name "shared" + position.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardHolder> {
    private final List<JioDashboard.Jiomoney.Result> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Returns false and skips the refresh when nothing was added, as with an empty collection. A
     * null collection throws NullPointerException.
     */
    public boolean addAll(Collection<JioDashboard.Jiomoney.Result> items) {
        boolean isAdded = mItems.addAll(items);
        if (isAdded)
            notifyDataSetChanged();
        return isAdded;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public DashboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item, parent, false);
        return new DashboardHolder(view);
    }

    @Override
    public void onBindViewHolder(final DashboardHolder holder, int position) {
        JioDashboard.Jiomoney.Result item = mItems.get(position);
        holder.tvSportTitle.setText(item.title);
        // Instructions are rendered as HTML; a null value shows as empty text.
        holder.tvSportSubtitle.setText(item.instructions == null ? "" : Html.fromHtml(item.instructions));
        // imageurl is a relative path appended to a fixed base address.
        Picasso.get().load("http://www.taskapp.example/" + item.imageurl).into(holder.ivSportPreview);
        // Position 3 gives "shared3". The receiving screen must use the same name for the
        // shared-element transition to match.
        holder.ivSportPreview.setTransitionName("shared" + String.valueOf(position));
        // pending 0 shows the done mark and any other value hides it. Both branches are set
        // because holders are reused for other items.
        holder.done.setVisibility(item.pending == 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time because the bound position may have
                    // shifted since binding. It is -1 (NO_POSITION) while the item is being
                    // removed.
                    mOnItemClickListener.onItemClicked(holder.getAdapterPosition(), holder.ivSportPreview);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, including -1.
     */
    public JioDashboard.Jiomoney.Result getModelByPos(int pos) {
        return mItems.get(pos);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, View view);
    }

    class DashboardHolder extends RecyclerView.ViewHolder {
        final TextView tvSportTitle;
        final TextView tvSportSubtitle;
        final ImageView ivSportPreview;
        final ImageView done;

        DashboardHolder(View itemView) {
            super(itemView);
            tvSportTitle = itemView.findViewById(R.id.tvSportTitle);
            tvSportSubtitle = itemView.findViewById(R.id.tvSportSubtitle);
            ivSportPreview = itemView.findViewById(R.id.ivSportPreview);
            done = itemView.findViewById(R.id.done_img);
        }
    }
}
