/*
 * Shows an order's products in a RecyclerView, one row per Product, with name, quantity, unit
 * price and total, and colours each row by its delivery status. The list type given at
 * construction decides which touch handlers each row gets when it is bound. The offline type wires
 * row clicks and delete clicks; the online type wires delete clicks, plus long clicks on
 * undelivered rows. Callers register the three listener interfaces through the setters, and the
 * click handlers call them directly. The listeners a list type uses must therefore be set before
 * its rows can be touched.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.Utils.Utils;
import com.renmebex.restowiseclient.helper.OnMenuItemClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemDeleteClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemLongClickListener;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.List;

public class OrderedProductsAdapter extends RecyclerView.Adapter<OrderedProductsAdapter.ViewHolder> {

    Context mContext;
    /**
     * Compared against Utils.OFFLINE_LIST_TYPE and Utils.ONLINE_LIST_TYPE in onBindViewHolder; any
     * other value binds rows with no listeners at all.
     */
    int listType = 0;
    private List<Product> mFilteredList;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuItemDeleteClickListener onMenuItemDeleteClickListener;
    private OnMenuItemLongClickListener onMenuItemLongClickListener;

    public OrderedProductsAdapter(Context context, List<Product> products, int listType) {
        // The caller's list is kept by reference, so later changes to it reach the rows only after
        // the caller notifies the adapter.
        mFilteredList = products;
        mContext = context;
        this.listType = listType;

        Log.d("In OrderProductsAdapter", ".");

    }


    @Override
    public OrderedProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ordered_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderedProductsAdapter.ViewHolder holder, final int position) {

        Log.d("productsData", mFilteredList.get(position).getName());

        holder.product_name.setText(mFilteredList.get(position).getName());
        // Numbers are turned into text by string concatenation, so setText receives a String
        // rather than an int, which it would read as a resource id.
        holder.quantity.setText(mFilteredList.get(position).getQuantity() + "");
        holder.productMRP.setText(mFilteredList.get(position).getPrice() + "");
        holder.totalAmt.setText(mFilteredList.get(position).getTotalPrice() + "");


        // Delivery status 1 turns the row green and 2 turns it yellow, and both hide the delete
        // button. Any other value, such as 0, leaves the row transparent with the delete button
        // shown. Each branch sets both properties because holders are recycled and would otherwise
        // keep a previous row's colour or visibility.
        if (mFilteredList.get(position).getIsDelivered() == 1) {

            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.green));
            holder.btnDeleteProduct.setVisibility(View.INVISIBLE);

        } else if (mFilteredList.get(position).getIsDelivered() == 2) {

            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
            holder.btnDeleteProduct.setVisibility(View.INVISIBLE);

        } else {

            holder.btnDeleteProduct.setVisibility(View.VISIBLE);
            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transpernt));

        }


        // Stores the product's server id on the row view as its tag.
        holder.menuItemLayout.setTag(mFilteredList.get(position).getServerProductId());

        if (listType == Utils.OFFLINE_LIST_TYPE) {

            // When clicked, the handler reads the list at the position captured at bind time and
            // passes that Product to the registered listener.
            View.OnClickListener itemClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    System.out.println("feedItem.getId() :: " + mFilteredList.get(position).getServerProductId());
                    onMenuItemClickListener.onItemClick(mFilteredList.get(position));

                }
            };

            holder.menuItemLayout.setOnClickListener(itemClickListener);


            // The delete handler is attached even on delivered rows, but there the button is
            // INVISIBLE, and an invisible view receives no taps.
            View.OnClickListener deleteClickLister = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    System.out.println("feedItem.getId() :: " + mFilteredList.get(position).getServerProductId());
                    onMenuItemDeleteClickListener.onItemClick(mFilteredList.get(position));

                }
            };

            holder.btnDeleteProduct.setOnClickListener(deleteClickLister);


        } else if (listType == Utils.ONLINE_LIST_TYPE) {

            View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    onMenuItemLongClickListener.onItemLongClicked(mFilteredList.get(position));
                    // Returning true marks the long press as consumed, so no ordinary click
                    // follows it.
                    return true;
                }

            };


            View.OnClickListener deleteClickLister = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    System.out.println("feedItem.getId() :: " + mFilteredList.get(position).getServerProductId());
                    onMenuItemDeleteClickListener.onItemClick(mFilteredList.get(position));

                }
            };

            // Only undelivered items can be long-clicked; clear any listener left by a recycled holder
            if (mFilteredList.get(position).getIsDelivered() == 0) {

                holder.menuItemLayout.setOnLongClickListener(itemLongClickListener);
            } else {

                holder.menuItemLayout.setOnLongClickListener(null);
            }

            holder.btnDeleteProduct.setOnClickListener(deleteClickLister);
        }

    }


    @Override
    public int getItemCount() {

        // The row count follows the list's current size.
        return mFilteredList.size();
    }


    public void setOnItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnItemDeleteClickListener(OnMenuItemDeleteClickListener onMenuItemDeleteClickListener) {
        this.onMenuItemDeleteClickListener = onMenuItemDeleteClickListener;
    }

    public void setOnMenuItemLongClickListener(OnMenuItemLongClickListener onMenuItemLongClickListener) {

        this.onMenuItemLongClickListener = onMenuItemLongClickListener;
    }

    /**
     * Holds one row's views, looked up once when the layout is inflated, so rebinding a recycled
     * row does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * btnDeleteProduct is a TextView that acts as a button; its visibility and click handler
         * are set per row in onBindViewHolder.
         */
        TextView product_name, quantity, productMRP, totalAmt, btnDeleteProduct;
        LinearLayout menuItemLayout;

        public ViewHolder(View view) {

            super(view);
            product_name = view.findViewById(R.id.invoiceproductname);
            quantity = view.findViewById(R.id.invoicequantity);
            productMRP = view.findViewById(R.id.invoiceProducrMRP);
            totalAmt = view.findViewById(R.id.prodamount_val_row1_value);
            menuItemLayout = view.findViewById(R.id.menuItemLayout);
            btnDeleteProduct = view.findViewById(R.id.btnDeleteProduct);

        }
    }
}
