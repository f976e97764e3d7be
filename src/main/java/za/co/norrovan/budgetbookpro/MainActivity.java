/*
 * Hosts the main screen and keeps app-wide state in static fields: the database, analytics, the
 * billing helper, and two flags for ads and extra labels. onCreate loads the flags from stored
 * settings and builds either a tabbed pager or, for the big-screen layout, four fixed panels.
 * onStart creates the billing helper and, once setup succeeds, queries owned products; the
 * listener for that query rewrites both flags and their stored settings. Menu actions open a
 * rating dialog, a share chooser or a purchase flow whose result also updates the flags, and
 * onActivityResult passes results to the billing helper first.
 */
package za.co.norrovan.budgetbookpro;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import za.co.norrovan.budgetbookpro.billing.BillingHelper;
import za.co.norrovan.budgetbookpro.billing.BillingResult;
import za.co.norrovan.budgetbookpro.billing.Inventory;
import za.co.norrovan.budgetbookpro.billing.Purchase;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to the epoch-millisecond time each time onCreate runs.
     */
    static Long startTime;
    /**
     * Set to the current activity in onCreate; the static helpers below use it, so they must not
     * run before the first onCreate.
     */
    static Context appContext;

    static ItemsActivity itemEditor;
    static BillingHelper billing;
    static BudgetDatabase database;
    static FirebaseAnalytics analytics;
    /**
     * Passed as the extra product list to queryInventoryAsync in onStart; it starts empty.
     */
    static ArrayList<String> skuList = new ArrayList<String>();


    /**
     * 1 means ads are shown and 0 means they are not; it mirrors the stored disp_ads setting,
     * which disableAds and enableAds update together with this field.
     */
    static int adsEnabled = 1;
    /**
     * 1 when the extra-labels product is owned and 0 otherwise; it mirrors the stored extra_cats
     * setting.
     */
    static int extraLabelsEnabled = 0;

    /**
     * True when the inflated layout contains a big_screen view; recomputed in both onCreate and
     * onResume.
     */
    static boolean bigScreen = false;

    /**
     * Product ids that are compared with purchased and owned SKUs and handed to
     * launchPurchaseFlow.
     */
    static String removeAdsSku = "removeads";
    static String extraLabelsSku = "extralabels";

    public static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate application")
                .setMessage("Please take some time to rate this app or give a review in the Play Store")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String storeLink = context.getPackageName();
                        // Tries the market: URI first so the store app opens; if no activity can
                        // handle it, ActivityNotFoundException falls back to the web listing for
                        // the same package name.
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + storeLink)));
                        } catch (ActivityNotFoundException activityNotFound) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + storeLink)));
                        }
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }

    /**
     * Each of these four helpers opens its own BudgetDatabase on appContext, writes one setting,
     * closes it, then updates the static flag, so the stored value and the field stay in step.
     */
    public static void disableAds() {
        BudgetDatabase database = new BudgetDatabase(appContext);
        database.setDisplayAds(0);
        database.close();

        adsEnabled = 0;
    }

    public static void enableAds() {
        BudgetDatabase database = new BudgetDatabase(appContext);
        database.setDisplayAds(1);
        database.close();

        adsEnabled = 1;
    }

    public static void enableExtraLabels() {
        BudgetDatabase database = new BudgetDatabase(appContext);
        database.setExtraCats(1);
        database.close();

        extraLabelsEnabled = 1;
    }

    public static void disableExtraLabels() {
        BudgetDatabase database = new BudgetDatabase(appContext);
        database.setExtraCats(0);
        database.close();

        extraLabelsEnabled = 0;
    }

    /**
     * Does nothing when ads are disabled. Otherwise it shows a non-cancelable progress dialog,
     * loads an interstitial and shows it once loaded, dismissing the dialog on load or on failure.
     * An option of "1" selects the month ad unit and "2" selects the charts ad unit.
     */
    public void showFullScreenAd(String option) {
        if (adsEnabled == 1) {

            // The dialog and the ad are built on appContext, so onCreate must already have run for
            // the activity that is showing.
            final ProgressDialog progressDialog = new ProgressDialog(appContext);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.show();

            final InterstitialAd interstitialAd = new InterstitialAd(appContext);

            if (option.equals("1")) {
                interstitialAd.setAdUnitId(appContext.getString(R.string.month_full));
            }
            if (option.equals("2")) {
                interstitialAd.setAdUnitId(appContext.getString(R.string.charts_full));
            }

            interstitialAd.loadAd(new AdRequest.Builder().build());

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitialAd.isLoaded()) {
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    progressDialog.dismiss();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

            });
        }
    }

    /**
     * Puts a fresh summary, income, expenses and charts fragment into the four panel containers in
     * one transaction, replacing whatever was there. It does the same work as the big-screen
     * branch of onCreate and needs those containers in the current layout.
     */
    public void addPanelFragments() {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        SummaryFragment summaryFragment = new SummaryFragment();
        IncomeFragment incomeFragment = new IncomeFragment();
        ExpensesFragment expensesFragment = new ExpensesFragment();
        ChartsFragment chartsFragment = new ChartsFragment();

        fragmentManager.replace(R.id.summary, summaryFragment);
        fragmentManager.replace(R.id.income, incomeFragment);
        fragmentManager.replace(R.id.expenses, expensesFragment);
        fragmentManager.replace(R.id.chart, chartsFragment);

        fragmentManager.commit();
    }

    /**
     * Runs when a purchase flow ends. On success it logs a checkout event carrying the product id
     * and a content label, then applies the purchase: remove-ads turns ads off and extra-labels
     * turns labels on. Any exception, such as one from a null purchase, is swallowed, and the
     * flags stay as they were.
     */
    static BillingHelper.OnPurchaseFinishedListener purchaseListener =
            new BillingHelper.OnPurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                    try {
                        if (!result.isFailure() && result.isSuccess()) {
                            if (purchase.getSku().equals(removeAdsSku)) {

                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, removeAdsSku);
                                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
                                        "Remove Ads Purchase");
                                analytics.logEvent(FirebaseAnalytics.Event.CHECKOUT_PROGRESS,
                                        params);

                                disableAds();
                            }

                            if (purchase.getSku().equals(extraLabelsSku)) {

                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, extraLabelsSku);
                                params.putString(FirebaseAnalytics.Param
                                        .CONTENT_TYPE, "Custom Labels Purchase");
                                analytics.logEvent(FirebaseAnalytics.Event.CHECKOUT_PROGRESS,
                                        params);

                                enableExtraLabels();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };


    /**
     * Whenever the query does not fail, sets both flags from the owned products: ads go off if
     * remove-ads is owned and on otherwise, and extra labels go on if that product is owned and
     * off otherwise. A failed query leaves both flags and their stored settings untouched, and any
     * exception is swallowed.
     */
    static BillingHelper.OnInventoryListener inventoryListener =
            new BillingHelper.OnInventoryListener() {
                @Override
                public void onInventoryLoaded(BillingResult result, Inventory inv) {
                    try {
                        if (!result.isFailure()) {
                            if (inv.getOwnedSkus().contains(removeAdsSku)) {
                                disableAds();
                            } else {
                                enableAds();
                            }

                            if (inv.getOwnedSkus().contains(extraLabelsSku)) {
                                enableExtraLabels();
                            } else {
                                disableExtraLabels();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees the result first; only results it does not handle reach the
        // default processing.
        if (!billing.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        startTime = Calendar.getInstance().getTimeInMillis();

        itemEditor = new ItemsActivity();
        database = BudgetDatabase.getInstance(this);

        final Map<String, String> settings = database.getSettings();

        // Integer.valueOf throws if the disp_ads or extra_cats setting is missing or not a number,
        // so both must already be stored by the time this runs.
        adsEnabled = Integer.valueOf(settings.get("disp_ads"));
        extraLabelsEnabled = Integer.valueOf(settings.get("extra_cats"));

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The static helpers and listeners use this activity as appContext, and showFullScreenAd
        // shows its dialog and ad on it.
        appContext = this;


        // The layout variant decides the mode: only a layout containing a big_screen view gets the
        // four-panel arrangement.
        if (findViewById(R.id.big_screen) != null) {
            bigScreen = true;
        } else {
            bigScreen = false;
        }

        if (!bigScreen) {
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            // Four tabs are added in the order summary, income, expenses, charts; the tab listener
            // below maps tab position n to pager page n.
            View tabCustomView = getLayoutInflater().inflate(R.layout.summary_tab, null);
            tabCustomView.findViewById(R.id.icon).setBackgroundResource(R.drawable.sum3);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustomView));

            tabCustomView = getLayoutInflater().inflate(R.layout.income_tab, null);
            tabCustomView.findViewById(R.id.icon).setBackgroundResource(R.drawable.down);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustomView));

            tabCustomView = getLayoutInflater().inflate(R.layout.expenses_tab, null);
            tabCustomView.findViewById(R.id.icon).setBackgroundResource(R.drawable.up);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustomView));

            tabCustomView = getLayoutInflater().inflate(R.layout.charts_tab, null);
            tabCustomView.findViewById(R.id.icon).setBackgroundResource(R.drawable.sum3);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustomView));

            final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
            final MainPagerAdapter adapter =
                    new MainPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            // An offscreen limit of 4 keeps all four pages alive around the current one, so
            // switching tabs does not recreate them.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(adapter);
            // Swiping pages updates the selected tab, and the tab listener below moves the pager,
            // so each one follows the other.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
            });


            // The tab strip is taken to be the TabLayout's first child; the instanceof check skips
            // the divider styling if it is not a LinearLayout.
            View tabStrip = tabLayout.getChildAt(0);

            if (tabStrip instanceof LinearLayout) {
                // Show dividers between the tabs.
                ((LinearLayout) tabStrip).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                // The divider Drawable.
                GradientDrawable border = new GradientDrawable();
                // Border color.
                border.setColor(getResources().getColor(R.color.seperator));
                // Border thickness.
                border.setSize(2, 1);

                // Sets the padding above and below the divider.
                ((LinearLayout) tabStrip).setDividerPadding(10);
                // Sets the new Drawable as the divider.
                ((LinearLayout) tabStrip).setDividerDrawable(border);

            }
        } else {
            // In the big-screen layout all four panels are shown at once, each in its own
            // container.
            FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();

            SummaryFragment summaryFragment = new SummaryFragment();
            IncomeFragment incomeFragment = new IncomeFragment();
            ExpensesFragment expensesFragment = new ExpensesFragment();
            ChartsFragment chartsFragment = new ChartsFragment();

            fragmentManager.replace(R.id.summary, summaryFragment);
            fragmentManager.replace(R.id.income, incomeFragment);
            fragmentManager.replace(R.id.expenses, expensesFragment);
            fragmentManager.replace(R.id.chart, chartsFragment);

            fragmentManager.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Pops one entry from the framework fragment manager's back stack when it has any.
                FragmentManager fm = getFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
                break;

            case R.id.rate:
                showRateDialog(appContext);

                break;

            case R.id.app_bar_share:
                try {
                    // The share text links to the store web page for this package, and any failure
                    // to start the chooser is ignored.
                    String item_id = appContext.getPackageName();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "\nCheck out this application\n\n"
                                    + "https://play.google.com/store/apps/details?id="
                                    + item_id + "\n\n");
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) { }
                break;

            case R.id.remove_ads:
                try {
                    // An adsEnabled value of 0 means remove-ads is already in effect, so only a
                    // toast is shown instead of a purchase.
                    if (adsEnabled == 0) {
                        Toast
                                .makeText(appContext, R
                                                .string.AdsDisabled,
                                        Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (billing != null) {
                            billing.resetAsyncState();
                        }

                        // Request code 10001 marks the remove-ads flow and 10002 the extra-labels
                        // flow when results return through onActivityResult; both report to
                        // purchaseListener.
                        billing.launchPurchaseFlow(MainActivity.this, removeAdsSku, 10001,
                                MainActivity.purchaseListener,
                                removeAdsSku);
                    }
                } catch (Exception e) {
                    Log.d("ERROR", "" + e);
                }
                break;

            case R.id.custom_cats:
                try {
                    // The labels are already unlocked, so a toast is shown instead of buying
                    // again.
                    if (extraLabelsEnabled == 1) {
                        Toast
                                .makeText(appContext, R
                                                .string.CatsEnabled,
                                        Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if (billing != null) {
                            billing.resetAsyncState();
                        }

                        billing.launchPurchaseFlow(MainActivity.this, extraLabelsSku, 10002,
                                MainActivity.purchaseListener,
                                extraLabelsSku);
                    }

                } catch (Exception e) {
                    Log.d("ERROR", "" + e);
                }

                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks the layout on resume so that bigScreen matches the layout currently inflated.
        if (findViewById(R.id.big_screen) != null) {
            bigScreen = true;
        } else {
            bigScreen = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        String billingKey = "YOUR_BASE64_PUBLIC_KEY";

        // Each start creates a new helper that replaces the static one. The inventory query runs
        // only after setup succeeds and while no other async operation is running.
        billing = new BillingHelper(this, billingKey);

        billing.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    if (billing.isSetupDone() && !billing.isAsyncInProgress()) {
                        // The query reports to inventoryListener, which writes both flags and
                        // their stored settings.
                        billing.queryInventoryAsync(true, skuList, inventoryListener);
                    }
                }
            }
        });
    }
}
