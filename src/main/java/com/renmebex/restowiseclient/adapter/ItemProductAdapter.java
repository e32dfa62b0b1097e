/*
 * Shows a searchable list of products. Each row has the name, price, image and a quantity with
 * plus and minus buttons, and the buttons keep the shared table cart in MenuActivity1 in step. The
 * adapter holds the full list and a shown list. Rows, item count and button handlers all read the
 * shown list, which starts as the full list and is replaced by the filter. On bind, the shown
 * quantity comes from any cart entry with the same name, so the cart wins over the product's own
 * count. Each button tap parses the row text, writes the new count back to the product, removes
 * any cart entry with that name, re-adds the product while the count stays above zero, and
 * refreshes the cart badge.
 */
package com.renmebex.restowiseclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmebex.restowiseclient.R;
import com.renmebex.restowiseclient.pojo.Product;
import com.renmebex.restowiseclient.waiter.menu.MenuActivity1;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ItemProductAdapter extends RecyclerView.Adapter<ItemProductAdapter.MyViewHolder> implements Filterable {

    

    /**
     * Caches the row's views, looked up once per inflated row, so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {

        TextView product_name, quantity,txtProdPrice;
        ImageView btn_plus,btn_minus,prodImage;

        public MyViewHolder(View view) {
            super(view);


            btn_plus = (ImageView) view.findViewById(R.id.btn_plus);
            product_name = (TextView) view.findViewById(R.id.txtproductname);
            quantity = (TextView) view.findViewById(R.id.txttotalnoofproducts);
            btn_minus = (ImageView) view.findViewById(R.id.btn_minus);
            prodImage = (ImageView) view.findViewById(R.id.prodImage);
            txtProdPrice= (TextView) view.findViewById(R.id.txtProdPrice);


        }
       
    }

    /**
     * The list the rows are drawn from; positions given to onBindViewHolder index into it. It
     * starts as the same object as prodList, and publishResults replaces it.
     */
    private List<Product> mFilteredList;

    /**
     * The full list. Filtering always searches this one, so a wider query brings back products
     * that an earlier, narrower query hid.
     */
    private List<Product> prodList;
    private Context mContext;
   
    public ItemProductAdapter(Context context, List<Product> prodList) {

        mContext = context;
        this.prodList = prodList;
        // Both fields point to one list at first, so quantity changes made through either are seen
        // by both.
        this.mFilteredList = prodList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_product, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {

            // Concatenating with "" turns the name or the numeric price into text; a null name
            // shows as "null".
            holder.product_name.setText("" + mFilteredList.get(position).getName());
            holder.txtProdPrice.setText("" + mFilteredList.get(position).getPrice());


            Log.d("image ", "" + mFilteredList.get(position).getProductImge());

            Picasso.with(mContext).setLoggingEnabled(true);

            // The image path is turned into a string the same way; if loading fails, the mini_logo
            // drawable is shown instead.
            Picasso.with(mContext).load(""+mFilteredList.get(position).getProductImge()).error(R.drawable.mini_logo).into(holder.prodImage);


            // Starts from the product's own quantity; a matching cart entry in the loop below
            // overrides it.
            holder.quantity.setText("" + mFilteredList.get(position).getQuantity());
            
            // Show the quantity already in the table cart for this product
            for (int i=0;i<MenuActivity1.tableCartList.size();i++)
            {

                // Cart entries are matched by name, not by id.
                if (MenuActivity1.tableCartList.get(i).getName().equals(mFilteredList.get(position).getName()))
                {

                    holder.quantity.setText("" + MenuActivity1.tableCartList.get(i).getQuantity());

                    // Copies the cart count into the product, so both agree before any button is
                    // pressed.
                    mFilteredList.get(position).setQuantity(MenuActivity1.tableCartList.get(i).getQuantity());
                    System.out.println("Matched at id "+i);

                }

            }

System.out.println("noofproducts are :: "+mFilteredList.get(position).getQuantity());


            holder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The count is read from the row text, not from the product. Non-numeric
                        // text makes parseInt throw before anything changes, and the catch below
                        // swallows it.
                        int noofproducts = Integer.parseInt(holder.quantity.getText().toString()) - 1;
                        Log.d("number in minus ", "" + noofproducts);
                        // Stored even at zero or below: row text "0" stores -1 in the product,
                        // while the row shows 0.
                        mFilteredList.get(position).setQuantity(noofproducts);
                        // At zero or below the product leaves the cart entirely; above zero it is
                        // replaced with the updated object.
                        if (noofproducts <= 0) {
                            holder.quantity.setText(String.valueOf(0));

                            for (int i=0;i<MenuActivity1.tableCartList.size();i++)
                            {

                                if (MenuActivity1.tableCartList.get(i).getName().equals(mFilteredList.get(position).getName()))
                                {
                                    System.out.println("Product matched");

                                    MenuActivity1.tableCartList.remove(i);
                                }else{

                                    System.out.println("Not matched");

                                }

                            }
                            // The badge shows how many entries the cart has, not the total number
                            // of units.
                            MenuActivity1.textCartItemCount.setText(""+MenuActivity1.tableCartList.size());

                        } else {
                            holder.quantity.setText(String.valueOf(noofproducts));
                            // Total is count times unit price, cast to float; for example, 3 at
                            // 2.5 gives 7.5.
                            mFilteredList.get(position).setTotalPrice((float) (noofproducts * mFilteredList.get(position).getPrice()));
                            holder.quantity.setText(String.valueOf(noofproducts));


                            // Removing and then re-adding keeps one entry per name, holding the
                            // current product object, appended at the end of the cart.
                            for (int i=0;i<MenuActivity1.tableCartList.size();i++)
                            {

                                if (MenuActivity1.tableCartList.get(i).getName().equals(mFilteredList.get(position).getName()))
                                {
                                    System.out.println("Product matched");

                                    MenuActivity1.tableCartList.remove(i);
                                }else{

                                    System.out.println("Not matched");

                                }

                            }

                            // Adds the product object itself, so later quantity changes on it show
                            // in the cart entry too.
                            MenuActivity1.tableCartList.add(mFilteredList.get(position));

                            System.out.println("Size of cart list is :: "+MenuActivity1.tableCartList.size());
                            
                            MenuActivity1.textCartItemCount.setText(""+MenuActivity1.tableCartList.size());



                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // For example, row text "2" becomes 3, which is shown, stored in the
                        // product, and used for a total of 3 times the price.
                        int noofproducts = Integer.parseInt(holder.quantity.getText().toString()) + 1;
                        holder.quantity.setText(String.valueOf(noofproducts));
                        mFilteredList.get(position).setQuantity(noofproducts);
                        mFilteredList.get(position).setTotalPrice((float) (noofproducts * mFilteredList.get(position).getPrice()));

                        // Taken only when the parsed text was below zero, for example "-1" giving
                        // 0; a toast is shown and the cart is left unchanged.
                        if (noofproducts <= 0) {
                            System.out.println("Please enter quantity");
                            Toast.makeText(mContext, "Please enter quantity", Toast.LENGTH_SHORT).show();

                        } else {

                            System.out.println("pos::"+position);


                            System.out.println("NewInvoiceFragment.prodList.get(pos)" + mFilteredList.get(position).getName());

                            for (int i = 0; i < MenuActivity1.tableCartList.size(); i++) {

                                if (MenuActivity1.tableCartList.get(i).getName().equals(mFilteredList.get(position).getName())) {
                                    System.out.println("Product matched");

                                    MenuActivity1.tableCartList.remove(i);
                                } else {

                                    System.out.println("Not matched");

                                }

                            }
                            // Same remove-then-add step as the minus handler, so the cart holds
                            // the product with its new count.
                            MenuActivity1.tableCartList.add(mFilteredList.get(position));

                            System.out.println("Size of cart list is :: " + MenuActivity1.tableCartList.size());
                            MenuActivity1.textCartItemCount.setText("" + MenuActivity1.tableCartList.size());


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Follows the shown list, so the number of rows shrinks as the filter narrows.
        return mFilteredList.size();
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filter runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Built apart from mFilteredList, which only publishResults replaces on the UI thread.
                List<Product> resultList;

                if (charString.isEmpty()) {

                    // An empty query shows the full list, the very same object as prodList.
                    resultList = prodList;
                } else {

                    ArrayList<Product> filteredList = new ArrayList<>();

                    for (Product product : prodList) {

                        // Name and query are both lowercased, so the match ignores case.
                        if (product.getName().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(product);
                        }
                    }

                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the result and redraws every row, which also re-reads each row's
                // quantity from the cart.
                mFilteredList = (ArrayList<Product>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
