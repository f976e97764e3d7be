package za.co.norrovan.budgetbookpro;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Charts page with four tabs, TOTAL, MONTHLY, DAILY and LEGEND, each backed by a
 * ChartsPagerAdapter page.
 */
public class ChartsFragment extends android.support.v4.a.i {

    View rootView;
    private boolean tabsInitialized = false;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        rootView = inflater.inflate(R.layout.charts_layout, container, false);
        return rootView;
    }

    /**
     * Runs in dual pane after activity creation and again whenever the page becomes visible, so it
     * must tolerate repeat runs on the same view.
     */
    public void setupTabs() {
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.charts_tab_layout);

        tabLayout.b();
        tabLayout.a(tabLayout.a().a("TOTAL"));
        tabLayout.a(tabLayout.a().a("MONTHLY"));
        tabLayout.a(tabLayout.a().a("DAILY"));
        tabLayout.a(tabLayout.a().a("LEGEND"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.charts_pager);

        // The child pager's page count follows the tab count, 4 here.
        final ChartsPagerAdapter pagerAdapter = new ChartsPagerAdapter(i().f(), tabLayout.getTabCount());
        // A limit of 3 keeps all four chart pages alive while one is shown.
        pager.setOffscreenPageLimit(3);
        try {
            pager.setAdapter(pagerAdapter);
        } catch (Exception e) { }

        pager.setCurrentItem(0);
        pager.a(new TabLayout.f(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.b() {
            @Override
            public void a(TabLayout.e tab) {
                pager.setCurrentItem(tab.c());
            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {
                pager.setCurrentItem(tab.c());
            }
        });

        // When the tab strip is a LinearLayout, a divider is drawn between tabs only. It is 2 px
        // wide and 1 px tall, with 10 px padding at each end.
        View root_tabs = tabLayout.getChildAt(0);
        if(root_tabs instanceof LinearLayout){
            ((LinearLayout)root_tabs).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(j().getColor(R.color.seperator));
            drawable.setSize(2, 1);
            ((LinearLayout)root_tabs).setDividerPadding(10);
            ((LinearLayout)root_tabs).setDividerDrawable(drawable);
        }
    }

    @Override
    public void c(final boolean visible) {
        if (!visible) {
            k().a().b(this).c(this).c();
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Only dual pane sets up tabs here; single pane waits until the page becomes visible.
        if(MainActivity.dualPane) {
            setupTabs();
        }
    }

    @Override
    public void e(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if(!MainActivity.dualPane) {
                // Single pane in refresh mode 1 asks MainActivity to refresh page "2" before the
                // tabs are rebuilt.
                if (MainActivity.pageRefreshMode == 1) {
                    ((MainActivity) (Activity) MainActivity.mainContext).refreshPage("2");
                }
            }
            setupTabs();
        }
    }
    
    @Override
   public void r() {
      super.r();
   }
}
