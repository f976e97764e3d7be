/*
 * Draws a stacked bar chart of daily income and expense totals for the month that contains
 * MainActivity.startTime. onCreateView inflates the layout into rootView. setUserVisibleHint
 * passes that view to loadDailyChart each time the page becomes visible, so onCreateView must have
 * run first. loadDailyChart asks MainActivity.database.getPeriodSummary for each day's totals and
 * turns each day into its own single-entry BarDataSet. It then replaces the chart's data with the
 * full set, and DailyAmountFormatter labels the stacked segments.
 */
package za.co.norrovan.budgetbookpro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Builds a stacked bar chart with one bar per day of the month that holds
 * MainActivity.startTime. Income sits above zero and expense categories sit below it.
 */
public class DailyChartsFragment extends Fragment {
    /**
     * Inflated layout, set in onCreateView and handed to loadDailyChart; it is null until
     * onCreateView runs.
     */
    View rootView;
    private boolean visibleFlag = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.daily_charts_layout, container, false);

        return rootView;
    }

    /**
     * Empty override with no super call, so the base Fragment menu-visibility handling does not
     * run for this page.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
    }

    /**
     * Reads the month from MainActivity.startTime, queries the database once per day and
     * replaces the chart data. v must contain R.id.daily_chart.
     */
    public void loadDailyChart(View v)
    {
        // c2 is reused for every day's bounds, while cal only supplies the year, month and day
        // range.
        final Calendar c2 = Calendar.getInstance();
        Date date = new Date(MainActivity.startTime);
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and c2.set below takes the same numbering,
        // so the value passes straight through.
        int month = cal.get(Calendar.MONTH);

        int maxDays = cal.getActualMaximum(Calendar.DATE);

        // Day range of that month, e.g. 1 to 30 for April or 1 to 29 for February in a leap year;
        // the loop builds one bar per day in it.
        int min_day = cal.getActualMinimum(Calendar.DATE);
        int max_day = cal.getActualMaximum(Calendar.DATE);

        final String days[] = new String[maxDays];

        BarChart chart = (BarChart) v.findViewById(R.id.daily_chart);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(true);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setHighlightFullBarEnabled(true);
        chart.getLegend().setWordWrapEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        // Only the right axis is shown; each data set is bound to it below through
        // setAxisDependency(RIGHT).
        leftAxis.setEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawZeroLine(false);
        // Seven labels are requested but not forced, so the library may pick fewer to keep round
        // steps.
        rightAxis.setLabelCount(7, false);

        chart.getLegend().setEnabled(false);



        rightAxis.setTextSize(9f);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(9f);
        xAxis.setLabelCount(31);
        // Granularity 2 keeps labelled days at least two apart, e.g. 1, 3, 5.
        xAxis.setGranularity(2f);

        final Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);


        LegendEntry[] legendEntries = {};


        // Index 0 holds the income colour and each later index one expense category.
        int colors[] = {};


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();


            for(int j=min_day;j<=max_day;j++)
            {
                // One entry list per day, because each day becomes its own data set with its own
                // colour array.
                ArrayList<BarEntry> entries = new ArrayList<>();

                // Start of day j at 00:00:00.000 in the default time zone; the millisecond is
                // reset separately because this set call leaves the current time's millisecond in
                // place.
                c2.set(year, month, j, 0, 0, 0);
                c2.set(Calendar.MILLISECOND, 0);
                Long minT = c2.getTimeInMillis();


                // The day ends at 23:59:59.999, so the query window spans the whole day.
                c2.set(year, month, j, 23, 59, 59);
                c2.set(Calendar.MILLISECOND, 999);
                Long maxT = c2.getTimeInMillis();

                // Expected shape: key "in_m" maps to a map whose own "in_m" entry holds income
                // "amount" and "color", and key "ex_m" maps category keys to maps with "amount",
                // "color" and "category". Amounts are parsed through String.valueOf, so any value
                // whose text is a number works.
                Map<String, Map<String, Object>> sums = (Map) MainActivity.database.getPeriodSummary(minT, maxT);

                Map<String, Object> incomeTotals = sums.get("in_m");
                Map<String, Object> income = (Map<String, Object>) incomeTotals.get("in_m");
                Float inc_sum = Float.valueOf(String.valueOf(income.get("amount")));
                String inc_color = String.valueOf(income.get("color"));

                Map<String, Object> expenses = sums.get("ex_m");

                days[j-1] = ""+j;



                Log.d("MPARTS", ""+sums);

                // One stack slot for income plus one per expense category, e.g. two categories
                // give three slots.
                float amounts[] = new float[expenses.size()+1];

                // Reallocated every day, so after the loop these hold only the last day's entries
                // and colours.
                legendEntries = new LegendEntry[expenses.size()+1];
                colors = new int[expenses.size()+1];

                if(inc_sum.equals(0))
                {
                    amounts[0] = Float.valueOf("");
                }
                else
                {
                    amounts[0] = inc_sum;

                }
                // Income always uses this fixed green, whatever colour the query result holds.
                legendEntries[0] = new LegendEntry("Income", Legend.LegendForm.DEFAULT, 10f, 2, null, Color.parseColor("#00b500"));

                colors[0] = Color.parseColor("#00b500");

                Integer i = 1;
                // Category order follows the map's iteration order; colors[i], legendEntries[i]
                // and amounts[i] share the same i, so each segment keeps its category's colour.
                for (Map.Entry<String, Object> entry: expenses.entrySet())
                {
                    Float sum = Float.valueOf("0");

                    Map<String, Object> expense = (Map<String, Object>)entry.getValue();

                    sum = Float.valueOf(String.valueOf(expense.get("amount")));
                    String color = String.valueOf(expense.get("color"));
                    String category = String.valueOf(expense.get("category"));


                    if(sum.equals(0))
                    {
                        sum = Float.valueOf("");
                    }
                    else
                    {
                        // Negated so expenses stack below zero: income 500 with Food 120 and Rent
                        // 300 gives amounts {500, -120, -300}.
                        sum = (sum * -1);
                    }

                    // Color.parseColor throws IllegalArgumentException for a colour string it does
                    // not accept, such as one not in "#RRGGBB" form.
                    colors[i] = Color.parseColor(color);

                    legendEntries[i] = new LegendEntry(category, Legend.LegendForm.DEFAULT, 10f, 2, null, Color.parseColor(color));

                    amounts[i] = sum;

                    Log.d("INTEGER COUNT", ""+i);
                    i++;


                }

                Log.d("LABELS", ""+amounts);
                // A stacked entry at x = day number, so bars sit at x = 1 to maxDays.
                entries.add(new BarEntry(j, amounts));

                BarDataSet master = new BarDataSet(entries, "");
                master.setDrawIcons(false);

                master.setValueFormatter(new DailyAmountFormatter());

                master.setHighLightAlpha(1);
                master.setDrawValues(true);
                master.setValueTextSize(7f);
                master.setAxisDependency(YAxis.AxisDependency.RIGHT);
                master.setValueTextColor(Color.WHITE);

                // Colours are applied to stack segments in order, matching the amounts array index
                // for index.
                master.setColors(colors);

                dataSets.add(master);



            }
            // The entries set here are the ones built for the last day of the month.
            legend.setCustom(legendEntries);


        BarData data = new BarData(dataSets);
        // Width 1 on a spacing of one unit per day makes neighbouring bars touch.
        data.setBarWidth(1f);
        data.notifyDataChanged();


        // Drops the previous data before the new set is attached; invalidate then redraws.
        chart.clear();

        chart.setData(data);

        chart.invalidate();



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

       if(MainActivity.bigScreen)
        {
        }

        if(!visibleFlag)
        {
        }
    }

    /**
     * Rebuilds the chart on every show, querying the database once per day again; hiding the page
     * does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        if (isVisibleToUser)
        {
            loadDailyChart(rootView);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // Shows bar values with two decimals and hides zero values.
    public class DailyAmountFormatter implements IValueFormatter {

        /**
         * Grouped with commas and always two decimals: 1234.5 becomes "1,234.50", and an expense
         * segment of -120 becomes "-120.00".
         */
        private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {


            // A negated zero (-0.0) also compares equal to 0 here, so an empty expense segment
            // shows no "-0.00".
            if(value == 0)
            {
                return "";
            }
            else
            {
                return formatter.format(value);

            }
        }

    }
}
