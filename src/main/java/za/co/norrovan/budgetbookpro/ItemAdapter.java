/*
 * Binds BudgetEntry objects to rows showing name, type, id and a formatted amount, reusing each
 * inflated row through a cached BudgetEntry.ViewHolder tag. Each row's menu button opens a popup
 * whose edit and delete items forward to an ItemsActivity instance, passing the row's on-screen
 * view and numeric id. The entry's type string picks which list to search for that view: "0" means
 * the income list, anything else the expenses list.
 */
package za.co.norrovan.budgetbookpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter<BudgetEntry> {

    private ArrayList<BudgetEntry> items;
    View lastConvertView;

    public ItemAdapter(Context context, int view_item_id, ArrayList<BudgetEntry> items) {
        super(context, view_item_id, items);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        this.lastConvertView = v;
        BudgetEntry.ViewHolder holder = null;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.items_view, null);

            holder = new BudgetEntry.ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.ItemName);
            holder.typeView = (TextView) v.findViewById(R.id.type);
            holder.idView = (TextView) v.findViewById(R.id.item_id);
            holder.legendView = (TextView) v.findViewById(R.id.LegendColor);

            v.setTag(holder);
        }
        else {
            holder = (BudgetEntry.ViewHolder) v.getTag();
        }

        // data and position are final so the click listeners below, created now but run later, can
        // read them.
        final BudgetEntry data = items.get(position);
        if (data != null) {

            if (holder.nameView != null) {

                    holder.nameView.setText(data.getName());
                }
                if (holder.typeView != null) {
                    holder.typeView.setText(data.getType());
                }
                if (holder.idView != null) {
                    holder.idView.setText(data.getId());
                }
                if (holder.legendView != null) {
                    // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so
                    // "12.50" shows as "12.5" and an empty amount (read as "0") shows as "0".
                    DecimalFormat df = new DecimalFormat("#.##");
                        holder.legendView.setText(df.format(Float.parseFloat(data.getAmount())));
                }

            // The listener is set on every bind and replaces the one from the row's previous item,
            // so a recycled row's button acts on the entry last bound to it.
            final ImageButton popupMenuButton = (ImageButton) v.findViewById(R.id.menu_button);

            popupMenuButton.setOnClickListener(new View.OnClickListener() {
                ListView list;

                @Override
                public void onClick(View view) {
                    final String type = data.getType();
                    // Integer.valueOf throws NumberFormatException if the type is not a whole
                    // number.
                    Integer num = Integer.valueOf(type);

                    if (num.equals(0)) {
                        list = (ListView) parent.findViewById(R.id.inc_list);
                    } else {
                        list = (ListView) parent.findViewById(R.id.ex_list);
                    }

                    final String itemId = data.getId();
                    // Converts the adapter position to an index among the visible children; for
                    // example, position 7 with the first visible row at 5 gives child 2. The
                    // result is null if the row has scrolled out of view.
                    final View dataView = list.getChildAt(position - list.getFirstVisiblePosition());


                    PopupMenu popupMenu = new PopupMenu(getContext(), popupMenuButton);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ItemsActivity activity = new ItemsActivity();
                            switch (item.getItemId()) {
                                case R.id.edit:
                                        // The entry id must parse as an integer, both here and in
                                        // the delete case.
                                        activity.showEditItemDialog(dataView, 0, Integer.valueOf(itemId));
                                    break;

                                case R.id.delete:
                                    activity.deleteItem(getContext(), dataView, Integer.valueOf(itemId), type);
                                    break;

                                default:
                                    return onMenuItemClick(item);
                            }
                            return true;
                        }
                    });

                    popupMenu.show();
                }
            });
        }

        return v;
    }
}
