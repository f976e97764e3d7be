/*
 * Loads every category from MainActivity.database into a legend list, and edits or deletes one
 * category by id. Like ItemsActivity, its methods run on fresh instances created by LegendAdapter
 * and by this class itself. After a successful change, a new instance reloads the list from the
 * parent of the row view the action started on. The edit dialog reads and writes colors as six hex
 * digits without a leading "#".
 */
package za.co.norrovan.budgetbookpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import com.larswerkman.holocolorpicker.ColorPicker;

public class LegendsActivity extends Activity {

    ArrayList<LegendItem> legends;
    public void loadLegends(Context context, View root){

        // On a fresh instance legends is null, so clear throws and the exception is swallowed.
        try{
            legends.clear();
        }catch(Exception e){}

        legends = MainActivity.database.getAllCategories();
        // root is searched for legend_list, so it may be the list or any view that contains it.
        ListView legend_list = (ListView) root.findViewById(R.id.legend_list);
        legend_list.setAdapter(new LegendAdapter(context, R.layout.legend_view, legends));

    }

    public void showEditLegendDialog(final View view, int mode, int id){

        final Context con = view.getContext();
        // The dialog is pre-filled with the name, label_id and color from getCategory; "#" is
        // prepended to the stored color so Color.parseColor accepts it.
        final Map<String, String> i = MainActivity.database.getCategory(id);
        final Dialog dialog = new Dialog(con);
        dialog.setContentView(R.layout.add_label);
        dialog.setTitle("Edit Legend");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        final EditText name = (EditText) dialog.findViewById(R.id.LegendName);
        final ColorPicker color = (ColorPicker) dialog.findViewById(R.id.LegendColor);
        final EditText id_label = (EditText) dialog.findViewById(R.id.legend_id);

        name.setText(i.get("name"));
        id_label.setText(i.get("label_id"));
        String hex_code = "#"+i.get("color");
        color.setColor(Color.parseColor(hex_code));

        FloatingActionButton save = (FloatingActionButton) dialog.findViewById(R.id.add);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText name = (EditText) dialog.findViewById(R.id.LegendName);
                ColorPicker color = (ColorPicker) dialog.findViewById(R.id.LegendColor);
                EditText id_item = (EditText) dialog.findViewById(R.id.legend_id);
                String nameString = name.getText().toString();
                // The picker returns ARGB, so for 0xFF3366CC the format below stores "3366CC".
                int color_d = color.getColor();
                // RGB part of the color as six hex digits
                String hexColor = String.format("%06X", (0xFFFFFF & color_d));
                // The id is read back from the dialog field that was filled from label_id.
                Integer id_check = Integer.valueOf(id_item.getText().toString());

                boolean result = MainActivity.database.updateCategory(id_check,nameString,hexColor);
                // When the update reports failure, the dialog stays open.
                if(result){
                    LegendsActivity legendsActivity = new LegendsActivity();
                    // Reloads the list that holds the row that opened the dialog, using
                    // MainActivity.appContext.
                    legendsActivity.loadLegends(MainActivity.appContext, (View) view.getParent());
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

    public boolean deleteLegend(Context con, View view, Integer id){

        // The list is reloaded only when deleteCategory reports success.
        Boolean deleted = MainActivity.database.deleteCategory(id);
        if(deleted){
            LegendsActivity legendsActivity = new LegendsActivity();
            legendsActivity.loadLegends(MainActivity.appContext, (View) view.getParent());
        }

        return false;
    }
   @Override
   protected void onDestroy() {
       // Empties the legend list when the activity is torn down.
       legends.clear();
       super.onDestroy();
   }
}
