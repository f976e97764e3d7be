/*
 * Holds one category legend as three strings (id, name and color code), set by the constructor and
 * read by LegendAdapter; the nested holder caches a row's three text views.
 */
package za.co.norrovan.budgetbookpro;

import android.widget.TextView;

public class LegendItem {
    private String name, id, color;

    public LegendItem(){

    }

    public LegendItem(String id, String name, String color) {
        this.name = name;
        this.id = id;
        this.color = color;
    }

    public String getColor() {
        return color;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }

    /**
     * Stored as a row's tag so that recycled rows skip findViewById.
     */
    static class LegendViewHolder {
        TextView nameView;
        TextView colorView;
        TextView idView;
    }
}
