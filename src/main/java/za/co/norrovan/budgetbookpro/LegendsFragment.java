/*
 * Fills the page's category list when the view is created and offers a dialog for adding
 * categories. A fresh LegendsActivity object loads the list into rootView, both at creation and
 * after each successful insert. The dialog turns the picked colour into six hex digits and stores
 * it with the typed name through MainActivity.database.insertCategory.
 */
package za.co.norrovan.budgetbookpro;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Page that lists categories with their colours. Adding a new one is offered only when
 * MainActivity.extraLabelsEnabled is 1.
 */
public class LegendsFragment extends Fragment
{
    private boolean shown = false;
    View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.legends_layout, container, false);
        rootView = v;

        // loadLegends is called on a plain new LegendsActivity instance with the app context and
        // this page's view; nothing starts it as an activity.
        LegendsActivity la = new LegendsActivity();
        la.loadLegends(MainActivity.appContext, rootView);

        final FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.label_fab);
        final ListView list = (ListView) v.findViewById(R.id.legend_list);
        // For any value other than 1, the button's visibility stays as the layout sets it and no
        // click listener is attached.
        if(MainActivity.extraLabelsEnabled == 1)
        {
            fab.setVisibility(View.VISIBLE);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddLegendDialog(v);
                }
            });


        }
        else
        {
            // Removes all list padding when no add button is offered.
            list.setPadding(0, 0, 0, 0);
        }

        return v;
    }

    public void showAddLegendDialog(View view)
    {
        final Dialog dialog = new Dialog(MainActivity.appContext);
        dialog.setContentView(R.layout.add_label);
        dialog.setTitle("Add Legend");

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        FloatingActionButton add = (FloatingActionButton) dialog.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText name = (EditText) dialog.findViewById(R.id.LegendName);

                ColorPicker cp = (ColorPicker) dialog.findViewById(R.id.LegendColor);

                int color = cp.getColor();

                // Masks off the alpha byte and prints the remaining 24 bits as six upper-case hex
                // digits with no '#': opaque 0xFF00B500 becomes "00B500".
                String hex = String.format("%06X", 0xFFFFFF & color);

                String LegendName = name.getText().toString();

                // On a false result the dialog stays open.
                boolean done = MainActivity.database.insertCategory(LegendName, hex);

                if (done) {
                    // Reloads the list into rootView so the new category appears.
                    LegendsActivity la = new LegendsActivity();
                    la.loadLegends(MainActivity.appContext, rootView);

                    dialog.dismiss();
                    dialog.cancel();

                }
            }
        });

        FloatingActionButton cancel = (FloatingActionButton) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                dialog.dismiss();
                dialog.cancel();

            }
        });

        dialog.show();
    }

    /**
     * Empty override with no super call, so the base Fragment menu-visibility handling does not
     * run.
     */
    @Override
    public void setMenuVisibility(final boolean visible)
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if(MainActivity.bigScreen)
        {

        }

        if(!shown)
        {

        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // shown tracks whether an activity is attached, not whether the page is visible.
        if(getActivity() != null) {

            shown = true;
        }
        else
        {
            shown = false;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }
}
