/*
 * Shows kitchen tickets as cards, each with its own nested list of ticket items. Each bind builds
 * a KitchenProductsAdapter from the ticket's items. That adapter gets forwarding listeners that
 * pass a tapped Product on to this adapter's deliver-item or cook-item listener. The card's button
 * hands the whole KitchenTickets to the deliver-all listener. The three listeners are kept in
 * fields and set through their own setters.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.helper.OnDeliveredAllClickListener;
import com.renmebex.restowiseclient.helper.OnMenuItemClickListener;
import com.renmebex.restowiseclient.pojo.KitchenTickets;
import com.renmebex.restowiseclient.pojo.Product;

import java.util.ArrayList;

/**
 * Kitchen and bar tickets, one card each: table, ticket number, server, type and time, the
 * ticket's items in a KitchenProductsAdapter, and a button that delivers the whole ticket. The
 * listeners are read at click time, so they may be set after the list is shown.
 */
public class ItemKitchenTicketsAdapter extends RecyclerView.Adapter<ItemKitchenTicketsAdapter.MyViewHolder> {
    /**
     * Used to build the nested adapter and its layout manager on each bind.
     */
    private Context mContext;
    private ArrayList<KitchenTickets> list;
    private OnDeliveredAllClickListener onDeliveredAllClickListener;
    /**
     * Receives a Product when an item is marked delivered in a nested list.
     */
    private OnMenuItemClickListener onDeliveredItemClickListener;
    /**
     * Same listener type as onDeliveredItemClickListener; only the setter used decides which
     * action a listener serves.
     */
    private OnMenuItemClickListener onCookItemClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTicketDetails;
        RecyclerView ticketItemsRecyclerView;
        Button btnDeliveredAll;

        MyViewHolder(View view) {
            super(view);
            txtTicketDetails = (TextView) view.findViewById(R.id.txtTicketDetails);
            ticketItemsRecyclerView = (RecyclerView) view.findViewById(R.id.ticketItemsRecyclerView);
            btnDeliveredAll = (Button) view.findViewById(R.id.btnDeliveredAll);
        }
    }

    public ItemKitchenTicketsAdapter(Context context, ArrayList<KitchenTickets> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kitchen_ticket, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final KitchenTickets ticket = list.get(position);
        // Three lines of text. For example, table "5", ticket 12, server "Ana", type "Dine In" and
        // a created date give "Table : 5    Ticket # 12", "Server : Ana    Dine In", then the
        // date.
        holder.txtTicketDetails.setText("Table : " + ticket.getTableNumber() + "    Ticket # " + ticket.getTicketId()
                + "\nServer : " + ticket.getServerName() + "    " + ticket.getTicketType()
                + "\n" + ticket.getCreatedDate());
        // A new nested adapter is made on each bind, because a recycled holder may have shown
        // another ticket's items before.
        KitchenProductsAdapter kitchenProductsAdapter = new KitchenProductsAdapter(mContext, ticket.getTicketItems());
        kitchenProductsAdapter.setOnDeliveredItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(Product item) {
                // Forwards the Product from the nested adapter unchanged; that listener field must
                // be set before an item is tapped.
                onDeliveredItemClickListener.onItemClick(item);
            }
        });
        kitchenProductsAdapter.setOnCookItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(Product item) {
                onCookItemClickListener.onItemClick(item);
            }
        });
        // A new layout manager goes with each new nested adapter, so the nested list is laid out
        // from scratch on every bind.
        holder.ticketItemsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.ticketItemsRecyclerView.setAdapter(kitchenProductsAdapter);
        holder.btnDeliveredAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole ticket, captured as final at bind time, not a single item.
                onDeliveredAllClickListener.onItemClick(ticket);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnDeliveredAllClickListener(OnDeliveredAllClickListener listener) {
        this.onDeliveredAllClickListener = listener;
    }

    public void setOnDeliveredItemClickListener(OnMenuItemClickListener listener) {
        this.onDeliveredItemClickListener = listener;
    }

    public void setOnCookItemClickListener(OnMenuItemClickListener listener) {
        this.onCookItemClickListener = listener;
    }
}
