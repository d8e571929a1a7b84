/*
 * Rows show each category's reference and name with a checkbox. The tick comes from the adapter's
 * own selected list, not from the view, so ticks stay right as rows scroll and are reused.
 * Selection is matched by category id, and the same list object is handed to the fragment after
 * every change.
 */
package com.drasato.jurnalumumakuntansi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasato.jurnalumumakuntansi.R;
import com.drasato.jurnalumumakuntansi.fragment.LabaRugiFragment;
import com.drasato.jurnalumumakuntansi.model.Category;

import java.util.ArrayList;

/**
 * Checkbox list of categories. Each toggle sends the ticked entries to LabaRugiFragment as the
 * profit/loss selection, which lasts as long as the adapter.
 */
public class ProfitLossCategoryAdapter extends BaseAdapter {

    private class CategoryRowHolder {
        TextView numberView, accountNameView;
        CheckBox checkBox;
        LinearLayout rowLayout;

        public CategoryRowHolder() {
        }
    }

    private Context context;
    private ArrayList<Category> items;
    /**
     * Holds copies of the ticked categories, built from each row's fields; it starts empty, so
     * every box begins unticked.
     */
    private ArrayList<Category> selected = new ArrayList<>();


    /**
     * The resource id parameter is not stored; the category list is kept by reference.
     */
    public ProfitLossCategoryAdapter(Context context, int textViewResourceId,
                            ArrayList<Category> objects) {
        this.context = context;
        this.items = objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryRowHolder holder;
        // A new row is inflated with no parent and its holder saved as the tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            holder = new CategoryRowHolder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.listview_kategori_labarugi, null);
            holder.accountNameView = (TextView) convertView.
                    findViewById(R.id.lvtv_akunledges);
            holder.numberView = (TextView) convertView.
                    findViewById(R.id.lvtv_noledges);
            holder.checkBox = (CheckBox) convertView.
                    findViewById(R.id.cb_pilihbukubesar);
            holder.rowLayout = convertView.
                    findViewById(R.id.linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (CategoryRowHolder) convertView.getTag();
        }

        // Declared final so the listener below can read it when the box is later toggled.
        final Category data = items.get(position);

        // Even positions get the divider colour and odd ones white.
        if (position % 2 == 0) {
            holder.rowLayout.setBackgroundColor(context.getResources().getColor(R.color.divider));
        } else {
            holder.rowLayout.setBackgroundColor(Color.WHITE);
        }

        holder.accountNameView.setText(data.getName());
        holder.numberView.setText(data.getRef());
        // The old listener is dropped before the box shows this category's tick, so a recycled row
        // neither keeps nor reports the state of the category it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected(data.getId()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {

                String category = data.getName();
                int categoryId = data.getId();

                // Ticking adds a new Category with the same fields; clearing removes entries by
                // id, since the list holds copies and not the row's own object.
                if (compoundButton.isChecked()) {
                    selected.add(new Category(categoryId,category, data.getRef(),
                            data.getType(),data.getIcon(),data.getDescription()));
                } else {
                    // Matches on id because the stored entries are separate objects from the items
                    // in the list.
                    for(int i = 0 ; i<selected.size(); i++){
                        if(selected.get(i).getId() == categoryId){
                            selected.remove(i);
                        }
                    }
                }

                // Pass the current selection on to the profit/loss screen
                LabaRugiFragment.instance.setCategories(selected);

            }
        });

        return convertView;
    }

    /**
     * Scans the whole selection by id; on an empty selection it returns false, so the box shows
     * unticked.
     */
    private boolean isSelected(int categoryId) {
        for (Category category : selected) {
            if (category.getId() == categoryId) {
                return true;
            }
        }
        return false;
    }


}
