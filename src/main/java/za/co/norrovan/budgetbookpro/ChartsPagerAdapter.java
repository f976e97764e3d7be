/*
 * Supplies the chart pager's pages: positions 0 to 3 create a summary, monthly chart, daily chart
 * and legends fragment, and the page count is whatever the constructor was given.
 */
package za.co.norrovan.budgetbookpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ChartsPagerAdapter extends FragmentPagerAdapter {

    int pageCount;
    public ChartsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        switch (position) {

            case 0:
                fragment = new SummaryFragment();
                break;

            case 1:
                fragment = new MonthlyChartsFragment();
                break;

            case 2:
                fragment = new DailyChartsFragment();
                break;

            case 3:
                fragment = new LegendsFragment();
                break;

            // Positions outside 0 to 3 return null, so pageCount must not exceed 4 for every page
            // to have a fragment.
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
