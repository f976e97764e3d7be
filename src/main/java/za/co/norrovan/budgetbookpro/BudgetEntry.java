/*
 * Holds one budget line as strings (name, id, type, amount and date), plus a ViewHolder that
 * ItemAdapter caches on each row view; getAmount turns an empty amount into "0" so callers can
 * parse it as a number.
 */
package za.co.norrovan.budgetbookpro;

import android.widget.TextView;

public class BudgetEntry {
    private String name;
    private String type;
    private String amount;
    private String id;
    private String date;


    static class ViewHolder {
        TextView nameView;
        TextView typeView;
        TextView idView;
        TextView legendView;
    }


    public BudgetEntry(){
    }

    /**
     * Arguments come in the order name, id, type, amount, date, which differs from the field
     * order.
     */
    public BudgetEntry(String name, String id, String type, String amount, String date){
        this.name = name;
        this.id = id;
        this.type = type;

        this.amount = amount;
        this.date = date;
    }

    public String getType(){
        return type;
    }

    public String getId(){
        return id;
    }

    public String getAmount(){
        return amount.isEmpty() ? "0": amount;
    }

    public String getName(){
        return name;
    }

}
