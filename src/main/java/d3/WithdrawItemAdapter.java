/*
 * Shows withdrawal items as centred text cells and tracks one selected position. setItems replaces
 * the list and clears the selection. A click passes the holder's current position to selectItem,
 * which stores it, redraws the grid, then calls onSelect and, when set, the result callback with
 * the chosen item. Only one cell looks selected because binding compares each position with the
 * single selected index.
 */
package d3;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbevik.balls.R;
import com.ralbevik.sdk.Callback;

import java.util.ArrayList;
import java.util.List;

import model.AmountMapper;
import unnamed.MoneyUtils;

/**
 * Grid of withdrawal amounts, in yuan, of which one can be selected.
 */
public class WithdrawItemAdapter extends RecyclerView.Adapter<WithdrawItemAdapter.ItemHolder> {
    private final Activity activity;
    private final Callback<AmountMapper> onSelect;
    private final List<AmountMapper> items = new ArrayList<>();
    private Callback<AmountMapper> resultCallback;
    /**
     * NO_POSITION (-1) means nothing is selected. An index from 0 to size-1 highlights that cell.
     */
    private int selected = RecyclerView.NO_POSITION;

    public WithdrawItemAdapter(Activity activity, Callback<AmountMapper> onSelect) {
        this.activity = activity;
        this.onSelect = onSelect;
    }

    /**
     * Also told of each selected item.
     */
    public void setResultCallback(Callback<AmountMapper> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Replaces the items (null empties the grid) and clears the selection.
     */
    public void setItems(List<AmountMapper> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        selected = RecyclerView.NO_POSITION;
        // A full refresh makes every cell rebind, so none keeps an old highlight.
        notifyDataSetChanged();
    }

    /**
     * Selects the item at the index and reports it; an index outside the list is ignored.
     */
    public void selectItem(int index) {
        // This also drops NO_POSITION, which getBindingAdapterPosition returns for a holder that
        // is no longer bound.
        if (index < 0 || index >= items.size()) {
            return;
        }
        selected = index;
        notifyDataSetChanged();
        // onSelect must be non-null, and it runs before the optional resultCallback.
        onSelect.call(items.get(index));
        if (resultCallback != null) {
            resultCallback.call(items.get(index));
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        // Converts 12 dp to pixels, for example 36 px at density 3.0. Each margin gets half of
        // that, 18 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setLayoutParams(params);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(R.drawable.amount_item_bg);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // amount is in cents and goes through MoneyUtils.centToYuan before the yuan character is
        // appended.
        holder.amountText.setText(MoneyUtils.centToYuan(items.get(position).amount) + "元");
        // Only the cell whose position equals selected is marked.
        holder.amountText.setSelected(position == selected);
        // The position is read at click time, not captured at bind time, so a cell moved by later
        // changes still selects its current item.
        holder.amountText.setOnClickListener(v -> selectItem(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView amountText;

        ItemHolder(@NonNull TextView itemView) {
            super(itemView);
            amountText = itemView;
        }
    }
}
