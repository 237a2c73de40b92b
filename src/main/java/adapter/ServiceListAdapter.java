/*
 * Rows of the float-ball pack list: title, description and time of each entry, the title in bold
 * while the entry is unread (rank below 3). Tapping a row opens FloatPackDetailActivity with the
 * entry's title id, time and status, and marks the row read, as the detail screen tells the
 * server.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DataRecord;

import com.zenvono.pay.activity.FloatPackDetailActivity;

import java.util.List;

/**
 * Builds each row in code as a vertical LinearLayout holding three TextViews, so no layout
 * resource is needed.
 */
public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ItemHolder> {
    public final Activity activity;
    public final List<DataRecord> items;

    public ServiceListAdapter(Activity activity, List<DataRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pads each side by 12 dp, truncated rather than rounded; at density 2.0 that is 24 px.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        return new ItemHolder(row);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final DataRecord item = items.get(position);
        holder.title.setText(item.title);
        // Ranks 0, 1 and 2 show bold, and 3 or more show normal.
        holder.title.setTypeface(null, item.rank < 3 ? Typeface.BOLD : Typeface.NORMAL);
        holder.description.setText(item.description);
        holder.time.setText(item.time);
        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the entry it now shows.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, FloatPackDetailActivity.class);
            intent.putExtra("position", item.titleId);
            intent.putExtra("time", item.time);
            // The rank is sent as text, e.g. rank 1 becomes "1".
            intent.putExtra("status", String.valueOf(item.rank));
            activity.startActivity(intent);
            // The DataRecord in the list is changed in place, so the rebind that notifyItemChanged
            // triggers draws the title normal; a row already at rank 3 or more is left alone.
            if (item.rank < 3) {
                item.rank = 3;
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return items == null ? 0 : items.size();
    }

    /**
     * The views are added in the order title, description, time, which is their top-to-bottom
     * order in the row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final TextView time;

        public ItemHolder(LinearLayout row) {
            super(row);
            title = new TextView(row.getContext());
            description = new TextView(row.getContext());
            time = new TextView(row.getContext());
            row.addView(title);
            row.addView(description);
            row.addView(time);
        }
    }
}
