/*
 * Loads the current income and expense budget items from MainActivity.database into list views,
 * and edits or deletes a single item through a dialog. Its methods are called on fresh instances
 * rather than through the activity lifecycle. After an edit or delete on a small screen, a new
 * ItemsActivity reloads the affected list, found from the root of the clicked view; on a big
 * screen MainActivity.addPanelFragments redraws the panels instead. Item type "0" means the income
 * list and any other type the expense list; only type "1" gets a category spinner.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class ItemsActivity extends Activity {
    /**
     * Replaced on every load; holds the rows behind the income list adapter.
     */
    ArrayList<BudgetEntry> incomeItems;
    ArrayList<BudgetEntry> expenseItems;
    
    public void loadIncomeItems(Context context, View root){

        // On a fresh instance the list is still null, so clear throws and the exception is
        // swallowed; on a reused instance it empties the old rows.
        try{
            incomeItems.clear();
        }catch(Exception e){}

        // root is searched for inc_list, so callers may pass the list itself or any view that
        // contains it.
        incomeItems = MainActivity.database.getCurrentIncomes();
        ListView inc_list = (ListView) root.findViewById(R.id.inc_list);
        inc_list.setAdapter(new ItemAdapter(context, R.layout.items_view, incomeItems));

    }
    
    public void showEditItemDialog(final View view, int mode, int id){
        
        final Context con = view.getContext();
        // The dialog is pre-filled from the row getBudgetItem returns for this id, and Save writes
        // back through updateBudgetItem.
        final Map<String, String> i = MainActivity.database.getBudgetItem(id);
        final Dialog dialog = new Dialog(con);
        final String type = i.get("type");
        Log.d("TYPE ITEM", ""+type);

        // Type "1" selects the layout that carries the category spinner; every other type uses the
        // plain item layout.
        if(type.equals("1"))
            dialog.setContentView(R.layout.add_item_ex);
        else{
            dialog.setContentView(R.layout.add_item);
        }

        dialog.setTitle("Edit Item");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        EditText name = (EditText) dialog.findViewById(R.id.ItemName);
        EditText amount = (EditText) dialog.findViewById(R.id.amount);
        EditText id_item = (EditText) dialog.findViewById(R.id.item_id);
        EditText type_item = (EditText) dialog.findViewById(R.id.type);
        DatePicker date_item = (DatePicker) dialog.findViewById(R.id.date);

        Calendar calendar = Calendar.getInstance();
        // The stored date is epoch milliseconds kept as text; it is split into year, zero-based
        // month and day for the DatePicker.
        calendar.setTimeInMillis(Long.parseLong(i.get("date")));
        Integer year = calendar.get(Calendar.YEAR);
        Integer month = calendar.get(Calendar.MONTH);
        Integer day = calendar.get(Calendar.DAY_OF_MONTH);

        Log.d("SPIINER ITEM", ""+i.get("category"));

        name.setText(i.get("name"));
        // The id and type are held in the dialog's own fields, and the save handler reads them
        // back from there.
        id_item.setText(i.get("id"));
        amount.setText(i.get("amount"));
        type_item.setText(i.get("type"));

        if(type.equals("1")){

            List<String> labels = MainActivity.database.getCategoryNames();
            Spinner spinner = (Spinner) dialog.findViewById(R.id.categories);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(con,
                    android.R.layout.simple_spinner_item, labels);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            // The stored category name is matched against the spinner labels to preselect it.
            spinner.setSelection( dataAdapter.getPosition(i.get("category")) );

        }else{
            RelativeLayout add_main = (RelativeLayout) dialog.findViewById(R.id.add_item);
            // For items that are not type "1", the spinner view is removed from the layout, so no
            // category is shown.
            add_main.removeView(dialog.findViewById(R.id.categories));
        }

        // With a null listener, the picked date is only read when Save is pressed.
        date_item.init(year, month, day, null);
        FloatingActionButton save = (FloatingActionButton) dialog.findViewById(R.id.add);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are looked up again from the dialog rather than captured from the
                // enclosing method.
                EditText name = (EditText) dialog.findViewById(R.id.ItemName);
                EditText amount = (EditText) dialog.findViewById(R.id.amount);
                EditText id_item = (EditText) dialog.findViewById(R.id.item_id);
                EditText type_item = (EditText) dialog.findViewById(R.id.type);
                DatePicker date_item = (DatePicker) dialog.findViewById(R.id.date);
                Spinner cat = (Spinner) dialog.findViewById(R.id.categories);

                String nameString = name.getText().toString();
                String amountString = amount.getText().toString();
                Log.d("NEW AMOUNT", ""+amountString);
                Integer id = Integer.valueOf(id_item.getText().toString());
                String itemType = type_item.getText().toString();

                Integer m = date_item.getMonth();
                Integer y = date_item.getYear();
                Integer d = date_item.getDayOfMonth();

                // Only year, month and day are used, so the stored value is the start of the
                // chosen day in the default time zone.
                Calendar calendar = new GregorianCalendar(y,m,d);
                String dateString = Long.toString(calendar.getTimeInMillis());
                // Items that are not type "1" are saved with the category "None".
                String category = "None";
                if(type.equals("1"))
                    category = cat.getSelectedItem().toString();

                boolean result = MainActivity.database.updateBudgetItem(id,nameString,amountString,dateString,itemType, category);
                // When the update reports failure, the dialog stays open.
                if(result){
                    if(!MainActivity.bigScreen) {
                        // A new instance does the reload, since only its load methods and the
                        // passed view tree are used.
                        ItemsActivity itemsActivity = new ItemsActivity();
                        if (itemType.equals("0")) {
                        	itemsActivity.loadIncomeItems(con, view.getRootView().findViewById(R.id.inc_list));
                        } else {
        					itemsActivity.loadExpenseItems(con, view.getRootView().findViewById(R.id.ex_list));
                        }
                        
                        try {
            				itemsActivity.finalize();
            				calendar.clear();
            			} catch (Throwable e) {}
                    }else{
                        ((MainActivity)MainActivity.appContext).addPanelFragments();
                    }
                    dialog.dismiss();
                    dialog.cancel();
                }
            }
        });

        FloatingActionButton cancel = (FloatingActionButton) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        
        dialog.show();
    }

    /**
     * Deletes by id. On a small screen it then reloads the list chosen by type and returns true.
     * On a big screen it rebuilds the panels and returns false, as it also does when nothing was
     * deleted.
     */
    public boolean deleteItem(Context context, View view, Integer id, String type){
        Boolean deleted = MainActivity.database.deleteBudgetItem(id);
        if(deleted){
            if(!MainActivity.bigScreen) {

                ItemsActivity itemsActivity = new ItemsActivity();

                if (type.equals("0")) {
                    itemsActivity.loadIncomeItems(context, view.getRootView().findViewById(R.id.inc_list));
                } else {
                    itemsActivity.loadExpenseItems(context, view.getRootView().findViewById(R.id.ex_list));
                }
                
                System.gc();
                return true;
            }else{
                ((MainActivity)MainActivity.appContext).addPanelFragments();
            }
        }
        return false;
    }

    public void loadExpenseItems(Context context, View root){
        
        try{
            expenseItems.clear();
        }catch(Exception e){}
        
        // Same steps as loadIncomeItems, applied to the expense rows and ex_list.
        expenseItems = MainActivity.database.getCurrentExpenses();
        ListView ex_list = (ListView) root.findViewById(R.id.ex_list);
        ex_list.setAdapter(new ItemAdapter(context, R.layout.items_view, expenseItems));

        System.gc();
    }

    public Map<String,String> getTotals(Context context, View root){
        // Returns the map from getCurrentMonthTotals as is; SummaryFragment reads its "in_m" and
        // "ex_m" keys.
        Map<String,String> totals = MainActivity.database.getCurrentMonthTotals();
        return totals;
    }
   @Override
   protected void onDestroy() {
      // Empties both item lists when the activity is torn down.
      incomeItems.clear();
      expenseItems.clear();
      super.onDestroy();
   }

}
