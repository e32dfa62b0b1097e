/*
 * Persists group rows, each linked to a category by its server id, in the shared SQLite database.
 * GroupDAO.open returns one lazily created instance holding the writable database from
 * DatabaseHandler.getHelper. isGroupPresent checks a server group id before a caller inserts,
 * getGroupsByCatId filters by category id and maps columns by position, and deleteAllGroups
 * empties the table.
 */
package com.renmebex.restowiseclient.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renmebex.restowiseclient.pojo.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDAO {

    private SQLiteDatabase db;
    private static GroupDAO instance;

    /**
     * Synchronized so that only one DAO is ever built. Any later context argument is ignored.
     */
    public synchronized static GroupDAO open(Context context) {
        if (instance == null) {
            instance = new GroupDAO(context);
        }
        return instance;
    }

    private GroupDAO(Context context) {

        DatabaseHandler dbhelper = DatabaseHandler.getHelper(context);
        this.db = dbhelper.getWritableDatabase();
    }

    public void addGroup(Group group) {
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHandler.KEY_GROUPS_NAME, group.getName());
            values.put(DatabaseHandler.KEY_GROUPS_ID, group.getServerGroupId());
            // The category id is stored as given and is not checked against tbl_category. Repeated
            // server ids produce duplicate rows.
            values.put(DatabaseHandler.KEY_GROUPS_CATEGORY_ID, group.getCategoryId());
            db.insert(DatabaseHandler.TABLE_GROUPS, null, values);
            Log.d("group", "new group inserted");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when one or more rows carry this server group id, judged only by the cursor
     * count.
     */
    public boolean isGroupPresent(int group_id) {
        Cursor c = db.query(DatabaseHandler.TABLE_GROUPS, new String[]{},
                DatabaseHandler.KEY_GROUPS_ID + "=?",
                new String[]{String.valueOf(group_id)}, null, null, null, null);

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


    public List<Group> getGroupsByCatId(int catId, String condition) {
        List<Group> groupList = new ArrayList<>();

        // The condition is appended straight after the id with no space, so it must start with
        // one. For example, catId 3 with " ORDER BY groups_name" gives "... WHERE
        // groups_category_id = 3 ORDER BY groups_name". An empty condition leaves only the filter.
        String selectQuery = "SELECT  * FROM " + DatabaseHandler.TABLE_GROUPS + " WHERE " + DatabaseHandler.KEY_GROUPS_CATEGORY_ID + " = " + catId + condition;

        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("getGroupsByCatId: ", selectQuery);
        if (cursor.moveToFirst()) {
            do {
                try {
                    Group group = new Group();
                    // The indexes match the creation order: 0 is id, 1 is groups_id, 2 is
                    // groups_category_id and 3 is groups_name.
                    group.setLocalGroupId(cursor.getInt(0));
                    group.setServerGroupId(cursor.getInt(1));
                    group.setCategoryId(cursor.getInt(2));
                    group.setName(cursor.getString(3));
                    groupList.add(group);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupList;
    }

    public void deleteAllGroups() {
        db.delete(DatabaseHandler.TABLE_GROUPS, null, null);
    }
}
