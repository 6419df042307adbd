/*
 * Adapts a list of ListItem entries to rows with two layouts. Labels starting with divider use the
 * divider layout and show the label with that word removed and no icon, while other labels show in
 * full with the item's icon at the left. Each row is sized from a value the item returns, and its
 * holder is kept as the view tag so a recycled row finds it again.
 */
package com.beltetra.cpu.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<ListItem> {

    private ArrayList<ListItem> items;
    private Context context;

    public ItemAdapter(Context context, int tvResId, ArrayList<ListItem> items) {
        super(context, tvResId, items);
        this.items = items;
        this.context = context;
    }

    // Two view types, so a recycled row is only reused for an item of its own layout.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout choice in getView, returning 1 for divider labels and 0
        // otherwise, and stay below getViewTypeCount.
        return items.get(position).getLabel().toString().startsWith("divider") ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        ItemHolder holder = null;

        ListItem item = items.get(position);

        // A row is inflated only when none is recycled; the holder is stored as the tag at the
        // end, so a later recycled row gets it back through getTag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (item.getLabel().toString().startsWith("divider")) {
                row = inflater.inflate(R.layout.fragment_list_item_divider, null);
            } else {
                row = inflater.inflate(R.layout.fragment_list_item, null);
            }
            RelativeLayout wrap = (RelativeLayout) row
                    .findViewById(R.id.text_wrap);


            final TextView labelView = (TextView) row
                    .findViewById(R.id.text);

            holder = new ItemHolder(labelView);
            holder.a(wrap);
        } else {
            holder = (ItemHolder) row.getTag();
        }

        // Set on every bind, recycled or not, with full width and the height argument taken from
        // the item.
        holder.a().setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, item.b()));

        if (!item.getLabel().toString().startsWith("divider")) {
            holder.getTextView().setText(item.getLabel());

            holder.getTextView().setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        } else {
            // replace removes every occurrence of divider, so a label dividerExtra shows as Extra.
            holder.getTextView().setText(item.getLabel().toString().replace("divider", ""));
        }

        row.setTag(holder);

        item.a(holder);

        return row;
    }
}
