/*
 * Draws a stacked bar chart of monthly income and expense totals for the year of
 * MainActivity.startTime. loadMonthlyChart runs from onActivityCreated and again each time
 * setUserVisibleHint reports the page as visible. setMenuVisibility(false) detaches and
 * re-attaches the fragment, which recreates its view. For each month the chart asks
 * MainActivity.database.getPeriodChart for totals and builds one data set holding a single stacked
 * bar, then replaces the chart's data. MonthlyAmountFormatter labels the segments.
 */
package za.co.norrovan.budgetbookpro;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
 * Stacked bar chart for the year of MainActivity.startTime, with one bar per month. Income sits
 * above zero and expense categories sit below it.
 */
public class MonthlyChartsFragment extends Fragment {

    /**
     * Holds the last visibility reported to setUserVisibleHint.
     */
    private boolean visibleFlag = false;
    /**
     * Inflated layout, null until onCreateView runs; loadMonthlyChart finds the chart in it.
     */
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.monthly_charts_layout, container, false);
        return rootView;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {

        // Becoming visible does nothing here; the chart is built by setUserVisibleHint.
        if (visible)
        {


        }
        else
        {
            // Re-attach the fragment so the chart is rebuilt when the page is shown again
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().detach(this).attach(this).commit();
        }
    }

    // Shows bar values with two decimals and hides zero values.
    public class MonthlyAmountFormatter implements IValueFormatter {

        /**
         * Commas and two decimals: 2500 shows "2,500.00", and an expense segment of -80.5 shows
         * "-80.50".
         */
        private DecimalFormat formatter = new DecimalFormat("###,###,##0.00");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {


            // A negated zero (-0.0) also equals 0, so empty expense segments get no label either.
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

    /**
     * Only the year is taken from startTime; all twelve months are queried, one database call
     * each.
     */
    public void loadMonthlyChart(View v)
    {
        Date date = new Date(MainActivity.startTime);
        final Calendar cal = Calendar.getInstance();
        // cal starts at startTime but each month's bounds overwrite it, so after the loop it holds
        // the end of December.
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);

        final String months[] = new String[12];

        BarChart chart = (BarChart) v.findViewById(R.id.monthly_chart);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setKeepPositionOnRotation(true);
        chart.setPinchZoom(true);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);

        // Right axis only; every data set depends on it through setAxisDependency(RIGHT).
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawZeroLine(false);

        chart.setDrawValueAboveBar(false);

        chart.getLegend().setWordWrapEnabled(true);



        rightAxis.setTextSize(9f);

        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);

        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextSize(9f);
        // Twelve labels with granularity 1 give one label per month position.
        xAxis.setLabelCount(12);
        xAxis.setGranularity(1f);

        final Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);

        LegendEntry[] legendEntries = {};

        // Index 0 holds the income colour and each later index one expense category.
        int colors[] = {};


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();


            // j counts months 1 to 12 and serves as the bar's x position; Calendar wants
            // zero-based months, hence j-1 below.
            for(int j=1;j<=12;j++)
            {
                ArrayList<BarEntry> entries = new ArrayList<>();

                Log.d("YEAR",  ""+year);
                Log.d("MONTH",  ""+j);
                Log.d("DAY",  "1");

                // First instant of month j; the millisecond is reset separately because this set
                // call does not touch it.
                cal.set(year, j-1, 1, 0, 0, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Long minT = cal.getTimeInMillis();

                Log.d("MINT",  ""+minT);

                // Read after moving to day 1 of month j, so it reflects that month: 31 for
                // January, 28 or 29 for February depending on the year.
                int lastDay = cal.getActualMaximum(Calendar.DATE);

                // The month ends at 23:59:59.999 on its last day, so the query covers the whole
                // month.
                cal.set(year, j-1, lastDay, 23, 59, 59);
                cal.set(Calendar.MILLISECOND, 999);
                Long maxT = cal.getTimeInMillis();


                // The result is read the same way as in the daily chart: "in_m" holds a nested
                // "in_m" map with income amount and colour, and "ex_m" maps each category to its
                // amount, colour and name.
                Map<String, Map<String, Object>> sums = (Map) MainActivity.database.getPeriodChart(minT, maxT);

                Map<String, Object> incomeTotals = sums.get("in_m");
                Map<String, Object> income = (Map<String, Object>) incomeTotals.get("in_m");
                Float inc_sum = Float.valueOf(String.valueOf(income.get("amount")));
                String inc_color = String.valueOf(income.get("color"));

                Map<String, Object> expenses = sums.get("ex_m");

                months[j-1] = ""+ j ;



                Log.d("MPARTS", ""+sums);

                // One slot for income plus one per expense category.
                float amounts[] = new float[expenses.size()+1];

                // New arrays each month, so after the loop legendEntries holds only December's
                // entries.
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
                // The income label and segment always use this fixed green.
                legendEntries[0] = new LegendEntry("Income", Legend.LegendForm.DEFAULT, 10f, 2, null, Color.parseColor("#00b500"));

                colors[0] = Color.parseColor("#00b500");

                Integer i = 1;
                // Segment order follows the map's iteration order; the shared index i keeps
                // colours, legend entries and amounts aligned.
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
                        // Negated so expenses stack below zero: income 3000 with Food 800 and Fuel
                        // 400 gives {3000, -800, -400}.
                        sum = (sum * -1);
                    }

                    // parseColor throws IllegalArgumentException for a stored colour string it
                    // does not accept, such as one not in "#RRGGBB" form.
                    colors[i] = Color.parseColor(color);

                    legendEntries[i] = new LegendEntry(category, Legend.LegendForm.DEFAULT, 10f, 2, null, Color.parseColor(color));

                    amounts[i] = sum;

                    Log.d("INTEGER COUNT", ""+i);
                    i++;


                }

                Log.d("LABELS", ""+amounts);
                // x is the month number, so January sits at 1 and December at 12.
                entries.add(new BarEntry(j, amounts));

                BarDataSet master = new BarDataSet(entries, "");
                master.setDrawIcons(false);

                master.setValueFormatter(new MonthlyAmountFormatter());

                master.setHighLightAlpha(1);
                master.setDrawValues(true);
                master.setValueTextSize(7f);
                master.setAxisDependency(YAxis.AxisDependency.RIGHT);
                master.setValueTextColor(Color.WHITE);

                // Segment colours are taken in order, lining up with amounts by index.
                master.setColors(colors);

                dataSets.add(master);



            }

        legend.setCustom(legendEntries);

        BarData data = new BarData(dataSets);
        // Width 1 on unit spacing makes neighbouring months touch.
        data.setBarWidth(1f);
        data.notifyDataChanged();


        // Drops the old data before the new set is attached; invalidate then redraws.
        chart.clear();

        chart.setData(data);

        chart.invalidate();



    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // First build once the activity exists; onCreateView has already set rootView by this
        // callback.
        loadMonthlyChart(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {

        // Rebuilds on every show, repeating all twelve queries.
        if(isVisibleToUser)
        {
            visibleFlag = true;
            loadMonthlyChart(rootView);

        }
        else
        {
            visibleFlag = false;
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
