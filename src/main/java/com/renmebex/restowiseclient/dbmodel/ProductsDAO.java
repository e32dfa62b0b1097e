/*
 * Stores and retrieves menu products in the shared SQLite database. ProductsDAO.open returns one
 * lazily built instance whose writable database comes from the DatabaseHandler singleton.
 * addProduct writes a Product into tbl_products. isProductPresent checks a server product id.
 * getAllProducts and getProductsByGroupId run raw SELECTs with a caller-supplied SQL tail and turn
 * each row into a Product through the same column mapping. deleteAllProducts clears the table.
 */
package com.renmebex.restowiseclient.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renmebex.restowiseclient.pojo.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductsDAO {

    private SQLiteDatabase db;
    private static ProductsDAO instance;

    /**
     * Synchronized lazy singleton. The context is used only on the first call.
     */
    public synchronized static ProductsDAO open(Context context) {
        if (instance == null) {
            instance = new ProductsDAO(context);
        }
        return instance;
    }

    private ProductsDAO(Context context) {

        DatabaseHandler dbhelper = DatabaseHandler.getHelper(context);
        this.db = dbhelper.getWritableDatabase();

    }


    public void addProduct(Product product) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHandler.KEY_PRODUCTS_NAME, product.getName());
            values.put(DatabaseHandler.KEY_PRODUCTS_IMAGE, product.getProductImge());
            // The server id goes into products_id, and the local id column is left to
            // AUTOINCREMENT. Without a unique constraint, inserting an existing server id adds a
            // second row, so isProductPresent is the only way to spot duplicates.
            values.put(DatabaseHandler.KEY_PRODUCTS_ID, product.getServerProductId());
            values.put(DatabaseHandler.KEY_PRODUCTS_GROUP_ID, product.getGroupId());
            // Stored in the DOUBLE column and read back with getDouble at index 5.
            values.put(DatabaseHandler.KEY_PRODUCTS_PRICE, product.getPrice());
            values.put(DatabaseHandler.KEY_PRODUCTS_BARCODE, product.getBarcode());
            db.insert(DatabaseHandler.TABLE_PRODUCTS, null, values);
            Log.d("values", String.valueOf(values));
            Log.d("addProduct", "new product inserted");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A count above zero means some row has this server product id. The cursor is closed in
     * finally on both return paths.
     */
    public boolean isProductPresent(int product_id) {
        Cursor c = db.query(DatabaseHandler.TABLE_PRODUCTS, new String[]{},
                DatabaseHandler.KEY_PRODUCTS_ID + "=?",
                new String[]{String.valueOf(product_id)}, null, null, null, null);

        try {
            if (c != null && c.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    public List<Product> getAllProducts(String condition) {
        List<Product> productList = new ArrayList<>();

        // The table name and the condition are joined with no space, so the condition must begin
        // with one. For example, " WHERE products_price > 0" gives "SELECT  * FROM tbl_products
        // WHERE products_price > 0", and an empty string returns every row.
        String selectQuery = "SELECT  * FROM " + DatabaseHandler.TABLE_PRODUCTS + condition;

        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("getAllProducts: ", selectQuery);
        if (cursor.moveToFirst()) {
            do {
                try {
                    Product product = new Product();
                    // Positions 0 to 5 follow the creation order: id, products_id,
                    // products_group_id, products_name, products_image and products_price.
                    product.setLocalProductId(cursor.getInt(0));
                    product.setServerProductId(cursor.getInt(1));
                    product.setGroupId(cursor.getInt(2));
                    product.setName(cursor.getString(3));
                    product.setProductImge(cursor.getString(4));
                    product.setPrice(cursor.getDouble(5));
                    // The barcode is looked up by name. If the column were absent, getColumnIndex
                    // would return -1 and getString would throw; the catch below would then skip
                    // that row and keep the rest.
                    product.setBarcode(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_PRODUCTS_BARCODE)));
                    productList.add(product);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return productList;
    }


    /**
     * Uses the same row mapping as getAllProducts but adds a group filter before the caller's
     * tail.
     */
    public List<Product> getProductsByGroupId(int groupId, String condition) {
        List<Product> productList = new ArrayList<>();

        // The condition follows the group id with no space. For example, groupId 5 with " AND
        // products_price > 0" gives "... WHERE products_group_id = 5 AND products_price > 0".
        String selectQuery = "SELECT  * FROM " + DatabaseHandler.TABLE_PRODUCTS + " WHERE " + DatabaseHandler.KEY_PRODUCTS_GROUP_ID + " = " + groupId + condition;




        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("getProductsByGroupId: ", selectQuery);
        if (cursor.moveToFirst()) {
            do {
                try {
                    Product product = new Product();
                    product.setLocalProductId(cursor.getInt(0));
                    product.setServerProductId(cursor.getInt(1));
                    product.setGroupId(cursor.getInt(2));
                    product.setName(cursor.getString(3));
                    product.setProductImge(cursor.getString(4));
                    product.setPrice(cursor.getDouble(5));
                    product.setBarcode(cursor.getString(cursor.getColumnIndex(DatabaseHandler.KEY_PRODUCTS_BARCODE)));
                    productList.add(product);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return productList;
    }

    /**
     * Passing a null where-clause removes every row, while the AUTOINCREMENT counter keeps
     * counting from where it was.
     */
    public void deleteAllProducts() {
        db.delete(DatabaseHandler.TABLE_PRODUCTS, null, null);
    }
}
