/*
 * Binds Category objects to stock one-line Android rows and narrows them by a text query. Two
 * lists work together. catList stays the full source that each filter pass reads. mFilteredList is
 * what binding and counting read, so a filter result replaces the visible rows without losing the
 * others. Both start as the same list, so every category shows until the first filter pass.
 */
package com.renmebex.restowiseclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renmebex.restowiseclient.helper.OnCategoryClickListener;
import com.renmebex.restowiseclient.pojo.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists menu categories by name. A tap on a row hands its Category to the OnCategoryClickListener.
 * Rows can be narrowed by name through getFilter.
 */
public class ItemCategoriesAdapter extends RecyclerView.Adapter<ItemCategoriesAdapter.MyViewHolder> implements Filterable {
    /**
     * Full source list, only read here, so each query filters all categories rather than the
     * previous result.
     */
    private List<Category> catList;
    /**
     * Rows now shown; positions given to onBindViewHolder and getItemCount index into this list.
     */
    private List<Category> mFilteredList;
    private OnCategoryClickListener onItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public ItemCategoriesAdapter(List<Category> catList) {
        this.catList = catList;
        this.mFilteredList = catList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Category category = mFilteredList.get(position);
        holder.textView.setText(category.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the listener field at tap time, so setOnItemClickListener must have been
                // called before a row is tapped.
                onItemClickListener.onItemClick(category);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Category> filteredList = new ArrayList<>();
                for (Category category : catList) {
                    // Both sides are lowercased, so case is ignored: the query "SAL" keeps
                    // "Salads" and "Cold Salads". An empty query is contained in every name, so it
                    // brings all rows back.
                    if (category.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredList.add(category);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Called after performFiltering with its result, which replaces the shown list in
                // full; notifyDataSetChanged then redraws every row.
                mFilteredList = (List<Category>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
