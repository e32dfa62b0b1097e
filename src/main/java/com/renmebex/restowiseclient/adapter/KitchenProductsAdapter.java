/*
 * Lists order products for a kitchen display, with name, quantity and a background colour by
 * cooking status. Taps on two buttons go to two listeners set separately, one for delivered and
 * one for cook status. The constructor's list is shown in full with no filtering. At tap time each
 * handler looks up the product at the position captured when the row was bound and hands it to its
 * listener.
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
import com.renmebex.restowiseclient.helper.OnMenuItemClickListener;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.List;

public class KitchenProductsAdapter extends RecyclerView.Adapter<KitchenProductsAdapter.ViewHolder> {
    /**
     * The constructor's list, shown in full; every row and handler reads from it by position.
     */
    private List<Product> mFilteredList;
    Context mContext;

    public KitchenProductsAdapter(Context context, List<Product> prodList) {
        this.mFilteredList = prodList;
        mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kitchen_display, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.product_name.setText(mFilteredList.get(position).getName());
        holder.quantity.setText("" + mFilteredList.get(position).getQuantity());
        // The row, and both buttons below, are tagged with the server product id, so a view can be
        // mapped back to its server record.
        holder.menuItemLayout.setTag(mFilteredList.get(position).getServerProductId());

        // Status strings are compared exactly: "DONE" is green, "COOKING" is yellow, and anything
        // else, including "done" in lower case, is transparent.
        if (mFilteredList.get(position).getStatus().equals("DONE")) {
            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        } else if (mFilteredList.get(position).getStatus().equals("COOKING")) {
            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.yellow));
        } else {
            holder.menuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transpernt));

        }


        holder.btnDeliveredProduct.setTag(mFilteredList.get(position).getServerProductId());
        holder.btnCookStatusProduct.setTag(mFilteredList.get(position).getServerProductId());


        // The product is fetched when tapped, using the position from this bind, then passed to
        // the delivered listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("feedItem.gettickeyID() :: " + mFilteredList.get(position).getName());
                onDeliveredItemClickListener.onItemClick(mFilteredList.get(position));
            }
        };


        holder.btnDeliveredProduct.setOnClickListener(listener);


        // Same lookup, but passed to the cook-status listener instead.
        View.OnClickListener cookTimeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("feedItem.gettickeyID() :: " + mFilteredList.get(position).getName());
                onCookStatusItemClickListener.onItemClick(mFilteredList.get(position));
            }
        };
        holder.btnCookStatusProduct.setOnClickListener(cookTimeListener);


    }

    @Override
    public int getItemCount() {

        return mFilteredList.size();
    }

    /**
     * Caches the row's views, looked up once per inflated row; the two buttons are TextViews used
     * as buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView product_name, quantity, btnDeliveredProduct, btnCookStatusProduct;
        LinearLayout menuItemLayout;

        public ViewHolder(View view) {
            super(view);
            product_name = (TextView) view.findViewById(R.id.invoiceproductname);
            quantity = (TextView) view.findViewById(R.id.invoicequantity);
            btnDeliveredProduct = (TextView) view.findViewById(R.id.btnDeliveredProduct);
            menuItemLayout = (LinearLayout) view.findViewById(R.id.menuItemLayout);
            btnCookStatusProduct = (TextView) view.findViewById(R.id.btnCookStatusProduct);

        }


    }

    /**
     * Both listeners start null and must be set through their setters before either button is
     * tapped, because the handlers call them directly.
     */
    private OnMenuItemClickListener onDeliveredItemClickListener;
    private OnMenuItemClickListener onCookStatusItemClickListener;

    public void setOnDeliveredItemClickListener(OnMenuItemClickListener listener) {
        this.onDeliveredItemClickListener = listener;
    }

    public void setOnCookItemClickListener(OnMenuItemClickListener listener) {
        this.onCookStatusItemClickListener = listener;
    }


}
