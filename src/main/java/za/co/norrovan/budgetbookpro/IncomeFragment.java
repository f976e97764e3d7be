/*
 * Shows the income list and lets the user add income items. onCreateView stores the inflated
 * layout in rootView. initIncomeFab fills the list through MainActivity.itemEditor and wires
 * in_fab to showAddIncomeDialog. It runs from onActivityCreated on big screens and from
 * setUserVisibleHint whenever an activity is attached. The dialog inserts the item through
 * MainActivity.database and reloads the list on success.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class IncomeFragment extends Fragment
{
    private boolean shown = false;
    View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.income_layout, container, false);
        rootView = v;
        return v;
    }

    /**
     * The dialog has only name, amount and date fields; unlike the expense dialog, it has no
     * category.
     */
    public void showAddIncomeDialog(View view, final int mode)
    {

        final Dialog dialog = new Dialog(MainActivity.appContext);
        dialog.setContentView(R.layout.add_item);
        dialog.setTitle("Add Item");

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        FloatingActionButton add = (FloatingActionButton) dialog.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText ItemName = (EditText) dialog.findViewById(R.id.ItemName);
                EditText ItemAmount = (EditText) dialog.findViewById(R.id.amount);

                String nameString = ItemName.getText().toString();
                String amountString = ItemAmount.getText().toString();

                DatePicker dp = (DatePicker) dialog.findViewById(R.id.date);

                Integer month = dp.getMonth();
                Integer year = dp.getYear();
                Integer day = dp.getDayOfMonth();

                // The chosen day at midnight in the default time zone; DatePicker's zero-based
                // month matches Calendar's.
                Calendar calendar = new GregorianCalendar(year, month, day);

                long selectedDate = calendar.getTimeInMillis();

                calendar.clear();

                // "0" is the type passed for income, while the expense dialog passes "1"; the
                // amount goes in as typed text.
                boolean done = MainActivity.database.insertBudgetItem(nameString, amountString, selectedDate, "0");

                // A failed insert leaves the dialog open with its values.
                if (done) {
                    MainActivity.itemEditor.loadIncomeItems(MainActivity.appContext, rootView);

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
     * Each call reloads the list and sets a new click listener, replacing any earlier one.
     */
    public void initIncomeFab(View rootView)
    {
        MainActivity.itemEditor.loadIncomeItems(MainActivity.appContext, rootView);
        FloatingActionButton in_fab = (FloatingActionButton) rootView.findViewById(R.id.in_fab);
        in_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showAddIncomeDialog(view, 0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(MainActivity.bigScreen)
        {
            initIncomeFab(rootView);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Checks attachment rather than isVisibleToUser, so the list also reloads when the page is
        // hidden.
        if(getActivity() != null)
        {

            shown = true;
            initIncomeFab(rootView);
        }
        else
        {
            shown = false;
        }

    }
}
