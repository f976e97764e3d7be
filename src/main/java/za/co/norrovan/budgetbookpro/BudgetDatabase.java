/*
 * Stores income and expense entries, spending categories and a single settings row in a local
 * SQLite database, and hands them back as maps and lists for display. Entries live in the budget
 * table, where type 0 marks income, type 1 marks expense, and date holds epoch milliseconds. For
 * an expense, fk_category_id points at a categories row. Several readers take their calendar month
 * from the static MainActivity.startTime, so that value must be set before they run. Expense
 * readers join budget to categories, round each amount to a whole number and sum the results per
 * category name. Some methods close the database before returning and others leave it open.
 */
package za.co.norrovan.budgetbookpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BudgetDatabase extends SQLiteOpenHelper {
    /**
     * Shared helper created lazily by getInstance; the public constructor still lets callers build
     * separate helpers for the same file.
     */
    private static BudgetDatabase instance = null;

    public BudgetDatabase(Context context) {
        // Schema version 2: a fresh install runs onCreate, and a file stored at a lower version
        // runs onUpgrade the first time it is opened.
        super(context, "BudgetBookPro.db", null, 2);
    }

    /**
     * After the first call this returns the same helper every time, and the context argument is
     * then ignored.
     */
    public static BudgetDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the cached helper does not hold on to an Activity
            // that a caller passed in.
            instance = new BudgetDatabase(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Returns the income total ("in_m") and expense total ("ex_m") for the calendar month
     * containing MainActivity.startTime. The month runs from the first day at 00:00:00.000 to
     * the last day at 23:59:59.999.
     */
    public Map<String, String> getCurrentMonthTotals() {
        Map<String, String> map = new HashMap<>();
        // Calendar.getInstance uses the default locale and time zone, so month bounds follow the
        // device's zone.
        Calendar cal = Calendar.getInstance();


        // startTime is read as epoch milliseconds, and the month is taken in the default time
        // zone.
        Date date = new Date(MainActivity.startTime);
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Set to last day of month, one second before midnight.
        cal.set(year, month, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // Milliseconds are set to 999, so the upper bound is 23:59:59.999 on the last day.
        cal.set(Calendar.MILLISECOND, 999);
       // For a 30-day month, getActualMaximum gives 30, and this bound is day 30 at 23:59:59.999
       // local time.
       long lastDayTimeInMillis = cal.getTimeInMillis();

        // Set to the first day of month at midnight.

        cal.set(year, month, cal.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The six-argument set leaves MILLISECOND untouched and it still holds 999 from above, so
        // it is cleared here; without this the lower bound would be 00:00:00.999 and entries in
        // the month's first second would be missed.
        cal.set(Calendar.MILLISECOND, 0);
        long firstDayTimeInMillis = cal.getTimeInMillis();
        SQLiteDatabase db = this.getReadableDatabase();
        // The bounds are quoted text, but date has integer affinity, so SQLite converts them to
        // integers before comparing; total() returns 0.0 rather than NULL when no rows match, so
        // the single result row always holds a number.
        Cursor c1 = db.rawQuery("select total(amount) as totalIn from budget where type=0 AND date between '"+firstDayTimeInMillis+"' AND '"+lastDayTimeInMillis+"'", null);
        c1.moveToFirst();

        // An aggregate with no GROUP BY returns exactly one row, so this loop runs once and "in_m"
        // is always set.
        while (!c1.isAfterLast()) {

            // String.valueOf on the double gives text such as "250.5", or "0.0" for a month with
            // no income.
            String total_m_in = String.valueOf(c1.getDouble(c1.getColumnIndex("totalIn")));

            map.put("in_m", total_m_in);
             c1.moveToNext();
        }

        c1.close();
        // Same month window as the income query, restricted to type 1 expense rows.
        Cursor c2 = db.rawQuery("select total(amount) as totalEx from budget where type=1 AND date between '"+firstDayTimeInMillis+"' AND '"+lastDayTimeInMillis+"'", null);

        c2.moveToFirst();

        while (!c2.isAfterLast()) {

            // Double.toString keeps a decimal: 1500 reads as "1500.0". From 10^7 upward it
            // switches to exponent form, so 12345678 becomes "1.2345678E7".
            double total = c2.getDouble(c2.getColumnIndex("totalEx"));

            String total_m_ex = Double.toString(total);
                map.put("ex_m", total_m_ex);

            c2.moveToNext();
        }
        c2.close();

        // The database is closed after both cursors are closed.
        db.close();
        return map;

    }

    /**
     * Reads one budget row by primary key into a map, with the category name taken from a scalar
     * subquery; if no row has that id the map comes back empty, and "category" is null when
     * fk_category_id matches no category.
     */
    public Map<String, String> getBudgetItem(Integer pk) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> map = new HashMap<>();

        // The key is concatenated into the SQL, so pk must be a plain integer.
        Cursor res = db.rawQuery("select budget.*, (select category_name from categories where categories.category_id=budget.fk_category_id) as category from budget where id=" + pk, null);

        res.moveToFirst();

        while (!res.isAfterLast()) {

            String name = res.getString(res.getColumnIndex("name"));

            // Amount is read as text because it may have been stored from a string.
            String a = res.getString(res.getColumnIndex("amount"));


            String amount;

            // An empty stored amount becomes "0"; anything else is parsed as a float and rounded
            // half up to an int, so "12.5" gives "13" and "12.4" gives "12".
            if (a.equals("")) {
                amount = "0";
            }else{
                Float parsedAmount = Float.parseFloat(res.getString(res.getColumnIndex("amount")));
                amount = String.valueOf(Math.round(parsedAmount));
            }

            String id = res.getString(res.getColumnIndex("id"));


            String type = res.getString(res.getColumnIndex("type"));

            String category = res.getString(res.getColumnIndex("category"));

            // Date is returned as the stored epoch-millisecond text, not formatted.
            String date = res.getString(res.getColumnIndex("date"));


            map.put("name", name);
            map.put("id", id);
            map.put("amount", amount);
            map.put("type", type);
            map.put("date", date);
            map.put("category", category);



            res.moveToNext();

        }


        res.close();
        return map;
    }

    /**
     * Builds chart data for the inclusive range first..last in epoch milliseconds. The result key
     * "in_m" maps to a one-entry map whose own "in_m" holds the color GREEN and the unrounded
     * income total. The key "ex_m" maps each category name to its color, its summed rounded amount
     * and its name. Expenses with no category are grouped under the empty name.
     */
    public Map<String, Map> getPeriodChart(Long first, Long last) {

        Map<String, Map> map = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Map<String, Map<String, String>> list_in = new HashMap<>();

        // The >= and <= bounds match the BETWEEN form used elsewhere, and quoted bounds are
        // converted the same way.
        Cursor c1 = db.rawQuery("select total(amount) as totalIn from budget where type=0 AND (date >= '"+first+"' AND  date <='"+last+"')", null);
        c1.moveToFirst();

        while (!c1.isAfterLast()) {
            Map<String, String> list_amount_color = new HashMap<>();

            // The total is read as text straight from the REAL result, so it keeps its fraction,
            // unlike the rounded expense amounts.
            String total_m_in = c1.getString(c1.getColumnIndex("totalIn"));

            list_amount_color.put("color", "GREEN");
            list_amount_color.put("amount", total_m_in);

            list_in.put("in_m", list_amount_color);


            c1.moveToNext();
        }
        c1.close();

        map.put("in_m", list_in);

        Map<String, Map<String, String>> list_ex = new HashMap<>();

        // The left join keeps expenses whose fk_category_id matches no category, such as 0; for
        // those rows category_name and category_color are NULL.
        Cursor c2 = db.rawQuery("select categories.*, budget.*, budget.fk_category_id from budget left join categories on(fk_category_id = category_id) where type=1 AND date between '"+first+"' AND  '"+last+"'", null);
        c2.moveToFirst();

        while (!c2.isAfterLast()) {
            Map<String, String> list_amount_ex_color = new HashMap<>();


            String cat_name;
            // String.valueOf turns a null from the join into "null", so this test catches
            // uncategorized rows and files them under ""; a category actually named "null" is
            // treated the same way.
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_name"))).equals("null")) {

                cat_name = "";
            }else{
                cat_name = c2.getString(c2.getColumnIndex("category_name"));
            }

            String amount_ex;
            String a = c2.getString(c2.getColumnIndex("amount"));
            if (a.equals("")) {
                amount_ex = "0";
            }else{
                Float parsedAmount = Float.parseFloat(c2.getString(c2.getColumnIndex("amount")));
                amount_ex = String.valueOf(Math.round(parsedAmount));
            }
            String colour;
            // Uncategorized expenses get a fixed dark red, while stored colours are kept without
            // '#' (the seed rows hold values like "00ffff"), so one is prefixed here.
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_color"))).equals("null")) {
                colour = "#b50000";
            }else{
                colour = "#"+c2.getString(c2.getColumnIndex("category_color"));
            }


            list_amount_ex_color.put("color", colour);
            list_amount_ex_color.put("amount", amount_ex);
            list_amount_ex_color.put("category", cat_name);

            // The first row for a name stores its map, including its colour, and later rows only
            // add to the amount. Two rows of 2.5 each count as 3 + 3 = 6, not 5, because each
            // amount is rounded before it is summed.
            if (list_ex.get(cat_name) == null) {
                list_ex.put(cat_name, list_amount_ex_color);
            } else {

                Map<String, String> getMap = list_ex.get(cat_name);
                // The running sum is kept as decimal text and parsed back as an int on every
                // addition.
                int currentAmountSum = Integer.valueOf(String.valueOf(getMap.get("amount")));
                getMap.put("amount", String.valueOf(currentAmountSum + Integer.valueOf(amount_ex)));
                list_ex.put(cat_name, getMap);
            }


           
            c2.moveToNext();


        }
        c2.close();
        map.put("ex_m", list_ex);

        // The database is closed only after both cursors are finished.
        db.close();
        return map;
    }

    /**
     * Overwrites the name and colour of the category with this id and returns true whether or not
     * any row matched. Expenses link by id, so a rename shows up on all of them.
     */
    public boolean updateCategory(Integer pk, String cat_name, String cat_color) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();


        contentValues.put("category_name", cat_name);
        contentValues.put("category_color", cat_color);


        // A null pk would throw in Integer.toString before the update runs.
        db.update("categories", contentValues, "category_id = ? ", new String[]{Integer.toString(pk)});
        contentValues.clear();
        db.close();
        return true;
    }

    /**
     * The type argument only chooses which path runs; the stored type column is never changed.
     * Returns true on both paths even if nothing was updated.
     */
    public boolean updateBudgetItem(Integer id, String name, String amount, String date, String type, String category_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Income rows update name, amount and date and leave fk_category_id as it was.
        if (type.equals("0")) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("amount", amount);
            contentValues.put("date", date);
            db.update("budget", contentValues, "id = ? ", new String[]{Integer.toString(id)});
            contentValues.clear();

        }else{
            try{
                // The expense path looks up the category by name inside the statement; a name with
                // no row, such as the "No Category" label from getCategoryNames, sets
                // fk_category_id to NULL, which readers then show as uncategorized.
                Cursor res = db.rawQuery("update budget set name=? , amount=?, date=?, fk_category_id= (select category_id from categories where category_name= ?) where id=?",
                        new String[]{String.valueOf(name), String.valueOf(amount), String.valueOf(date), String.valueOf(category_name), String.valueOf(id)});

                // rawQuery only prepares the statement; moving the cursor is what steps it, so
                // without this call the update would not run.
                res.moveToFirst();

                res.close();

            }catch (Exception e){
                // A failure is only logged; the method still closes the database and returns true.
                Log.d("DB ERROR", ""+e);
            }
        }

        db.close();

        return true;
    }

    /**
     * The new row takes the next category_id from the integer primary key. The colour should be
     * stored without '#', because readers add one.
     */
    public boolean insertCategory(String cat_name, String cat_color) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("category_name", cat_name);
        contentValues.put("category_color", cat_color);

        db.insert("categories", null, contentValues);
        db.close();
        contentValues.clear();

        return true;

    }

    /**
     * Adds an entry without a category: fk_category_id takes its default of 0, which matches no
     * seeded id, so expense readers treat it as uncategorized.
     */
    public boolean insertBudgetItem(String name, String amount, Long date, String type) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("amount", amount);
        // Date is stored as epoch milliseconds, the unit the month queries compare against.
        contentValues.put("date", date);
        contentValues.put("type", type);

        db1.insert("budget", null, contentValues);
        db1.close();
        contentValues.clear();

        return true;
    }

    /**
     * Resolves the category name to its id before inserting. An unknown name, including "No
     * Category", leaves fk_category_id at 0, and if several categories share a name the first row
     * returned is used.
     */
    public boolean insertBudgetItemWithCategory(String name, String amount, Long date, String type, String category) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        Integer fk_category= 0;



        Cursor cursor = db1.rawQuery("select category_id from categories where category_name=?", new String[]{String.valueOf(category)});
        if (cursor.moveToFirst()) {
            // category_id is read as text and parsed back into an int for the foreign key.
            fk_category = Integer.parseInt(cursor.getString(cursor.getColumnIndex("category_id")));
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("amount", amount);
        contentValues.put("date", date);
        contentValues.put("type", type);
        contentValues.put("fk_category_id", fk_category);

        db1.insert("budget", null, contentValues);
        db1.close();
        contentValues.clear();

        return true;
    }

    /**
     * Lists the income entries dated in the calendar month of MainActivity.startTime, with the
     * largest amounts first. Each field is passed to BudgetEntry as raw text, in the order name,
     * id, type, amount, date. This method leaves the database open.
     */
    public ArrayList<BudgetEntry>  getCurrentIncomes() {

        ArrayList<BudgetEntry> mArrayList;
        mArrayList = new ArrayList<>();


        // Month bounds are derived exactly as in getCurrentMonthTotals: the first day at
        // 00:00:00.000 through the last day at 23:59:59.999.
        Date date = new Date(MainActivity.startTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Set to last day of month, one second before midnight.
        cal.set(year, month, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long lastDayTimeInMillis = cal.getTimeInMillis();

        // Set to the first day of month at midnight.

        cal.set(year, month, cal.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long firstDayTimeInMillis = cal.getTimeInMillis();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from budget where type = 0 AND (date >= '"+firstDayTimeInMillis+"' AND  date <='"+lastDayTimeInMillis+"') order by amount desc", null);


        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            mArrayList.add(new BudgetEntry(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("amount")),
                    cursor.getString(cursor.getColumnIndex("date")))
            );
            cursor.moveToNext();
        }
        cursor.close();

        return mArrayList;
    }

    /**
     * Returns the name, id (under "label_id") and raw colour without '#' of one category, or an
     * empty map if the id is unknown.
     */
    public Map<String, String> getCategory(Integer cat_id) {

        SQLiteDatabase db = this.getWritableDatabase();

        Map<String, String> map = new HashMap<>();

        Cursor res = db.rawQuery("select * from categories where categories.category_id="+cat_id, null);

        res.moveToFirst();

        while(!res.isAfterLast()) {
            String cat_name = res.getString(res.getColumnIndex("category_name"));
            String cat_col = res.getString(res.getColumnIndex("category_color"));
            String cat_id1 = res.getString(res.getColumnIndex("category_id"));

            map.put("name", cat_name);
            map.put("label_id", cat_id1);
            map.put("color", cat_col);


            res.moveToNext();
        }




        res.close();
        return map;
    }

    /**
     * Produces the same structure as getPeriodChart for the inclusive range given in epoch
     * milliseconds: the unrounded income total under in_m, and per-category rounded expense sums
     * under ex_m, with uncategorized rows under "".
     */
    public Map<String, Map> getPeriodSummary(Long first_day_timestamp, Long last_day_timestamp) {

        Map<String, Map> map = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        Map<String, Map<String, String>> list_in = new HashMap<>();

        Cursor c1 = db.rawQuery("select total(amount) as totalIn from budget where type=0 AND (date >= '"+first_day_timestamp+"' AND  date <='"+last_day_timestamp+"')", null);
        c1.moveToFirst();

        while (!c1.isAfterLast()) {
            Map<String, String> list_amount_color = new HashMap<>();

            String total_m_in = c1.getString(c1.getColumnIndex("totalIn"));

            list_amount_color.put("color", "GREEN");
            list_amount_color.put("amount", total_m_in);

            list_in.put("in_m", list_amount_color);


            c1.moveToNext();
        }
        c1.close();
        map.put("in_m", list_in);

        Map<String, Map<String, String>> list_ex = new HashMap<>();

        // The left join and NULL checks below work as in getPeriodChart.
        Cursor c2 = db.rawQuery("select categories.*, budget.*, budget.fk_category_id from budget left join categories on(fk_category_id = category_id) where type=1 AND date between '"+first_day_timestamp+"' AND  '"+last_day_timestamp+"'", null);
        c2.moveToFirst();

        while (!c2.isAfterLast()) {
            Map<String, String> list_amount_ex_color = new HashMap<>();


            String cat_name;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_name"))).equals("null")) {

                cat_name = "";
            }else{
                cat_name = c2.getString(c2.getColumnIndex("category_name"));
            }

            String amount_ex;
            String a = c2.getString(c2.getColumnIndex("amount"));
            if (a.equals("")) {
                amount_ex = "0";
            }else{
                Float parsedAmount = Float.parseFloat(c2.getString(c2.getColumnIndex("amount")));
                amount_ex = String.valueOf(Math.round(parsedAmount));
            }
            String colour;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_color"))).equals("null")) {
                colour = "#b50000";
            }else{
                colour = "#"+c2.getString(c2.getColumnIndex("category_color"));
            }


            list_amount_ex_color.put("color", colour);
            list_amount_ex_color.put("amount", amount_ex);
            list_amount_ex_color.put("category", cat_name);

            // Amounts for the same name are summed after rounding each row, so the totals can
            // differ from the exact sum.
            if (list_ex.get(cat_name) == null) {
                list_ex.put(cat_name, list_amount_ex_color);
            } else {

                Map<String, String> getMap = list_ex.get(cat_name);
                int currentAmountSum = Integer.valueOf(String.valueOf(getMap.get("amount")));
                getMap.put("amount", String.valueOf(currentAmountSum + Integer.valueOf(amount_ex)));
                list_ex.put(cat_name, getMap);
            }


           
            c2.moveToNext();


        }
        c2.close();
        map.put("ex_m", list_ex);

        db.close();
        return map;
    }

    /**
     * Lists the expense entries dated in the calendar month of MainActivity.startTime, largest
     * amount first, with the same field order as getCurrentIncomes. No category data is joined in.
     */
    public ArrayList<BudgetEntry>  getCurrentExpenses() {

        ArrayList<BudgetEntry> mArrayList;
        mArrayList = new ArrayList<>();


        Date date = new Date(MainActivity.startTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Set to last day of month, one second before midnight.
        cal.set(year, month, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long lastDayTimeInMillis = cal.getTimeInMillis();

        // Set to the first day of month at midnight.

        cal.set(year, month, cal.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long firstDayTimeInMillis = cal.getTimeInMillis();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from budget where type = 1 AND (date >= '"+firstDayTimeInMillis+"' AND  date <='"+lastDayTimeInMillis+"') order by amount desc", null);


        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            mArrayList.add(new BudgetEntry(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("type")),
                    cursor.getString(cursor.getColumnIndex("amount")),
                    cursor.getString(cursor.getColumnIndex("date")))
            );
            cursor.moveToNext();
        }
        cursor.close();


        return mArrayList;
    }

    /**
     * Removes the category row only; expenses that pointed at it keep their fk_category_id, find
     * no match in the left join, and then show as uncategorized.
     */
    public boolean deleteCategory(Integer cat) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("categories",
                "category_id = ? ",
                new String[]{Integer.toString(cat)});
        db.close();

        return true;
    }

    /**
     * Deletes by primary key and returns true even when no row had that id.
     */
    public boolean deleteBudgetItem(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("budget", "id = ? ", new String[]{Integer.toString(id)});
        db.close();

        return true;
    }

    /**
     * Returns every category as a LegendItem built from id, name and raw colour; no ORDER BY is
     * given, so the order is whatever SQLite returns.
     */
    public ArrayList<LegendItem> getAllCategories() {

        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<LegendItem> mArrayList;
        mArrayList = new ArrayList<>();

        Cursor res = db.rawQuery("select * from categories", null);

        res.moveToFirst();

        while(!res.isAfterLast()) {

            mArrayList.add(new LegendItem(
                    res.getString(res.getColumnIndex("category_id")),
                    res.getString(res.getColumnIndex("category_name")),
                    res.getString(res.getColumnIndex("category_color")))
            );
            res.moveToNext();
        }



        res.close();
        return mArrayList;
    }

    /**
     * An update with no where clause touches every settings row; onCreate and onUpgrade each
     * insert exactly one, and if the table is empty nothing changes.
     */
    public boolean setDisplayAds(Integer disp) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("disp_ads", disp);
        db.update("settings", contentValues, null, null);
        db.close();

        return true;
    }
    /**
     * Builds the list of names for a picker: "No Category" comes first at index 0, followed by
     * each stored name.
     */
    public List<String> getCategoryNames() {

        SQLiteDatabase db = this.getWritableDatabase();
        List<String> mArrayList  = new ArrayList<>();
        // This label has no categories row, so passing it back to insertBudgetItemWithCategory or
        // updateBudgetItem leaves the entry without a category.
        mArrayList.add("No Category");
        Cursor res = db.rawQuery("select * from categories", null);

        res.moveToFirst();

        while(!res.isAfterLast()) {

            mArrayList.add(res.getString(res.getColumnIndex("category_name")));
            res.moveToNext();
        }



        res.close();
        return mArrayList;
    }

    /**
     * Writes extra_cats to every settings row, the same way setDisplayAds writes disp_ads.
     */
    public boolean setExtraCats(Integer extra) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("extra_cats", extra);
        db.update("settings", contentValues, null, null);
        db.close();

        return true;
    }

    /**
     * Returns one Category per category name for the calendar month of MainActivity.startTime.
     * Each one carries its rounded summed amount, its name and its '#'-prefixed colour.
     * Uncategorized expenses are named "Expenses" here rather than "".
     */
    public ArrayList<Category> getExpenseSummaries() {
        ArrayList<Category> mArrayList;

        mArrayList = new ArrayList<>();


        Date date = new Date(MainActivity.startTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Set to last day of month, one second before midnight.
        cal.set(year, month, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long lastDayTimeInMillis = cal.getTimeInMillis();

        // Set to the first day of month at midnight.
        cal.set(year, month, cal.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long firstDayTimeInMillis = cal.getTimeInMillis();

        SQLiteDatabase db = this.getReadableDatabase();
        // Keyed by category name, so a real category named "Expenses" merges with the
        // uncategorized rows.
        Map<String, Map> map = new HashMap<>();
        Cursor c2 = db.rawQuery("select categories.*, budget.*, budget.fk_category_id from budget left join categories on(fk_category_id = category_id) where type=1 AND date between '"+firstDayTimeInMillis+"' AND  '"+lastDayTimeInMillis+"'", null);
        c2.moveToFirst();

        while (!c2.isAfterLast()) {
            Map<String, String> list_amount_ex_color = new HashMap<>();


            String cat_name;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_name"))).equals("null")) {

                cat_name = "Expenses";
            }else{
                cat_name = c2.getString(c2.getColumnIndex("category_name"));
            }

            String amount_ex;
            String a = c2.getString(c2.getColumnIndex("amount"));
            if (a.equals("")) {
                amount_ex = "0";
            }else{
                Float parsedAmount = Float.parseFloat(c2.getString(c2.getColumnIndex("amount")));
                amount_ex = String.valueOf(Math.round(parsedAmount));
            }
            String colour;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_color"))).equals("null")) {
                colour = "#b50000";
            }else{
                colour = "#"+c2.getString(c2.getColumnIndex("category_color"));
            }


            list_amount_ex_color.put("color", colour);
            list_amount_ex_color.put("amount", amount_ex);
            list_amount_ex_color.put("category", cat_name);

            if (map.get(cat_name) == null) {
                map.put(cat_name, list_amount_ex_color);
            } else {

                Map<String, String> getMap = map.get(cat_name);
                int currentAmountSum = Integer.valueOf(String.valueOf(getMap.get("amount")));
                getMap.put("amount", String.valueOf(currentAmountSum + Integer.valueOf(amount_ex)));
                map.put(cat_name, getMap);
            }



            c2.moveToNext();


        }
        c2.close();
        // HashMap iteration order is unspecified, so the order of the returned list can change
        // between calls.
        for (Map.Entry<String, Map> entry : map.entrySet()) {
            Map<String, String> itemMap = entry.getValue();
            String colour = String.valueOf(itemMap.get("color"));
            String amount = String.valueOf(itemMap.get("amount"));
            String category = String.valueOf(itemMap.get("category"));

            mArrayList.add(new Category(
                    amount,
                    category,
                    colour)
            );

        }

        db.close();
        return mArrayList;
    }

    /**
     * Builds the same structure as getPeriodChart for the calendar month of
     * MainActivity.startTime. Two things differ: the income total is rounded to a whole number,
     * and uncategorized expenses are named "Expenses". The ORDER BY fk_category_id has no effect
     * on the result, because rows are gathered into a HashMap.
     */
    public Map<String, Map> getCurrentMonthChart() {
        Map<String, Map> map = new HashMap<>();
        Calendar cal = Calendar.getInstance();


        Date date = new Date(MainActivity.startTime);
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Set to last day of month, one second before midnight.
        cal.set(year, month, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long lastDayTimeInMillis = cal.getTimeInMillis();

        // Set to the first day of month at midnight.

        cal.set(year, month, cal.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long firstDayTimeInMillis = cal.getTimeInMillis();
        SQLiteDatabase db = this.getReadableDatabase();

        Map<String, Map<String, String>> list_in = new HashMap<>();

        Cursor c1 = db.rawQuery("select total(amount) as totalIn from budget where type=0 AND date between '"+firstDayTimeInMillis+"' AND  '"+lastDayTimeInMillis+"'", null);
        c1.moveToFirst();

        while (!c1.isAfterLast()) {

            Map<String, String> list_amount_color = new HashMap<>();

            String total_m_in = c1.getString(c1.getColumnIndex("totalIn"));
            // total() never yields NULL, so the text always parses; an income total of 250.5
            // becomes "251".
            Float parsedTotal = Float.parseFloat(total_m_in);
            String total = String.valueOf(Math.round(parsedTotal));

            list_amount_color.put("color", "GREEN");
            list_amount_color.put("amount", total);

            list_in.put("in_m", list_amount_color);


            c1.moveToNext();
        }
        c1.close();

        map.put("in_m", list_in);

        Map<String, Map<String, String>> list_ex = new HashMap<>();

        Cursor c2 = db.rawQuery("select categories.*, budget.*, budget.fk_category_id from budget left join categories on(fk_category_id = category_id) where type=1 AND date between '"+firstDayTimeInMillis+"' AND  '"+lastDayTimeInMillis+"' order by fk_category_id", null);
        c2.moveToFirst();

        for (int i = 0; !c2.isAfterLast(); i++) {

            Map<String, String> list_amount_ex_color = new HashMap<>();


            String cat_name;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_name"))).equals("null")) {
                cat_name = "Expenses";
            }else{
                cat_name = c2.getString(c2.getColumnIndex("category_name"));
            }

            String amount_ex;
            String a = c2.getString(c2.getColumnIndex("amount"));
            if (a.equals("")) {
                amount_ex = "0";
            }else{
                Float parsedAmount = Float.parseFloat(c2.getString(c2.getColumnIndex("amount")));
                amount_ex = String.valueOf(Math.round(parsedAmount));
            }
            String colour;
            if (String.valueOf(c2.getString(c2.getColumnIndex("category_color"))).equals("null")) {
                colour = "#b50000";
            }else{
                colour = "#"+c2.getString(c2.getColumnIndex("category_color"));
            }


            list_amount_ex_color.put("color", colour);
            list_amount_ex_color.put("amount", amount_ex);
            list_amount_ex_color.put("category", cat_name);

            if (list_ex.get(cat_name) == null) {
                list_ex.put(cat_name, list_amount_ex_color);
            } else {

                Map<String, String> getMap = list_ex.get(cat_name);
                        int currentAmountSum = Integer.valueOf(String.valueOf(getMap.get("amount")));
                getMap.put("amount", String.valueOf(currentAmountSum + Integer.valueOf(amount_ex)));
                list_ex.put(cat_name, getMap);
            }


            c2.moveToNext();


        }
        c2.close();
        map.put("ex_m", list_ex);

        db.close();
        return map;
    }

    /**
     * Reads disp_ads and extra_cats into a map as text. If the table has several rows, the last
     * one wins, and an empty table yields an empty map. On any exception it logs an analytics
     * event and falls back to disp_ads "0" and extra_cats "1", which differ from the defaults
     * onCreate writes.
     */
    public Map<String, String> getSettings() {
        SQLiteDatabase db = this.getWritableDatabase();
        Map<String, String> map = new HashMap<>();

        try {
            Cursor res = db.rawQuery("select * from settings", null);

            res.moveToFirst();

            while(!res.isAfterLast()) {
                // getInt reads a NULL column as 0.
                Integer disp_ads = res.getInt(res.getColumnIndex("disp_ads"));
                Integer extra_cats = res.getInt(res.getColumnIndex("extra_cats"));

                map.put("disp_ads", disp_ads.toString());
                map.put("extra_cats", extra_cats.toString());

                res.moveToNext();
            }
            res.close();


            db.close();
        } catch (Exception e) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "SETTINGS ERROR");
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SETTINGS ERROR"+e);

            // MainActivity.analytics must already be set, or this fallback path throws.
            MainActivity.analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            map.put("disp_ads", "0");
            map.put("extra_cats", "1");
        }



        return map;
    }

    /**
     * Runs only when the database file does not yet exist. It creates the three tables, one
     * settings row with ads on and extra categories off, and eleven seed categories. In an empty
     * table these seeds take ids 1 to 11 in insertion order.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Amount has float affinity, so numeric text passed in is stored as a number; date holds
        // epoch milliseconds, and fk_category_id defaults to 0, which matches no category.
        db.execSQL("create table IF NOT EXISTS budget (id integer primary key, name text, amount float,  type integer default 0,  fk_category_id integer default 0,  date integer  )");

        // Settings holds no key column; every reader and writer treats it as a single row.
        db.execSQL("create table IF NOT EXISTS settings (disp_ads integer default 1, extra_cats integer default 0)");
        ContentValues contentValue = new ContentValues();
        contentValue.put("disp_ads", "1");
        contentValue.put("extra_cats", "0");
        db.insert("settings", null, contentValue);

        db.execSQL("create table IF NOT EXISTS categories (category_id integer primary key, category_name text,  category_color text)");

        ContentValues contentValue1 = new ContentValues();
        contentValue1.put("category_name", "Giving");
        // Colours are stored as six hex digits without '#', and readers prepend it.
        contentValue1.put("category_color", "00ffff");
        db.insert("categories", null, contentValue1);

        ContentValues contentValue2 = new ContentValues();
        contentValue2.put("category_name", "Savings");
        contentValue2.put("category_color", "ffcc00");
        db.insert("categories", null, contentValue2);

        ContentValues contentValue3 = new ContentValues();
        contentValue3.put("category_name", "Food");
        contentValue3.put("category_color", "e0b0ff");
        db.insert("categories", null, contentValue3);

        ContentValues contentValue4 = new ContentValues();
        contentValue4.put("category_name", "Utilities");
        contentValue4.put("category_color", "f28500");
        db.insert("categories", null, contentValue4);

        ContentValues contentValue5 = new ContentValues();
        contentValue5.put("category_name", "Housing");
        contentValue5.put("category_color", "66023c");
        db.insert("categories", null, contentValue5);

        ContentValues contentValue6 = new ContentValues();
        contentValue6.put("category_name", "Transport");
        contentValue6.put("category_color", "836953");
        db.insert("categories", null, contentValue6);

        ContentValues contentValue7 = new ContentValues();
        contentValue7.put("category_name", "Health");
        contentValue7.put("category_color", "318ce7");
        db.insert("categories", null, contentValue7);

        ContentValues contentValue8 = new ContentValues();
        contentValue8.put("category_name", "Insurance");
        contentValue8.put("category_color", "5d8aa8");
        db.insert("categories", null, contentValue8);

        ContentValues contentValue9 = new ContentValues();
        contentValue9.put("category_name", "Recreation");
        contentValue9.put("category_color", "b94e48");
        db.insert("categories", null, contentValue9);

        ContentValues contentValue10 = new ContentValues();
        contentValue10.put("category_name", "Personal");
        contentValue10.put("category_color", "ff77ff");
        db.insert("categories", null, contentValue10);

        ContentValues contentValue11 = new ContentValues();
        contentValue11.put("category_name", "Other");
        contentValue11.put("category_color", "ffe4e1");
        db.insert("categories", null, contentValue11);
    }

    /**
     * Runs when the stored schema version is below 2, whatever that version is. It rebuilds
     * settings with ads off and makes sure categories and fk_category_id exist. It then inserts
     * the eleven seed categories whether or not the table already held rows, so existing names can
     * appear twice.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping the table discards any stored settings before one fresh row is written.
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("create table IF NOT EXISTS settings (disp_ads integer default 1, extra_cats integer default 0)");
        ContentValues contentValue = new ContentValues();
        contentValue.put("disp_ads", "0");
        contentValue.put("extra_cats", "0");
        db.insert("settings", null, contentValue);

        db.execSQL("create table IF NOT EXISTS categories (category_id integer primary key, category_name text,  category_color text)");

        try
        {
            // ALTER TABLE throws if the column already exists; the exception is swallowed so the
            // upgrade carries on to the seed inserts.
            db.execSQL("ALTER TABLE budget ADD COLUMN fk_category_id int default 0");
        }
        catch(Exception ignored){}

        try
        {
            ContentValues contentValue1 = new ContentValues();
            contentValue1.put("category_name", "Giving");
            contentValue1.put("category_color", "00ffff");
            // db.insert reports failures by returning -1 rather than throwing, so this catch only
            // sees other errors.
            db.insert("categories", null, contentValue1);

            ContentValues contentValue2 = new ContentValues();
            contentValue2.put("category_name", "Savings");
            contentValue2.put("category_color", "ffcc00");
            db.insert("categories", null, contentValue2);

            ContentValues contentValue3 = new ContentValues();
            contentValue3.put("category_name", "Food");
            contentValue3.put("category_color", "e0b0ff");
            db.insert("categories", null, contentValue3);

            ContentValues contentValue4 = new ContentValues();
            contentValue4.put("category_name", "Utilities");
            contentValue4.put("category_color", "f28500");
            db.insert("categories", null, contentValue4);

            ContentValues contentValue5 = new ContentValues();
            contentValue5.put("category_name", "Housing");
            contentValue5.put("category_color", "66023c");
            db.insert("categories", null, contentValue5);

            ContentValues contentValue6 = new ContentValues();
            contentValue6.put("category_name", "Transport");
            contentValue6.put("category_color", "836953");
            db.insert("categories", null, contentValue6);

            ContentValues contentValue7 = new ContentValues();
            contentValue7.put("category_name", "Health");
            contentValue7.put("category_color", "318ce7");
            db.insert("categories", null, contentValue7);

            ContentValues contentValue8 = new ContentValues();
            contentValue8.put("category_name", "Insurance");
            contentValue8.put("category_color", "5d8aa8");
            db.insert("categories", null, contentValue8);

            ContentValues contentValue9 = new ContentValues();
            contentValue9.put("category_name", "Recreation");
            contentValue9.put("category_color", "b94e48");
            db.insert("categories", null, contentValue9);

            ContentValues contentValue10 = new ContentValues();
            contentValue10.put("category_name", "Personal");
            contentValue10.put("category_color", "ff77ff");
            db.insert("categories", null, contentValue10);

            ContentValues contentValue11 = new ContentValues();
            contentValue11.put("category_name", "Other");
            contentValue11.put("category_color", "ffe4e1");
            db.insert("categories", null, contentValue11);
        }
        catch(Exception ignored){}

    }

    /**
     * Left empty, so nothing extra runs each time a connection is opened.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
