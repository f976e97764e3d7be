/*
 * Shows a month summary: net, income and expense totals, an expense-by-category list and the month
 * name. onCreateView logs a view event to Firebase Analytics and draws the summary once. It also
 * wires left and right arrows that move the shared MainActivity.startTime by one month and redraw.
 * refreshSummary reads the totals through MainActivity.itemEditor and the category summaries from
 * MainActivity.database. Each time the page becomes visible, the fragment detaches and reattaches
 * itself so onCreateView runs again with current data.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SummaryFragment extends android.support.v4.app.Fragment {

    /**
     * Holds the last view passed to refreshSummary; the local rootView in onCreateView shadows
     * this field.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        final View rootView = inflater.inflate(R.layout.main_layout, container, false);

        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Main Activity");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Main Activity");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Summary");

        MainActivity.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        refreshSummary(rootView);

        ImageButton left = (ImageButton) rootView.findViewById(R.id.left_date);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the shared startTime, so repeated clicks step back one month at a
                // time.
                Date cur = new Date(MainActivity.startTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(cur);

                // Calendar.add rolls the year over, so stepping back from January lands on
                // December of the previous year.
                cal.add(Calendar.MONTH, -1);

                Long millis = cal.getTimeInMillis();
                // The shared startTime changes, so every page reading it sees the new month.
                MainActivity.startTime = millis;
                String m = (String) DateFormat.format("MMMM",  cal);
                String y = (String) DateFormat.format("yyyy",  cal);
                TextView date = (TextView) rootView.findViewById(R.id.date);
                date.setText(m+" "+y);
                // With ads on, the month ad ("1") is shown before this summary redraws.
                if(MainActivity.adsEnabled == 1){
                    ((MainActivity)MainActivity.appContext).showFullScreenAd("1");
                }
                refreshSummary(rootView);
            }
        });

        ImageButton right = (ImageButton) rootView.findViewById(R.id.right_date);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date cur = new Date(MainActivity.startTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(cur);

                // Same steps as the left arrow, one month forward.
                cal.add(Calendar.MONTH, 1);

                Long millis = cal.getTimeInMillis();
                MainActivity.startTime = millis;
                String m = (String) DateFormat.format("MMMM",  cal);
                String y = (String) DateFormat.format("yyyy",  cal);
                TextView date = (TextView) rootView.findViewById(R.id.date);
                date.setText(m+" "+y);
                if(MainActivity.adsEnabled == 1){
                    ((MainActivity)MainActivity.appContext).showFullScreenAd("1");
                }
                refreshSummary(rootView);

            }
        });


        return rootView;
    }

    /**
     * Fills the three total labels, colors the net total, rebuilds the expense summary list and
     * sets the month label from startTime.
     */
    public void refreshSummary(View rootView){
        Activity activity = getActivity();

        Date cur = new Date(MainActivity.startTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(cur);

        String m = (String) DateFormat.format("MMMM",  cal);
        String y = (String) DateFormat.format("yyyy",  cal);

        this.rootView = rootView;

        String in = "0";
        String ex = "0";

        DecimalFormat df = new DecimalFormat("#.##");

        Map<String, String> mapTot = MainActivity.itemEditor.getTotals(activity, rootView);
        TextView tot_label = (TextView) rootView.findViewById(R.id.total);
        TextView inc_label = (TextView) rootView.findViewById(R.id.in_total);
        TextView exp_label = (TextView) rootView.findViewById(R.id.ex_total);
        TextView tot_name = (TextView) rootView.findViewById(R.id.totalText);
        TextView date = (TextView) rootView.findViewById(R.id.date);

        // Totals arrive as strings; an empty string is read as zero before parsing.
        String income = mapTot.get("in_m");
        String expense = mapTot.get("ex_m");

        income = income.equals("") ? "0" : income;
        expense = expense.equals("") ? "0" : expense;

        Double incomeTotal = Double.valueOf(income);
        Double expenseTotal = Double.valueOf(expense);

        in = String.valueOf(incomeTotal);
        ex = String.valueOf(expenseTotal);

        // Net is income minus expense in double, e.g. 1500.5 - 200.25 = 1300.25.
        Double netTotal = incomeTotal - expenseTotal;
        String tots = String.valueOf(netTotal);

        // A zero net turns green, a negative net red and a positive net takes the income's color.
        if(Double.parseDouble(tots) == 0){
            tot_label.setTextColor(Color.parseColor("#FF669900"));
            tot_name.setTextColor(Color.parseColor("#FF669900"));
        }else if(Double.valueOf(tots) < 0){
            tot_label.setTextColor(Color.parseColor("#FFCC0000"));
            tot_name.setTextColor(Color.parseColor("#FFCC0000"));
        }else{
            tot_label.setTextColor(inc_label.getTextColors());
            tot_name.setTextColor(inc_label.getTextColors());
        }

        // "#.##" keeps at most two decimals and drops trailing zeros, so 1300.25 stays as is and
        // 1300.0 becomes "1300".
        tots = df.format(Double.parseDouble(tots));
        in = df.format(Double.parseDouble(in));
        ex = df.format(Double.parseDouble(ex));

        tot_label.setText(tots);
        inc_label.setText(in);
        exp_label.setText(ex);

        ArrayList<Category> categories = MainActivity.database.getExpenseSummaries();
        final ListView expenseSummaries = (ListView) rootView.findViewById(R.id.legend_list);

        // The category list gets a new adapter on every refresh.
        expenseSummaries.setAdapter(new CategoryAdapter(
                activity,
                R.layout.frontlist_view,
                categories
        ));

        // The month label is set again from startTime, even when an arrow handler has already set
        // it.
        date.setText(m + " " + y);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Only becoming visible triggers the rebuild; being hidden just updates the hint.
        if (isVisibleToUser) {
            // detach and re-attach to rebuild the view with current data
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

}
