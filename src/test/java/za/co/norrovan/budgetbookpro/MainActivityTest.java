/*
 * Drives MainActivity through Robolectric as a user would: opening tabs, filling add and edit
 * dialogs, choosing row popup items and tapping toolbar items. It then checks both the views and
 * the stored rows. Several statics outlive a single test: the cached database instance, cleared by
 * reflection before each test; BillingHelper ownership, cleared after; and MainActivity's
 * adsEnabled, extraLabelsEnabled, bigScreen and database, which tests read directly. Data is
 * seeded through a separate BudgetDatabase before start(). Every action that reloads a screen is
 * followed by idle(), so queued main-looper work has run before anything is asserted.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

import za.co.norrovan.budgetbookpro.billing.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job, each driven from MainActivity as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    // Today at midnight, as the app stores the dates it is given.
    private final Calendar today = Calendar.getInstance();
    /**
     * The date-only GregorianCalendar constructor leaves the time at zero, giving local midnight.
     */
    private final long now = new GregorianCalendar(today.get(Calendar.YEAR),
            today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();

    @Before
    public void resetSharedDatabase() throws Exception {
        // Clears the private static instance so the activity does not reuse a database opened for
        // an earlier test's application. The string must match the field's name, or
        // getDeclaredField throws.
        Field instance = BudgetDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void unpaid() {
        // Ownership set through setOwnedForTest is static, so it is cleared after each test,
        // whether it passed or failed.
        BillingHelper.setOwnedForTest(MainActivity.removeAdsSku, false);
        BillingHelper.setOwnedForTest(MainActivity.extraLabelsSku, false);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // what it queued. Each call replaces activity, so find searches the new window.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        // Runs every task queued on the main looper; until then, posted work such as closing the
        // loading dialog has not happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller, and an
        // id not in the window gives null.
        return (T) activity.findViewById(id);
    }

    private void selectTab(int position) {
        ((TabLayout) find(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a row's menu button and picks the item from the popup it opens. */
    private void rowMenu(ListView list, int row, int item) {
        // getChildAt counts only rows the list has laid out, so the row must be on screen.
        list.getChildAt(row).findViewById(R.id.menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup itself is not clicked; its listener is called directly with the chosen item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    /** Fills the open add dialog (the date picked is today) and saves it. */
    private Dialog fill(String name, String amount) {
        // Relies on the add dialog being the newest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date)).updateDate(today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        ((EditText) dialog.findViewById(R.id.ItemName)).setText(name);
        ((EditText) dialog.findViewById(R.id.amount)).setText(amount);
        // idle lets any reload the save queued finish before callers assert.
        dialog.findViewById(R.id.add).performClick();
        idle();
        return dialog;
    }

    private BudgetDatabase seed() {
        // Seeded in this order on a new database, these rows get ids 1, 2 and 3, which later tests
        // use directly. Income is 1000; expenses are 1500 + 200 = 1700.
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.insertBudgetItem("Salary", "1000", now, "0");
        db.insertBudgetItemWithCategory("Rent", "1500", now, "1", "Housing");
        db.insertBudgetItem("Misc", "200", now, "1");
        return db;
    }

    @Test
    public void startOnPhoneReadsSettingsAndShowsFourTabs() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.setDisplayAds(0);
        db.setExtraCats(1);
        // create() alone, so the static flags are checked as soon as onCreate has read the
        // settings written above.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(0, MainActivity.adsEnabled);
        assertEquals(1, MainActivity.extraLabelsEnabled);
        // The default qualifiers give a normal screen, so bigScreen stays false.
        assertFalse(MainActivity.bigScreen);

        start();
        assertEquals("Budget Book", activity.getSupportActionBar().getTitle());
        assertEquals(4, ((android.support.v7.widget.Toolbar) find(R.id.toolbar)).getMenu().size());
        assertEquals(4, ((TabLayout) find(R.id.tab_layout)).getTabCount());
        assertEquals(4, ((ViewPager) find(R.id.pager)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "large")
    public void startOnLargeScreenShowsFourPanels() {
        // With the large qualifier all four panels share one window, so their views are found
        // without switching tabs and there is no tab bar.
        start();
        assertTrue(MainActivity.bigScreen);
        assertTrue(find(R.id.summary).findViewById(R.id.date) != null);
        assertTrue(find(R.id.income).findViewById(R.id.inc_list) != null);
        assertTrue(find(R.id.expenses).findViewById(R.id.ex_list) != null);
        TabLayout chartTabs = find(R.id.chart).findViewById(R.id.charts_tab_layout);
        assertEquals("LEGEND", chartTabs.getTabAt(3).getText());
        assertNull(find(R.id.tab_layout));
    }

    @Test
    public void summaryShowsMonthTotalsAndArrowsChangeMonth() {
        // The first of next month keeps today's time of day and lies outside the current month.
        // Bonus and Car therefore appear only after two right-arrow clicks.
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        BudgetDatabase db = seed();
        db.insertBudgetItem("Bonus", "300000.01", next.getTimeInMillis(), "0");
        db.insertBudgetItem("Car", "200000.02", next.getTimeInMillis(), "1");
        start();
        // The date arrow's root view, so the summary texts are searched in the whole window.
        View summary = find(R.id.left_date).getRootView();
        Calendar cal = Calendar.getInstance();
        String month = android.text.format.DateFormat.format("MMMM yyyy", cal).toString();
        assertEquals(month, text(summary, R.id.date));
        assertEquals("1000", text(summary, R.id.in_total));
        assertEquals("1700", text(summary, R.id.ex_total));
        // 1000 - 1700 gives -700, drawn in 0xFFCC0000. The empty previous month shows 0 in
        // 0xFF669900.
        assertEquals("-700", text(summary, R.id.total));
        assertEquals(0xFFCC0000, ((TextView) find(R.id.total)).getCurrentTextColor());
        ListView categories = find(R.id.legend_list);
        // Two rows, matching the two expense groups: Housing and uncategorised Misc.
        assertEquals(2, categories.getAdapter().getCount());

        find(R.id.left_date).performClick();
        cal.add(Calendar.MONTH, -1);
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", cal).toString(), text(summary, R.id.date));
        assertEquals("0", text(summary, R.id.total));
        assertEquals(0xFF669900, ((TextView) find(R.id.total)).getCurrentTextColor());
        // The month change shows a ProgressDialog that stays up until the queued reload runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        idle();
        assertFalse(loading.isShowing());

        find(R.id.right_date).performClick();
        assertEquals(month, text(summary, R.id.date));
        assertEquals("-700", text(summary, R.id.total));

        // Cents stay on totals in the hundreds of thousands.
        find(R.id.right_date).performClick();
        assertEquals("300000.01", text(summary, R.id.in_total));
        assertEquals("200000.02", text(summary, R.id.ex_total));
        // 300000.01 - 200000.02 = 99999.99. A Java float would lose these cents, so the totals
        // must be kept more precisely.
        assertEquals("99999.99", text(summary, R.id.total));
    }

    @Test
    public void incomeAddedThroughDialogShowsLargestFirst() {
        BudgetDatabase db = new BudgetDatabase(RuntimeEnvironment.getApplication());
        db.insertBudgetItem("Salary", "1000", now, "0");
        start();
        selectTab(1);
        find(R.id.in_fab).performClick();
        // Saving Bonus closes the dialog. Gift, with an empty amount, is still saved, so there are
        // three rows and an income total of 1000 + 2500 + 0 = "3500.0".
        assertFalse(fill("Bonus", "2500").isShowing());
        find(R.id.in_fab).performClick();
        fill("Gift", "");

        ListView list = find(R.id.inc_list);
        assertEquals(3, list.getAdapter().getCount());
        // SQLite sorts the empty amount, kept as text, above the numbers; it shows as 0.
        assertEquals("0", text(list.getChildAt(0), R.id.LegendColor));
        assertEquals("Bonus", text(list.getChildAt(1), R.id.ItemName));
        assertEquals("2500", text(list.getChildAt(1), R.id.LegendColor));
        assertEquals("Salary", text(list.getChildAt(2), R.id.ItemName));
        assertEquals("3500.0", db.getCurrentMonthTotals().get("in_m"));
    }

    @Test
    public void expenseAddedWithCategory() {
        start();
        selectTab(2);
        find(R.id.ex_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner categories = dialog.findViewById(R.id.categories);
        assertEquals("No Category", categories.getSelectedItem());
        // Spinner positions follow getCategoryNames: 0 is "No Category", 1 Giving, 2 Savings and 3
        // Food. setSelection(3) therefore files the expense under Food.
        categories.setSelection(3);
        fill("Groceries", "300");

        ListView list = find(R.id.ex_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Groceries", text(list.getChildAt(0), R.id.ItemName));
        // MainActivity.database is the instance the activity writes through.
        assertEquals("Food", MainActivity.database.getExpenseSummaries().get(0).getName());
    }

    @Test
    public void editExpenseFromRowMenu() {
        BudgetDatabase db = seed();
        start();
        selectTab(2);
        ListView list = find(R.id.ex_list);
        // Rent at 1500 is the largest expense, so it is row 0.
        rowMenu(list, 0, R.id.edit);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rent", ((EditText) dialog.findViewById(R.id.ItemName)).getText().toString());
        assertEquals("1500", ((EditText) dialog.findViewById(R.id.amount)).getText().toString());
        Spinner categories = dialog.findViewById(R.id.categories);
        // The edit dialog opens filled from the stored row, including its category.
        assertEquals("Housing", categories.getSelectedItem());
        ((EditText) dialog.findViewById(R.id.amount)).setText("1600");
        categories.setSelection(3);
        dialog.findViewById(R.id.add).performClick();
        idle();

        assertFalse(dialog.isShowing());
        list = find(R.id.ex_list);
        assertEquals("1600", text(list.getChildAt(0), R.id.LegendColor));
        // Rent was seeded second, so its id is 2.
        assertEquals("Food", db.getBudgetItem(2).get("category"));
    }

    @Test
    @Config(qualifiers = "large")
    public void editIncomeOnLargeScreenReloadsAllPanels() {
        BudgetDatabase db = seed();
        start();
        rowMenu((ListView) find(R.id.inc_list), 0, R.id.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Income dialogs have no category spinner.
        assertNull(dialog.findViewById(R.id.categories));
        ((EditText) dialog.findViewById(R.id.amount)).setText("2000");
        dialog.findViewById(R.id.add).performClick();
        idle();

        assertEquals("2000", db.getBudgetItem(1).get("amount"));
        // The summary panel shows 2000 - 1700 = 300 without a tab switch, so saving on a large
        // screen reloads every panel.
        assertEquals("300", text(find(R.id.summary), R.id.total));
        assertEquals("2000", text(((ListView) find(R.id.inc_list)).getChildAt(0), R.id.LegendColor));
    }

    @Test
    public void deleteEntryFromRowMenu() {
        BudgetDatabase db = seed();
        start();
        selectTab(2);
        rowMenu((ListView) find(R.id.ex_list), 0, R.id.delete);

        ListView list = find(R.id.ex_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Misc", text(list.getChildAt(0), R.id.ItemName));
        // A missing id gives an empty map, not null.
        assertTrue(db.getBudgetItem(2).isEmpty());
        // Deleting an entry removes no category.
        assertEquals(11, db.getAllCategories().size());
    }

    @Test
    public void chartsShowMonthlyAndDailyBars() {
        Calendar cal = Calendar.getInstance();
        // In January, the "New year" entry dated the first of the year falls in the current month
        // and adds to that month's income.
        boolean january = cal.get(Calendar.MONTH) == 0;
        BudgetDatabase db = seed();
        db.insertBudgetItem("New year", "50",
                new GregorianCalendar(cal.get(Calendar.YEAR), 0, 1).getTimeInMillis(), "0");
        start();
        selectTab(3);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);

        TabLayout chartTabs = find(R.id.charts_tab_layout);
        assertEquals(4, chartTabs.getTabCount());
        chartTabs.getTabAt(1).select();
        idle();
        BarData monthly = ((BarChart) find(R.id.monthly_chart)).getData();
        // One data set per month, each holding a single stacked entry. Index 0 is January: 50, or
        // 1050 when Salary is also in January.
        assertEquals(12, monthly.getDataSetCount());
        assertEquals(january ? 1050f : 50f, monthly.getDataSets().get(0).getEntryForIndex(0).getYVals()[0], 0);
        BarEntry bar = monthly.getDataSets().get(cal.get(Calendar.MONTH)).getEntryForIndex(0);
        // x is the month counted from 1.
        assertEquals(cal.get(Calendar.MONTH) + 1, bar.getX(), 0);
        float[] stack = bar.getYVals();
        assertEquals(january ? 1050f : 1000f, stack[0], 0);
        // Income is the first stack value. The two expense groups follow as -1500 and -200, in an
        // order the test does not fix.
        assertEquals(-1700f, stack[1] + stack[2], 0);

        chartTabs.getTabAt(2).select();
        idle();
        BarData daily = ((BarChart) find(R.id.daily_chart)).getData();
        // One data set per day of this month, at index day - 1. Today's bar includes "New year"
        // only on the first of January.
        assertEquals(cal.getActualMaximum(Calendar.DAY_OF_MONTH), daily.getDataSetCount());
        stack = daily.getDataSets().get(cal.get(Calendar.DAY_OF_MONTH) - 1).getEntryForIndex(0).getYVals();
        assertEquals(january && cal.get(Calendar.DAY_OF_MONTH) == 1 ? 1050f : 1000f, stack[0], 0);
        assertEquals(-1700f, stack[1] + stack[2], 0);

        // Thirty more categories spent on today: income, Housing, uncategorised and 30 segments.
        for (int i = 0; i < 30; i++) {
            db.insertCategory("Extra " + i, "336699");
            db.insertBudgetItemWithCategory("Item " + i, "1", now, "1", "Extra " + i);
        }
        chartTabs.getTabAt(1).select();
        idle();
        monthly = ((BarChart) find(R.id.monthly_chart)).getData();
        // 1 income + Housing + uncategorised + 30 = 33 values, so a bar keeps every category
        // however many there are.
        assertEquals(33, monthly.getDataSets().get(cal.get(Calendar.MONTH)).getEntryForIndex(0).getYVals().length);
        chartTabs.getTabAt(2).select();
        idle();
        daily = ((BarChart) find(R.id.daily_chart)).getData();
        assertEquals(33, daily.getDataSets().get(cal.get(Calendar.DAY_OF_MONTH) - 1).getEntryForIndex(0).getYVals().length);
    }

    @Test
    public void categoriesNeedThePurchase() {
        start();
        selectTab(3);
        ((TabLayout) find(R.id.charts_tab_layout)).getTabAt(3).select();
        idle();
        // The summary page has a legend_list of its own, so the search is limited to the charts
        // pager.
        ListView legends = (ListView) find(R.id.charts_pager).findViewById(R.id.legend_list);
        assertEquals(11, legends.getAdapter().getCount());
        // Without the extra-labels purchase the list still shows, but the add button and row menus
        // are GONE.
        assertEquals(View.GONE, ((View) legends.getParent()).findViewById(R.id.label_fab).getVisibility());
        assertEquals(View.GONE, legends.getChildAt(0).findViewById(R.id.menu_button).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void ownedCategoriesAddEditAndDelete() {
        // Owned before start() so the activity enables custom categories while it starts.
        BillingHelper.setOwnedForTest(MainActivity.extraLabelsSku, true);
        start();
        ((TabLayout) find(R.id.charts_tab_layout)).getTabAt(3).select();
        idle();
        ListView legends = (ListView) find(R.id.charts_pager).findViewById(R.id.legend_list);
        find(R.id.label_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.LegendName)).setText("Pets");
        ((ColorPicker) dialog.findViewById(R.id.LegendColor)).setColor(0xFF336699);
        dialog.findViewById(R.id.add).performClick();
        idle();
        assertEquals(12, legends.getAdapter().getCount());
        // The 11 seeded categories take ids 1 to 11, so the new one is 12.
        assertEquals("336699", MainActivity.database.getCategory(12).get("color"));

        rowMenu(legends, 0, R.id.edit);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Giving", ((EditText) dialog.findViewById(R.id.LegendName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.LegendName)).setText("Charity");
        dialog.findViewById(R.id.add).performClick();
        idle();
        assertEquals("Charity", text(legends.getChildAt(0), R.id.ItemName));

        // Row 1 is Savings; once it is deleted, Food moves up to row 1.
        rowMenu(legends, 1, R.id.delete);
        assertEquals(11, legends.getAdapter().getCount());
        assertEquals("Food", text(legends.getChildAt(1), R.id.ItemName));
    }

    @Test
    public void rateAndShare() {
        start();
        // clickMenuItem runs the activity's option handling for that id, as a toolbar tap would.
        shadowOf(activity).clickMenuItem(R.id.rate);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=za.co.norrovan.budgetbookpro", store.getDataString());

        // Without a store app the web page opens instead.
        String page = "https://play.google.com/store/apps/details?id=za.co.norrovan.budgetbookpro";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver for the web page intent only.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // nothing resolves, so only the page can start. It is switched off again so the share
        // chooser below is not checked.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.rate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.app_bar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and its text must contain the
        // page link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(page));
    }

    @Test
    public void purchasesUnlockOnlyWhenOwned() {
        start();
        shadowOf(activity).clickMenuItem(R.id.remove_ads);
        shadowOf(activity).clickMenuItem(R.id.custom_cats);
        // Neither item is owned yet, so both flags keep their starting values.
        assertEquals(1, MainActivity.adsEnabled);
        assertEquals(0, MainActivity.extraLabelsEnabled);

        BillingHelper.setOwnedForTest(MainActivity.removeAdsSku, true);
        shadowOf(activity).clickMenuItem(R.id.remove_ads);
        assertEquals(0, MainActivity.adsEnabled);
        // Removing ads is persisted to settings, not only kept in the static.
        assertEquals("0", MainActivity.database.getSettings().get("disp_ads"));
        shadowOf(activity).clickMenuItem(R.id.remove_ads);
        // A second tap only shows a toast that ads are already off.
        assertEquals(activity.getString(R.string.AdsDisabled), ShadowToast.getTextOfLatestToast());

        // Forgets earlier dialogs, so the check below sees only what the month change opens. With
        // ads off it opens no loading dialog, unlike the same click in
        // summaryShowsMonthTotalsAndArrowsChangeMonth.
        ShadowDialog.reset();
        find(R.id.left_date).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        BillingHelper.setOwnedForTest(MainActivity.extraLabelsSku, true);
        // A second start picks up the purchase while starting. The database instance is not reset
        // between the two starts.
        start();
        assertEquals(1, MainActivity.extraLabelsEnabled);
        assertEquals("1", MainActivity.database.getSettings().get("extra_cats"));
    }
}
