/*
 * Exercises BudgetDatabase against Robolectric's SQLite. Each test builds a database from the
 * application context and inserts entries with string amounts, epoch-millisecond dates and a type
 * of "0" for income or "1" for expense. It then reads totals, lists, summaries or settings back.
 * The month that counts as current comes from the static MainActivity.startTime, so setUp must set
 * it before any query runs. The private helpers turn results into lists and maps, so one
 * assertEquals checks names, order, amounts and colours together.
 */
package za.co.norrovan.budgetbookpro;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies Context and SQLite on the JVM. The assertions assume every test starts from
 * an empty database; for example, monthBounds expects totals from only its own eight rows.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetDatabaseTest {
    private Context context;
    // Midnight on the 1st and the start of the last second of March 2026.
    private final long marchFirst = at(2026, Calendar.MARCH, 1, 0, 0, 0, 0);
    private final long marchLast = at(2026, Calendar.MARCH, 31, 23, 59, 59, 0);

    /**
     * Builds a local-time instant in the default time zone. m is Calendar's zero-based month, so
     * Calendar.MARCH is 2. Milliseconds are set on their own because the six-argument constructor
     * has no field for them; at(y, MARCH, 15, 10, 30, 45, 123) ends in .123.
     */
    private static long at(int y, int m, int d, int h, int min, int s, int ms) {
        Calendar cal = new GregorianCalendar(y, m, d, h, min, s);
        cal.set(Calendar.MILLISECOND, ms);
        return cal.getTimeInMillis();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // 15 March 2026 with a time of day and milliseconds, which the month bounds must drop.
        MainActivity.startTime = at(2026, Calendar.MARCH, 15, 10, 30, 45, 123);
    }

    /**
     * Pairs consecutive arguments as key and value. An odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps the later value.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> out = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put(kv[i], kv[i + 1]);
        return out;
    }

    /**
     * Keeps the list's order, so comparing with Arrays.asList also checks the order the database
     * returns.
     */
    private static List<String> names(List<BudgetEntry> entries) {
        List<String> out = new ArrayList<>();
        for (BudgetEntry e : entries) out.add(e.getName());
        return out;
    }

    /**
     * Renders each category as its amount and colour joined by a space, such as "4 #e0b0ff", so
     * one map compares name, total and colour.
     */
    private static Map<String, String> summaries(List<Category> list) {
        Map<String, String> out = new HashMap<>();
        for (Category c : list) out.put(c.getName(), c.getAmount() + " " + c.getColor());
        return out;
    }

    /**
     * Puts one income and one expense on each edge of the current month. The first millisecond and
     * the last whole second count; the last millisecond before the month and the first one after
     * it do not. Income 100 + 50 gives "150.0" and expense 20 + 5 gives "25.0", so the 1000s
     * outside the month never reach either total.
     */
    @Test
    public void monthBounds() {
        BudgetDatabase db = new BudgetDatabase(context);
        long febLast = at(2026, Calendar.FEBRUARY, 28, 23, 59, 59, 999);
        long aprilFirst = at(2026, Calendar.APRIL, 1, 0, 0, 0, 0);
        db.insertBudgetItem("inFirst", "100", marchFirst, "0");
        db.insertBudgetItem("inLast", "50", marchLast, "0");
        db.insertBudgetItem("inFeb", "1000", febLast, "0");
        db.insertBudgetItem("inApril", "1000", aprilFirst, "0");
        db.insertBudgetItem("exFirst", "20", marchFirst, "1");
        db.insertBudgetItem("exLast", "5", marchLast, "1");
        db.insertBudgetItem("exFeb", "1000", febLast, "1");
        db.insertBudgetItem("exApril", "1000", aprilFirst, "1");

        Map<String, String> totals = db.getCurrentMonthTotals();
        assertEquals("150.0", totals.get("in_m"));
        assertEquals("25.0", totals.get("ex_m"));
        // Both lists hold only the two in-month rows, with the larger amount first.
        assertEquals(Arrays.asList("inFirst", "inLast"), names(db.getCurrentIncomes()));
        assertEquals(Arrays.asList("exFirst", "exLast"), names(db.getCurrentExpenses()));
    }

    /**
     * Food's 2.4 + 2.4 comes back as "4", not 4.8 or 5, which fits each amount being rounded to a
     * whole number before summing. Uncategorised 1.6 gives 2 and the empty amount gives 0, for a
     * total of "2". The "No Category" entry joins the uncategorised group, which summaries name
     * "Expenses" and the charts key as "". The income row stays out of both.
     */
    @Test
    public void expenseGrouping() {
        BudgetDatabase db = new BudgetDatabase(context);
        long day = at(2026, Calendar.MARCH, 10, 0, 0, 0, 0);
        db.insertBudgetItemWithCategory("bread", "2.4", day, "1", "Food");
        db.insertBudgetItemWithCategory("milk", "2.4", day, "1", "Food");
        db.insertBudgetItem("misc", "1.6", day, "1");
        db.insertBudgetItemWithCategory("blank", "", day, "1", "No Category");
        db.insertBudgetItem("salary", "1000", day, "0");

        assertEquals(map("Food", "4 #e0b0ff", "Expenses", "2 #b50000"), summaries(db.getExpenseSummaries()));

        // getPeriodChart and getPeriodSummary must give the same shape: "ex_m" maps each group to
        // its "amount" and "color", and "in_m" holds one "in_m" group. The raw Map type makes
        // these reads unchecked.
        for (Map<String, Map> chart : Arrays.asList(db.getPeriodChart(marchFirst, marchLast),
                db.getPeriodSummary(marchFirst, marchLast))) {
            Map<String, Map<String, String>> ex = chart.get("ex_m");
            assertEquals(2, ex.size());
            assertEquals("4", ex.get("Food").get("amount"));
            assertEquals("#e0b0ff", ex.get("Food").get("color"));
            assertEquals("2", ex.get("").get("amount"));
            assertEquals("#b50000", ex.get("").get("color"));
            Map<String, Map<String, String>> in = chart.get("in_m");
            assertEquals("1000", in.get("in_m").get("amount"));
        }
    }

    /**
     * An entry read back by id returns 1200.6 as "1201" and the date as its millisecond string. An
     * update with type "1" changes the category to Food. An update with type "0" leaves Food in
     * place even though "Transport" is passed, and 7.5 reads back as "8".
     */
    @Test
    public void categoryByName() {
        BudgetDatabase db = new BudgetDatabase(context);
        long day = at(2026, Calendar.MARCH, 10, 0, 0, 0, 0);
        db.insertBudgetItemWithCategory("rent", "1200.6", day, "1", "Housing");
        // The only expense, so index 0; ids come back as strings.
        int id = Integer.parseInt(db.getCurrentExpenses().get(0).getId());
        Map<String, String> item = db.getBudgetItem(id);
        assertEquals("Housing", item.get("category"));
        assertEquals("1201", item.get("amount"));

        long day2 = at(2026, Calendar.MARCH, 20, 0, 0, 0, 0);
        db.updateBudgetItem(id, "groceries", "80", String.valueOf(day2), "1", "Food");
        item = db.getBudgetItem(id);
        assertEquals("Food", item.get("category"));
        assertEquals("groceries", item.get("name"));
        assertEquals("80", item.get("amount"));
        assertEquals(String.valueOf(day2), item.get("date"));

        long day3 = at(2026, Calendar.MARCH, 25, 0, 0, 0, 0);
        db.updateBudgetItem(id, "bonus", "7.5", String.valueOf(day3), "0", "Transport");
        item = db.getBudgetItem(id);
        assertEquals("Food", item.get("category"));
        assertEquals("bonus", item.get("name"));
        assertEquals("8", item.get("amount"));
        assertEquals(String.valueOf(day3), item.get("date"));
    }

    /**
     * Expenses list larger first, so index 0 is "big" (10). Deleting it leaves "small" and all 11
     * categories. Deleting Food afterwards keeps its entry, which then counts as uncategorised
     * "Expenses" with 5.
     */
    @Test
    public void deleteEntryLeavesCategories() {
        BudgetDatabase db = new BudgetDatabase(context);
        long day = at(2026, Calendar.MARCH, 10, 0, 0, 0, 0);
        db.insertBudgetItemWithCategory("big", "10", day, "1", "Food");
        db.insertBudgetItemWithCategory("small", "5", day, "1", "Food");
        db.deleteBudgetItem(Integer.parseInt(db.getCurrentExpenses().get(0).getId()));
        assertEquals(Arrays.asList("small"), names(db.getCurrentExpenses()));
        assertEquals(11, db.getAllCategories().size());

        String foodId = null;
        for (LegendItem l : db.getAllCategories()) if (l.getName().equals("Food")) foodId = l.getId();
        db.deleteCategory(Integer.parseInt(foodId));
        assertEquals(10, db.getAllCategories().size());
        assertEquals(map("Expenses", "5 #b50000"), summaries(db.getExpenseSummaries()));
    }

    /**
     * A new database holds one settings row, with ads on and extra categories off, plus 11
     * categories in insertion order. getCategoryNames puts "No Category" in front. The setters
     * change that same row instead of adding one.
     */
    @Test
    public void freshInstallSeed() {
        BudgetDatabase db = new BudgetDatabase(context);
        assertEquals(map("disp_ads", "1", "extra_cats", "0"), db.getSettings());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "settings"));
        List<String> seeded = Arrays.asList("Giving", "Savings", "Food", "Utilities", "Housing",
                "Transport", "Health", "Insurance", "Recreation", "Personal", "Other");
        List<String> stored = new ArrayList<>();
        for (LegendItem l : db.getAllCategories()) stored.add(l.getName());
        assertEquals(seeded, stored);
        List<String> withPlaceholder = new ArrayList<>(Arrays.asList("No Category"));
        withPlaceholder.addAll(seeded);
        assertEquals(withPlaceholder, db.getCategoryNames());

        db.setDisplayAds(0);
        db.setExtraCats(1);
        assertEquals(map("disp_ads", "0", "extra_cats", "1"), db.getSettings());
    }

    /**
     * Writes a version-1 file with no category table before BudgetDatabase opens it. After the
     * upgrade, settings are expected at 0 and 0 although the old row held 1 and 1. The categories
     * are seeded with Giving first, and the old expense is kept and counted as uncategorised.
     */
    @Test
    public void upgradeFromVersion1() {
        // The name must be the file BudgetDatabase opens, or the constructor would make a fresh
        // database and never see this one.
        File file = context.getDatabasePath("BudgetBookPro.db");
        // getDatabasePath does not create the folder, and openOrCreateDatabase fails without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table budget (id integer primary key, name text, amount float, type integer default 0, date integer)");
        old.execSQL("create table settings (disp_ads integer default 1, extra_cats integer default 0)");
        old.execSQL("insert into settings (disp_ads, extra_cats) values (1, 1)");
        old.execSQL("insert into budget (name, amount, type, date) values ('old', 7, 1, ?)",
                new Object[]{at(2026, Calendar.MARCH, 10, 0, 0, 0, 0)});
        // getReadableDatabase shows an SQLiteOpenHelper. It upgrades a file whose stored version
        // is below its own and treats version 0 as new, so without this line the seeding path
        // would run instead.
        old.setVersion(1);
        // Closed so the helper opens the file itself and runs the upgrade.
        old.close();

        BudgetDatabase db = new BudgetDatabase(context);
        assertEquals(map("disp_ads", "0", "extra_cats", "0"), db.getSettings());
        assertEquals(11, db.getAllCategories().size());
        assertEquals("Giving", db.getAllCategories().get(0).getName());
        assertEquals(Arrays.asList("old"), names(db.getCurrentExpenses()));
        assertEquals(map("Expenses", "7 #b50000"), summaries(db.getExpenseSummaries()));
    }
}
