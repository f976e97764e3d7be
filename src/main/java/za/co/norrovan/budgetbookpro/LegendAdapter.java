/*
 * Binds LegendItem rows, each a name, an id and a round color swatch, into legend_view rows,
 * reusing recycled rows through a LegendViewHolder stored in the view tag. When
 * MainActivity.extraLabelsEnabled is 1, each row also shows a menu button. Its popup edits or
 * deletes that legend through a new LegendsActivity instance, passing the matching row of the
 * parent list as the anchor view.
 */
package za.co.norrovan.budgetbookpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

public class LegendAdapter extends ArrayAdapter<LegendItem> {

    /**
     * The same list the base adapter holds; getView reads rows from it by position.
     */
    private ArrayList<LegendItem> legends;
    /**
     * Records the convertView of the latest getView call, which is null when that row had to be
     * freshly inflated.
     */
    View currentView;

    public LegendAdapter(Context context, int textViewResourceId, ArrayList<LegendItem> items) {
        super(context, textViewResourceId, items);
        this.legends = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // parent is copied to a final local so the click listener can search it later.
        final View parent_view = parent;
        currentView = convertView;

        LegendItem.LegendViewHolder viewHolder;

        // Only new rows inflate and look up their child views; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.legend_view, null);
            // cache for later use
            viewHolder = new LegendItem.LegendViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.ItemName);
            viewHolder.colorView = (TextView) convertView.findViewById(R.id.LegendColor);
            viewHolder.idView = (TextView) convertView.findViewById(R.id.item_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LegendItem.LegendViewHolder) convertView.getTag();
        }

        final LegendItem legend = legends.get(position);
        if (legend != null) {

            if(viewHolder.nameView != null){
                viewHolder.nameView.setText(legend.getName());
            }

            if(viewHolder.colorView != null){
                viewHolder.colorView.setText("    ");
                String hex = legend.getColor();
                // Any "#" in the stored color is stripped and one is put in front, so "FF0000" and
                // "#FF0000" both parse.
                hex = "#" + hex.replace("#", "");
                // The round background is set before getBackground is cast to GradientDrawable,
                // and its fill is then set to the legend color.
                viewHolder.colorView.setBackgroundResource(R.drawable.color_round);
                GradientDrawable bgShape = (GradientDrawable) viewHolder.colorView.getBackground();
                bgShape.setColor(Color.parseColor(hex));
            }

            if(viewHolder.idView != null){
                viewHolder.idView.setText(legend.getId());
            }

            // The per-row menu is only set up when extra labels are enabled.
            if(MainActivity.extraLabelsEnabled == 1) {
            	
                final ImageButton menuButton = (ImageButton) convertView.findViewById(R.id.menu_button);
                menuButton.setVisibility(View.VISIBLE);
                
                menuButton.setOnClickListener(new View.OnClickListener() {
                    ListView parent;
                    @Override
                    public void onClick(View view) {

                        parent = (ListView) parent_view.findViewById(R.id.legend_list);
                        final String itemId = legend.getId();
                        // The anchor is the on-screen row for this position: list child indexes
                        // start at the first visible item, so position 7 with first visible 5 is
                        // child 2.
                        final View anchor = parent.getChildAt(position - parent.getFirstVisiblePosition());
                        final LegendsActivity legendsActivity = new LegendsActivity();

                        PopupMenu popup = new PopupMenu(getContext(), menuButton);
                        popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.edit:
                                        // The text id is parsed to an int for the edit dialog,
                                        // with mode 0.
                                        legendsActivity.showEditLegendDialog(anchor, 0, Integer.valueOf(itemId));
                                        return true;
                                    case R.id.delete:
                                        legendsActivity.deleteLegend(getContext(), anchor, Integer.valueOf(itemId));
                                        return true;
                                }
                                return onMenuItemClick(item);
                            }
                        });

                        popup.show();

                    }
                });
            }
        }
        return convertView;
    }

}
