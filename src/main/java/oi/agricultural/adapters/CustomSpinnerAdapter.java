/*
 * Supplies the rows of a spinner whose items are CategorySpinnerModel objects, inflating
 * custom_spinner_item for each row. The closed spinner shows the item's category name in
 * text_spinner, while each drop-down row picks one of three TextViews from the item's grandparent
 * and parent ids, so categories appear at different depths. The label and tempValues fields are
 * overwritten on every call rather than kept per row.
 */
package oi.agricultural.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import oi.agricultural.karshikakeralam.R;

public class CustomSpinnerAdapter extends ArrayAdapter<CategorySpinnerModel> {


    /**
     * Same list handed to the superclass; the rows are read from here by index.
     */
    private ArrayList data;
    private TextView label;
    private LayoutInflater inflater;
    private CategorySpinnerModel tempValues = null;

    public CustomSpinnerAdapter(Activity activitySpinner, int textViewResourceId,
                                ArrayList objects   ) {
        super(activitySpinner, textViewResourceId, objects);

        data = objects;

        inflater = (LayoutInflater) activitySpinner
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {

        return getCustomView(position, parent);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = inflater.inflate(R.layout.custom_spinner_item, parent, false);
        tempValues = null;

        label = (TextView) row.findViewById(R.id.text_spinner);
        label.setVisibility(View.VISIBLE);

        try {
            // A position past the end of the list falls back to the first item.
            if (position < data.size()) {
                tempValues = (CategorySpinnerModel) data.get(position);
                label.setText(tempValues.getCategoryName());

            } else {
                tempValues = (CategorySpinnerModel) data.get(0);
                label.setText(tempValues.getCategoryName());
            }
        }catch (IndexOutOfBoundsException ie){
            ie.printStackTrace();
        }
        return row;
    }

    /**
     * Builds one drop-down row. Row views are never reused, since convertView is not passed in.
     */
    private View getCustomView(int position, ViewGroup parent) {
        View row = inflater.inflate(R.layout.custom_spinner_item, parent, false);
        tempValues = null;
        tempValues = (CategorySpinnerModel) data.get(position);

        // Both ids empty is tested first because "" is not "0" and would otherwise fall into the
        // grand-child branch. Example: grandparent "5" gives a grand-child row; grandparent "0"
        // with parent "3" gives a child row; both "0" gives a top-level row.
        if (tempValues.getGrandParentId().equals("")&&tempValues.getParentId().equals("")){
            label = row.findViewById(R.id.text_spinner);


        }else if(!tempValues.getGrandParentId().equals("0")){
            label = row.findViewById(R.id.text_spinner_grand_child);


        }else if (!tempValues.getParentId().equals("0")){
            label = row.findViewById(R.id.text_spinner_child);


        }else {
            label = row.findViewById(R.id.text_spinner);

        }
        label.setVisibility(View.VISIBLE);
        label.setText(tempValues.getCategoryName());
        return row;
    }
}
