/*
 * Shows the expense list and lets the user add expense items. onCreateView keeps the inflated
 * layout in both rootView and pageView. initExpensesFab has MainActivity.itemEditor fill the list
 * and wires the ex_fab button to showAddExpenseDialog. initExpensesFab runs from onActivityCreated
 * on big screens and from setUserVisibleHint whenever an activity is attached. The dialog writes a
 * new item through MainActivity.database and reloads the list on success.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ExpensesFragment extends Fragment
{

    private boolean shown = false;

    View pageView;

    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.expenses_layout, container, false);
        rootView = v;
        pageView = v;
        return v;
    }

    /**
     * Builds the add-expense dialog; its spinner lists the names from getCategoryNames in the
     * order they are returned.
     */
    public void showAddExpenseDialog(View view, final int mode)
    {
        final Dialog dialog = new Dialog(MainActivity.appContext);
        dialog.setContentView(R.layout.add_item_ex);
        dialog.setTitle("Add Item");
        // Opens the soft keyboard as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        FloatingActionButton add = (FloatingActionButton) dialog.findViewById(R.id.add);

        List<String> categories_list = MainActivity.database.getCategoryNames();

        Log.d("CATEGORIES", ""+categories_list);

        Spinner spinner = (Spinner) dialog.findViewById(R.id.categories);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.appContext, android.R.layout.simple_spinner_item, categories_list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText ItemName = (EditText) dialog.findViewById(R.id.ItemName);
                EditText ItemAmount = (EditText) dialog.findViewById(R.id.amount);
                Spinner category = (Spinner) dialog.findViewById(R.id.categories);

                String nameString = ItemName.getText().toString();
                String amountString = ItemAmount.getText().toString();

                // The category is stored by its display name, taken from the spinner's current
                // selection.
                String categoryString = category.getSelectedItem().toString();


                DatePicker dp = (DatePicker) dialog.findViewById(R.id.date);

                Integer month = dp.getMonth();
                Integer year = dp.getYear();
                Integer day = dp.getDayOfMonth();

                // DatePicker months are zero-based like Calendar's, so they pass straight through;
                // the time is midnight in the default time zone, e.g. picking 5 March gives 00:00
                // on that date.
                Calendar calendar = new GregorianCalendar(year, month, day);

                long selectedDate = calendar.getTimeInMillis();

                calendar.clear();

                // "1" is the type passed for expenses, while the income dialog passes "0"; the
                // amount goes in as the raw typed text.
                boolean done = MainActivity.database.insertBudgetItemWithCategory(nameString, amountString, selectedDate, "1", categoryString);


                // On a failed insert the dialog stays open with the typed values.
                if (done)
                {
                    // Reloads into rootView, the view stored by onCreateView, so the list shows
                    // the new item.
                    MainActivity.itemEditor.loadExpenseItems(MainActivity.appContext, rootView);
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
     * Works on pageView; each call reloads the list and replaces the button's click listener.
     */
    public void initExpensesFab(View rootView)
    {
        MainActivity.itemEditor.loadExpenseItems(MainActivity.appContext, pageView);
        FloatingActionButton exp_fab = (FloatingActionButton) pageView.findViewById(R.id.ex_fab);
        exp_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                showAddExpenseDialog(view, 1);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (MainActivity.bigScreen)
        {
            initExpensesFab(pageView);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
       // Runs whenever an activity is attached, whether the page is being shown or hidden; shown
       // records only that attached state.
       if(getActivity() != null)
        {
            shown = true;
            initExpensesFab(pageView);
        }
        else
        {
            shown = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
