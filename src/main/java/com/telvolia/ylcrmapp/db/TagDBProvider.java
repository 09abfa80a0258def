/*
 * Keeps a local table of tag entries, each row holding a tag id, an item id and a display name,
 * and reads them back as DicDataItem values. Writes open the writable database, run one statement
 * in a transaction and close it; reads go through the helper's query method and CRToList, which
 * closes the cursor.
 */
package com.telvolia.ylcrmapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.support.v4.util.ArrayMap;

import com.telvolia.ylcrmapp.model.DicDataItem;

import java.util.ArrayList;

public class TagDBProvider {

    public static String DATABASE_TABLE = "Tags";

    public static String COLUMN_ID = "_id";
    public static String COLUMN_TAGID = "TagID";
    public static String COLUMN_ITEMID = "ID";
    public static String COLUMN_NAME = "Name";


    public static String CREATE_TABLE_SQL ="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " ("
            + COLUMN_ID + " integer primary key autoincrement,"
            + COLUMN_TAGID +" text,"
            + COLUMN_ITEMID+ " text,"
            +COLUMN_NAME +" text);";

    private YlcrmappDatabaseHelper dbHelper;

    /**
     * Each provider builds its own helper, since dbHelper always starts null; a null context ends
     * the process.
     */
    public TagDBProvider(Context context){
        if (dbHelper==null){
            if (context==null)
                Process.killProcess(Process.myPid());

            dbHelper = new YlcrmappDatabaseHelper(context);
        }
    }

    public long insertTag(ContentValues cv){
        long result = -1L;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            result = db.insert(DATABASE_TABLE,null, cv);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Each map becomes one row through insertTag, each in its own transaction, read from the keys
     * TagID, ID and Name; a missing key stores null. Returns -1 for a null or empty list and 0
     * otherwise, whatever each insert returned.
     */
    public long insertTags(ArrayList<ArrayMap<String, String>> tagArray){
        long result = -1L;
        if(null==tagArray  || tagArray.size()==0){
            return result;
        }

        for (ArrayMap<String, String> obj : tagArray) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_TAGID, obj.get("TagID"));
            cv.put(COLUMN_ITEMID, obj.get("ID"));
            cv.put(COLUMN_NAME, obj.get("Name"));
            insertTag(cv);
        }

        return 0;
    }

    /**
     * Deletes all tag rows and returns how many, or -1 on an exception.
     */
    public int deleteTag(){
        int result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            result = db.delete(DATABASE_TABLE,null,null);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * Concatenation turns a null tagid into the text "null", unlike queryByItemID, which passes
     * its arguments unchanged.
     */
    public ArrayList<DicDataItem> queryByTagid(String tagid){
        Cursor cr = dbHelper.query(DATABASE_TABLE,new String[]{COLUMN_TAGID},new String[]{""+tagid},null,null);
        return CRToList(cr);
    }

    public DicDataItem queryByItemID(String tagid,String itemID){
        Cursor cr = dbHelper.query(DATABASE_TABLE,
                new String[]{COLUMN_TAGID, COLUMN_ITEMID},
                new String[]{tagid, itemID},
                null, null);

        ArrayList<DicDataItem> list = CRToList(cr);
        return (null!=list && list.size()>0) ? list.get(0) : null;
    }

    /**
     * Only the ID and Name columns are read, into value and name; empty, null or closed cursors
     * give an empty list, and a read cursor is closed before returning.
     */
    private ArrayList<DicDataItem> CRToList(Cursor cr){
        ArrayList<DicDataItem> mlist  = new ArrayList<>();
        if (null!=cr && cr.getCount() == 0)
            cr.close();

        if (null==cr || cr.isClosed()) {
            return mlist;
        }

        for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
            DicDataItem dic = new DicDataItem();
            dic.setValue(cr.getString(cr.getColumnIndex(COLUMN_ITEMID)));
            dic.setName(cr.getString(cr.getColumnIndex(COLUMN_NAME)));
            mlist.add(dic);
        }
        cr.close();

        return mlist;
    }

    public void dbclose(){
        if(dbHelper!=null)
            dbHelper.close();
    }
}
