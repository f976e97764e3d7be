/*
 * Hosts a tabbed chart area. onCreateView inflates the layout and keeps it in rootView. setupTabs
 * later fills the TabLayout with four tabs and binds a ViewPager through ChartsPagerAdapter,
 * linking tab and page selection both ways. setupTabs runs from onActivityCreated when
 * MainActivity.bigScreen is set, and each time the fragment becomes visible to the user, so
 * rootView must already be inflated before either path calls it. Hiding the fragment's menu
 * detaches and reattaches the fragment, which rebuilds its view.
 */
package za.co.norrovan.budgetbookpro;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ChartsFragment extends android.support.v4.app.Fragment {

    /**
     * Set in onCreateView and read by setupTabs; it is null until the view has been inflated.
     */
    View rootView;
    private boolean tabsInitialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(R.layout.charts_layout, container, false);
        return rootView;
    }

    public void setupTabs() {
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.charts_tab_layout);

        // Tabs are cleared first because setupTabs can run many times; without this, each
        // visibility change would append four more tabs.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("TOTAL"));
        tabLayout.addTab(tabLayout.newTab().setText("MONTHLY"));
        tabLayout.addTab(tabLayout.newTab().setText("DAILY"));
        tabLayout.addTab(tabLayout.newTab().setText("LEGEND"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.charts_pager);

        // The page count is taken from the tab count (four here), so pages and tabs stay in step
        // by index.
        final ChartsPagerAdapter pagerAdapter = new ChartsPagerAdapter(getActivity().getSupportFragmentManager(), tabLayout.getTabCount());
        // A limit of 3 with four pages keeps every page alive, so swiping between them does not
        // recreate the chart fragments.
        pager.setOffscreenPageLimit(3);
        try {
            pager.setAdapter(pagerAdapter);
        } catch (Exception e) { }

        pager.setCurrentItem(0);
        // Listeners left by an earlier setupTabs call are removed before the new one is added, so
        // a single tab-layout listener follows page swipes.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab taps move the pager, and the page-change listener above moves the tabs, so the two
        // selections mirror each other.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }
        });

        // A TabLayout's first child is the strip that holds the tab views; when it is a
        // LinearLayout, a 2-by-1 pixel drawable in the separator color is drawn between tabs,
        // inset by 10 pixels.
        View root_tabs = tabLayout.getChildAt(0);
        if(root_tabs instanceof LinearLayout){
            ((LinearLayout)root_tabs).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.seperator));
            drawable.setSize(2, 1);
            ((LinearLayout)root_tabs).setDividerPadding(10);
            ((LinearLayout)root_tabs).setDividerDrawable(drawable);
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        if (!visible) {
            // Detaching then attaching in one transaction destroys and recreates this fragment's
            // view, so the next display starts from a freshly inflated layout.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a big screen the tabs are built as soon as the activity exists; setUserVisibleHint
        // builds them again whenever the page is shown.
        if(MainActivity.bigScreen) {
            setupTabs();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only becoming visible triggers work; being hidden does nothing here.
        if (isVisibleToUser) {
            if(!MainActivity.bigScreen) {
                // Single pane with ads on asks MainActivity for the charts ad ("2") before the
                // tabs are rebuilt.
                if (MainActivity.adsEnabled == 1) {
                    ((MainActivity) MainActivity.appContext).showFullScreenAd("2");
                }
            }
            setupTabs();
        }
    }
    
    @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
