/*
 * Holds one legend row for a chart: a display name, a colour string and an amount string, with a
 * ViewHolder that CategoryAdapter stores as the row view's tag.
 */
package za.co.norrovan.budgetbookpro;

import android.widget.TextView;

public class Category {
    private String name;
    private String color;
    private String amount;

    static class ViewHolder {
        TextView nameView;
        TextView legendView;
        TextView amountView;
    }

    public Category() {
    }

    /**
     * Takes the amount first, then the name, then the colour.
     */
    public Category(String amount, String name, String color) {
        this.name = name;

        this.amount = amount;
        this.color = color;
    }

    public String getColor() {
        return color;
    }


    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

}
