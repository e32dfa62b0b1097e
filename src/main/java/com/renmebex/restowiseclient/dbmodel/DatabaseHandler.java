/*
 * Defines the on-device SQLite schema of category, group and product tables and the column-name
 * constants that the DAO classes build their queries from. getHelper keeps one helper instance,
 * and each DAO asks it for a writable database. SQLiteOpenHelper calls onCreate when that first
 * request finds no database file. The version stays at 1, and onUpgrade leaves the existing tables
 * as they are.
 */
package com.renmebex.restowiseclient.dbmodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {


    /**
     * The DAOs read most cursor columns by position, so the column order in onCreate must stay in
     * step with their index-based getters.
     */
    public static final String TABLE_CATEGORY = "tbl_category";
    public static final String KEY_CATEGORY_PK_ID = "id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";

    public static final String TABLE_GROUPS = "tbl_groups";
    public static final String KEY_GROUPS_PK_ID = "id";
    public static final String KEY_GROUPS_ID = "groups_id";
    public static final String KEY_GROUPS_CATEGORY_ID = "groups_category_id";
    public static final String KEY_GROUPS_NAME = "groups_name";

    public static final String TABLE_PRODUCTS = "tbl_products";
    public static final String KEY_PRODUCTS_PK_ID = "id";
    public static final String KEY_PRODUCTS_ID = "products_id";
    public static final String KEY_PRODUCTS_GROUP_ID = "products_group_id";
    public static final String KEY_PRODUCTS_NAME = "products_name";
    public static final String KEY_PRODUCTS_IMAGE = "products_image";
    public static final String KEY_PRODUCTS_PRICE = "products_price";
    public static final String KEY_PRODUCTS_BARCODE = "products_barcode";


    private static final String DATABASE_NAME = "restaurent_orders";
    /**
     * onCreate runs only for a new database file. Raising this number triggers only onUpgrade,
     * which here changes nothing, so existing installs keep their old schema.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHandler instance;


    /**
     * The constructor is public, so calling it directly bypasses getHelper and creates a separate
     * helper for the same file.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized lazy creation. The context from the first call is kept, and the contexts from
     * later calls are ignored.
     */
    public synchronized static DatabaseHandler getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHandler(context);
        }
        return instance;
    }


    /**
     * IF NOT EXISTS in each statement makes a repeated run harmless when a table is already
     * present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("in oncreate db", " in create db ");

        // The local id is the AUTOINCREMENT key. category_id holds the server id and has no unique
        // constraint.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE  IF NOT EXISTS "
                + TABLE_CATEGORY + "(" + KEY_CATEGORY_PK_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                KEY_CATEGORY_ID + " INTEGER, "
                + KEY_CATEGORY_NAME + " TEXT " + ")";

        db.execSQL(CREATE_CATEGORY_TABLE);

        Log.d("CREATE_CATEGORY_TABLE", CREATE_CATEGORY_TABLE);


        String CREATE_GROUPS_TABLE = "CREATE TABLE  IF NOT EXISTS "
                + TABLE_GROUPS + "(" + KEY_GROUPS_PK_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_GROUPS_ID + " INTEGER, "
                + KEY_GROUPS_CATEGORY_ID + " INTEGER, "
                + KEY_GROUPS_NAME + " TEXT "
                + ")";


        db.execSQL(CREATE_GROUPS_TABLE);
        Log.d("CREATE_GROUPS_TABLE", CREATE_GROUPS_TABLE);

        // The barcode is the last column, index 6. ProductsDAO fetches it by name, while it reads
        // columns 0 to 5 by position.
        String CREATE_ITEMS_TABLE = "CREATE TABLE  IF NOT EXISTS "
                + TABLE_PRODUCTS + "(" + KEY_PRODUCTS_PK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PRODUCTS_ID + " INTEGER, "
                + KEY_PRODUCTS_GROUP_ID + " INTEGER, "
                + KEY_PRODUCTS_NAME + " TEXT, "
                + KEY_PRODUCTS_IMAGE + " TEXT, "
                + KEY_PRODUCTS_PRICE + " DOUBLE ,"
                + KEY_PRODUCTS_BARCODE + " TEXT "
                + ")";



        db.execSQL(CREATE_ITEMS_TABLE);
        Log.d("CREATE_ITEMS_TABLE", CREATE_ITEMS_TABLE);

    }

    /**
     * Left empty, so a version bump keeps the tables and their data unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
