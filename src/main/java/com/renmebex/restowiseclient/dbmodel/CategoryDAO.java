/*
 * Stores category rows in the shared SQLite database and reads them back as Category objects. The
 * open method hands out one lazily created instance, and that instance holds the writable database
 * taken from the DatabaseHandler singleton, so every caller shares one connection. The methods
 * work against the same table: isCategoryPresent looks up a server id, addCategory inserts a row
 * without checking for duplicates, getAllCategories maps rows by column position, and
 * deleteAllCategories empties the table.
 */
package com.renmebex.restowiseclient.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renmebex.restowiseclient.pojo.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDAO {

    private SQLiteDatabase db;
    private static CategoryDAO instance;

    /**
     * Synchronized so that two threads cannot both see a null instance and build two DAOs. The
     * context passed on any later call is ignored.
     */
    public synchronized static CategoryDAO open(Context context) {
        if (instance == null) {
            instance = new CategoryDAO(context);
        }
        return instance;
    }

    private CategoryDAO(Context context) {

        DatabaseHandler dbhelper = DatabaseHandler.getHelper(context);
        this.db = dbhelper.getWritableDatabase();

    }


    public void addCategory(Category category) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHandler.KEY_CATEGORY_NAME, category.getName());
            // The server id goes into category_id, while the id column is filled by AUTOINCREMENT.
            // The table has no unique constraint, so adding the same server id twice stores two
            // rows.
            values.put(DatabaseHandler.KEY_CATEGORY_ID, category.getServerCatId());
            db.insert(DatabaseHandler.TABLE_CATEGORY, null, values);
            Log.d("addCategory", "new addCategory inserted");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCategoryPresent(int category_id) {
        // Only the number of matching rows is used. A count of one or more means at least one row
        // carries this server id.
        Cursor c = db.query(DatabaseHandler.TABLE_CATEGORY, new String[]{},
                DatabaseHandler.KEY_CATEGORY_ID + "=?",
                new String[]{String.valueOf(category_id)}, null, null, null, null);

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


    public List<Category> getAllCategories(String condition) {
        List<Category> categoryList = new ArrayList<>();

        // The condition is appended verbatim after a space, so it must be a whole clause or an
        // empty string. For example, "ORDER BY category_name" yields "SELECT  * FROM tbl_category
        // ORDER BY category_name". A null condition becomes the text "null" and makes the SQL
        // invalid.
        String selectQuery = "SELECT  * FROM " + DatabaseHandler.TABLE_CATEGORY + " " + condition;

        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("getAllCategories: ", selectQuery);
        if (cursor.moveToFirst()) {
            do {
                try {
                    Category category = new Category();
                    // The positions follow the creation order in DatabaseHandler: 0 is id, 1 is
                    // category_id and 2 is category_name.
                    category.setLocalCatId(cursor.getInt(0));
                    category.setServerCatId(cursor.getInt(1));
                    category.setName(cursor.getString(2));
                    categoryList.add(category);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categoryList;
    }

    public void deleteAllCategories() {
        db.delete(DatabaseHandler.TABLE_CATEGORY, null, null);
    }
}
