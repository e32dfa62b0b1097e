/*
 * Shows a ticket's ordered products in a RecyclerView as read-only rows. Each row is inflated from
 * tickets_records_products and filled with the product's name, quantity, unit price and total. The
 * adapter registers no listeners and keeps no per-row state beyond what it writes to the views on
 * each bind.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.List;

public class TicketsMenuOrdersAdapter extends RecyclerView.Adapter<TicketsMenuOrdersAdapter.ViewHolder> {

    Context mContext;
    private List<Product> mFilteredList;


    public TicketsMenuOrdersAdapter(Context context, List<Product> products) {
        // The list is kept by reference, not copied, and the row count follows its size.
        mFilteredList = products;
        mContext = context;
    }


    @Override
    public TicketsMenuOrdersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tickets_records_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TicketsMenuOrdersAdapter.ViewHolder holder, final int position) {
        // Every field is overwritten on each bind, so a recycled holder shows only the current
        // product. Numbers become text through string concatenation.
        holder.product_name.setText(mFilteredList.get(position).getName());
        holder.quantity.setText(mFilteredList.get(position).getQuantity() + "");
        holder.productMRP.setText(mFilteredList.get(position).getPrice() + "");
        holder.totalAmt.setText(mFilteredList.get(position).getTotalPrice() + "");
    }

    @Override
    public int getItemCount() {

        return mFilteredList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView product_name, quantity, productMRP, totalAmt;
        LinearLayout menuItemLayout;

        /**
         * Looks up the row views once per holder from the inflated layout.
         */
        public ViewHolder(View view) {

            super(view);
            product_name = view.findViewById(R.id.invoiceproductname);
            quantity = view.findViewById(R.id.invoicequantity);
            productMRP = view.findViewById(R.id.invoiceProducrMRP);
            totalAmt = view.findViewById(R.id.prodamount_val_row1_value);
            menuItemLayout = view.findViewById(R.id.menuItemLayout);
        }
    }
}
