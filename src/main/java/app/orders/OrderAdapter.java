/*
 * Binds a list of OrderItem rows to the item_order layout for a RecyclerView; each row shows
 * status, url and message. Placeholder rows take their url text from the empty_orders string array
 * at the item's placeholderIndex and cannot be clicked. Real orders pass their url to the
 * OnOrderClickListener given at construction. The adapter keeps the caller's list reference, so
 * changes to that list show only after the caller notifies the adapter.
 */
package app.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtera.sifresiztakipci.R;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    public interface OnOrderClickListener {
        void onOrderClick(String url);
    }

    private final Context context;
    private final ArrayList<OrderItem> orders;
    private final OnOrderClickListener listener;

    public OrderAdapter(Context context, ArrayList<OrderItem> orders, OnOrderClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView status;
        final TextView url;
        final TextView message;

        ViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.order_status);
            url = view.findViewById(R.id.order_url);
            message = view.findViewById(R.id.order_message);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderItem order = orders.get(position);
        // Placeholders clear the click listener because holders are recycled; a holder that last
        // showed a real order would otherwise keep opening that order's url.
        if (order.isPlaceholder) {
            // placeholderIndex must be a valid index into empty_orders, or this throws
            // ArrayIndexOutOfBoundsException.
            holder.url.setText(context.getResources().getStringArray(R.array.empty_orders)[order.placeholderIndex]);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.url.setText(order.url);
            // The lambda captures this row's order, so the url passed is the one bound here, even
            // after the holder is reused later.
            holder.itemView.setOnClickListener(v -> listener.onOrderClick(order.url));
        }
        holder.status.setText(order.status);
        holder.message.setText(order.message);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
