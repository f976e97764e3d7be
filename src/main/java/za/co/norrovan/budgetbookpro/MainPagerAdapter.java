/*
 * Supplies the main pager's pages by position (summary, income, expenses, charts) and reports the
 * page count given to its constructor.
 */
package za.co.norrovan.budgetbookpro;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    int pageCount;

    public MainPagerAdapter(android.support.v4.app.FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {

        android.support.v4.app.Fragment fragment = null;

        // Positions above 3 yield null, so pageCount must not exceed 4.
        switch (position) {
            case 0:
                fragment = new SummaryFragment();
                break;
            case 1:
                fragment = new IncomeFragment();
                break;
            case 2:
                fragment = new ExpensesFragment();
                break;
            case 3:
                fragment = new ChartsFragment();
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

}
