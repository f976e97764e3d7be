/*
 * Binds a list of Category objects to legend rows. Each row is inflated once and its three text
 * views are cached in a Category.ViewHolder tag; when a row is reused, only its text and colour
 * swatch are refreshed. The swatch is the LegendColor view, given a rounded background and tinted
 * with the category's colour.
 */
package za.co.norrovan.budgetbookpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {

    private ArrayList<Category> items;
    View lastConvertView;

    public CategoryAdapter(Context context, int textViewResourceId,
                           ArrayList<Category> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Records the view handed in by the list, which is null whenever a fresh row has to be
        // inflated.
        this.lastConvertView = v;
        Category.ViewHolder holder = null;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.frontlist_view, null);

            holder = new Category.ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.ItemName);
            holder.legendView = (TextView) v.findViewById(R.id.LegendColor);
            holder.amountView = (TextView) v.findViewById(R.id.legend_amount);

            v.setTag(holder);
        }
        else {
            holder = (Category.ViewHolder) v.getTag();
        }

        Category legend_item = items.get(position);
        if (legend_item != null) {
                String dispCol;
                String col = legend_item.getColor();

                if (holder.nameView != null) {
                    holder.nameView.setText(legend_item.getName());
                }
                if (holder.legendView != null) {
                        holder.legendView.setText("    ");
                        // Strips any "#" and puts exactly one back in front, so both "FF0000" and
                        // "#FF0000" become "#FF0000" for Color.parseColor, which throws on a
                        // malformed string.
                        dispCol = "#" + col.replace("#", "");
                        // The background is set before it is read back, and the cast below assumes
                        // this drawable inflates as a GradientDrawable.
                        holder.legendView.setBackgroundResource(R.drawable.color_round);
                        int color = Color.parseColor(dispCol);
                        ((GradientDrawable)holder.legendView.getBackground()).setColor(color);
                }
                if (holder.amountView != null) {
                    holder.amountView.setText(legend_item.getAmount());
                }
        }

        return v;
    }
}
