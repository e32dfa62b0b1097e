/*
 * Binds Group objects to stock one-line Android rows and filters them by a typed query. groupList
 * is the untouched source for each filter pass. mFilteredList is the view the adapter binds and
 * counts, and a filter pass replaces it. Both fields point at the same list at construction, so
 * all groups are visible until a query is applied.
 */
package com.renmebex.restowiseclient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.renmebex.restowiseclient.helper.OnGroupClickListener;
import com.renmebex.restowiseclient.pojo.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists menu groups by name. A tap on a row hands its Group to the OnGroupClickListener.
 * Rows can be narrowed by name through getFilter.
 */
public class ItemGroupsAdapter extends RecyclerView.Adapter<ItemGroupsAdapter.MyViewHolder> implements Filterable {
    /**
     * Source list, never reassigned here, so a new query is matched against all groups, not
     * against the last filtered set.
     */
    private List<Group> groupList;
    /**
     * Currently visible groups; row positions index into this list.
     */
    private List<Group> mFilteredList;
    private OnGroupClickListener onItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public ItemGroupsAdapter(List<Group> groupList) {
        this.groupList = groupList;
        this.mFilteredList = groupList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Held as final so the click handler keeps the group bound at this position.
        final Group group = mFilteredList.get(position);
        holder.textView.setText(group.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void setOnItemClickListener(OnGroupClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Group> filteredList = new ArrayList<>();
                for (Group group : groupList) {
                    // Case-insensitive substring match: "des" and "DES" both keep "Desserts". An
                    // empty query matches every name and restores the full list.
                    if (group.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                        filteredList.add(group);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the new list wholesale and redraws every row; the cast holds because
                // performFiltering always stores an ArrayList of Group.
                mFilteredList = (List<Group>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
