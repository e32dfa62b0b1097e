/*
 * Shows bills as stock four-line rows and passes a tapped row's Tickets to a listener. Each row's
 * text is built at bind time from the bill's fields and a currency string read from resources
 * through the stored Context.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.helper.OnBillClickListener;
import com.renmebex.restowiseclient.pojo.Tickets;

import java.util.ArrayList;

/**
 * Today's bills, one row each. A tap on a row hands its Tickets to the OnBillClickListener.
 */
public class ItemMyBillsAdapter extends RecyclerView.Adapter<ItemMyBillsAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Tickets> list;
    private OnBillClickListener onBillClickListener;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }

    public ItemMyBillsAdapter(Context context, ArrayList<Tickets> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Tickets bill = list.get(position);
        // Currency text from the app's string resources, placed before both the total and the paid
        // amount.
        String rs = mContext.getString(R.string.Rs);
        // Doubles are joined without formatting, so a total of 250 shows as "250.0" after the
        // currency text; closedOn is printed exactly as stored.
        holder.textView.setText("Bill No : " + bill.getTicketNumber() + "    Table No : " + bill.getTableNumber()
                + "\nName : " + bill.getCustomerName()
                + "\nTotal : " + rs + " " + bill.getTotalPrice() + "    Paid : " + rs + " " + bill.getPaidPrice()
                + "\n" + bill.getStatus() + "    " + bill.getClosedOn());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the listener field when tapped, so setOnItemClickListener must have been
                // called before the first tap.
                onBillClickListener.onItemClick(bill);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnBillClickListener listener) {
        this.onBillClickListener = listener;
    }
}
