/*
 * Lists featured tasks in a RecyclerView: each row shows title, rate, preview image and a
 * Completed or Pending label, and a tap hands the row's model to the callback given to the
 * constructor. Callers fill the list through add, addAll or clear, each of which triggers a full
 * redraw. Row images load with Picasso, and preview views get per-position transition names for
 * shared-element animations.
 */
package com.torbelix.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelix.Model.response.JioDashboard;
import com.torbelix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeaturedTaskAdapter extends RecyclerView.Adapter<FeaturedTaskAdapter.FeaturedTaskHolder> {
    private final List<JioDashboard.Jiomoney.Result> mItems = new ArrayList<>();
    private Context mContext;
    /**
     * Receives the whole clicked Result, typed as Object, so receivers must cast it back.
     */
    private onItemClick onItemClick;

    public FeaturedTaskAdapter(Context context, onItemClick onItemClick) {
        mContext = context;
        this.onItemClick = onItemClick;
    }

    public boolean add(JioDashboard.Jiomoney.Result item) {
        boolean isAdded = mItems.add(item);
        if (isAdded)
            notifyDataSetChanged();
        return isAdded;
    }

    public boolean addAll(Collection<JioDashboard.Jiomoney.Result> items) {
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
    public FeaturedTaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_task_item, parent, false);
        return new FeaturedTaskHolder(view);
    }

    @Override
    public void onBindViewHolder(FeaturedTaskHolder holder, int position) {
        final JioDashboard.Jiomoney.Result item = mItems.get(position);
        holder.tvSportTitle.setText(item.title);
        // Only a pending count of exactly 0 reads as Completed; any other value, negative
        // included, shows the orange Pending label.
        if (item.pending == 0) {
            holder.tvSportSubtitle.setText("Completed");
            holder.tvSportSubtitle.setTextColor(mContext.getResources().getColor(R.color.green_color));
        } else {
            holder.tvSportSubtitle.setText("Pending");
            holder.tvSportSubtitle.setTextColor(mContext.getResources().getColor(R.color.oreng_color));
        }
        // imageurl is treated as a path relative to a fixed host, so a full URL in it would be
        // appended to that host.
        Picasso.get().load("http://www.earnhub.example/" + item.imageurl).into(holder.ivSportPreview);
        // Set on every bind, so recycled rows always reset to white whatever colour they had
        // before.
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names exist only from Lollipop on; "shared" plus the adapter position,
            // e.g. "shared3", gives each row a unique name for a shared-element transition.
            holder.ivSportPreview.setTransitionName("shared" + String.valueOf(position));
        }
        holder.rsTxt.setText(item.taskrate);
        // The listener captures this bind's final item, so a recycled view reports the item it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItem(item);
            }
        });
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    public JioDashboard.Jiomoney.Result getModelByPos(int pos) {
        return mItems.get(pos);
    }

    public interface onItemClick {
        void onItem(Object item);

    }

    class FeaturedTaskHolder extends RecyclerView.ViewHolder {
        final TextView rsTxt;
        final TextView tvSportTitle;
        final TextView tvSportSubtitle;
        ImageView ivSportPreview;


        FeaturedTaskHolder(View itemView) {
            super(itemView);
            rsTxt = itemView.findViewById(R.id.taskRs);
            tvSportTitle = itemView.findViewById(R.id.taskContent);
            tvSportSubtitle = itemView.findViewById(R.id.taskView);
            ivSportPreview = itemView.findViewById(R.id.taskUrl);
        }
    }
}
