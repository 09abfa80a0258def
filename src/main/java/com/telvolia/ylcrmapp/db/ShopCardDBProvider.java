/*
 * Stores a member's cart gifts in a local SQLite table and reads them back as ShopCard objects.
 * Each write takes a writable database from the helper, runs one statement in its own transaction
 * and closes the database in finally. List and single-item reads pass the helper's cursor to
 * CRToList, which maps and closes it, while queryMyshopCart hands back the raw cursor. A return of
 * -1 marks a skipped call or a caught exception.
 */
package com.telvolia.ylcrmapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

import com.telvolia.ylcrmapp.model.Gift;
import com.telvolia.ylcrmapp.model.ShopCard;

import java.util.ArrayList;

public class ShopCardDBProvider {

    public static String DATABASE_TABLE ="myshopcart";

    public static String COLUMN_ID ="_id";

    public static String COLUMN_MEMBERID ="memberID";

    public static String COLUMN_GIFTID ="giftID";
    public static String COLUMN_GIFTNAME ="giftName";
    public static String COLUMN_GIFTPOINT ="giftPoint";
    public static String COLUMN_GIFTICON = "giftIconGUID";

    public static String COLUMN_GIFTNUMBER ="buyNumber";

    /**
     * Built once when the class loads, from the column fields above; IF NOT EXISTS lets it run
     * again against an existing table without error or data loss.
     */
    public static String CREATE_TABLE_SQL ="CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + " ("
            + COLUMN_ID + " integer primary key autoincrement,"
            + COLUMN_GIFTID + " integer,"
            + COLUMN_MEMBERID+" integer,"
            + COLUMN_GIFTNAME + " text,"
            +COLUMN_GIFTPOINT+" integer,"
            +COLUMN_GIFTNUMBER+" integer,"
            +COLUMN_GIFTICON+" text);";

    private YlcrmappDatabaseHelper dbHelper;

    /**
     * dbHelper is an instance field that starts null, so the check always passes and each provider
     * builds its own helper; a null context ends the process first.
     */
    public ShopCardDBProvider(Context context){
        if (dbHelper==null){
            if (context==null)
                Process.killProcess(Process.myPid());

            dbHelper = new YlcrmappDatabaseHelper(context);
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails or throws; only a completed insert marks
     * the transaction successful, so endTransaction commits it, and close runs on every path.
     */
    public long insertMyShopCart(ContentValues cv){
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
     * Returns -1 without touching the database when gift is null or buyNumber is 0, e.g.
     * insertGift(g, 5, 0); negative counts are still stored. A second call for the same member and
     * gift adds another row.
     */
    public long insertGift(Gift gift,int memberID,int buyNumber){
        long result = -1L;
        if(null!=gift && 0 != buyNumber) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_MEMBERID, memberID);
            cv.put(COLUMN_GIFTID, gift.getID());
            cv.put(COLUMN_GIFTNAME,gift.getName());
            cv.put(COLUMN_GIFTPOINT,gift.getActPoints());
            cv.put(COLUMN_GIFTICON,gift.getImageGUID());
            cv.put(COLUMN_GIFTNUMBER,buyNumber);
            result = insertMyShopCart(cv);
        }
        return result;
    }

    /**
     * Matches on _id turned into a string, e.g. 12 becomes "12"; returns the number of rows
     * changed, 0 when no row has that id, or -1 on an exception.
     */
    public int updateGift(ContentValues cv,int _id){
        int result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            result = db.update(DATABASE_TABLE, cv,COLUMN_ID + "=?",new String[]{"" + _id});
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
            db.close();
        }
        return result;
    }

    public int deleteGiftById(int _id){
        int result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            result = db.delete(DATABASE_TABLE, COLUMN_ID + "=?",new String[]{"" + _id});
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            db.endTransaction();
            db.close();
        }
        return result;
    }

    public int deleteGiftByMemberId(int memberID){
        int result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            result = db.delete(DATABASE_TABLE, COLUMN_MEMBERID + "=?",new String[]{"" + memberID});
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
     * A null where clause deletes the rows of every member; returns how many were removed.
     */
    public int deleteGift(){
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
     * Only buyNumber goes into the values, so the row's other columns stay unchanged.
     */
    public int updateGiftNumber(int _id,int buyNumber){
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_GIFTNUMBER, buyNumber);
        return updateGift(cv,_id);
    }

    /**
     * The open cursor is returned as is, so the caller must close it; queryMembergifts runs the
     * same query but converts and closes.
     */
    public Cursor queryMyshopCart(int memberID){
        return dbHelper.query(DATABASE_TABLE,new String[]{COLUMN_MEMBERID},new String[]{""+memberID},null,null);
    }

    /**
     * The log line reads the count, so this expects a non-null cursor; it stays open for the
     * caller.
     */
    public Cursor queryShopcartById(int memberID,int giftID){
        Cursor cr = dbHelper.query(DATABASE_TABLE,
                new String[]{COLUMN_MEMBERID, COLUMN_GIFTID},
                new String[]{""+memberID,""+giftID},
                null, null);
        Log.d("cody","query shopcard db by "+giftID+" count " + cr.getCount());
        return cr;
    }

    /**
     * When several rows share member and gift, only the first is returned; null means none
     * matched.
     */
    public ShopCard queryGiftById(int memberID,int giftID){
        Cursor cr = queryShopcartById(memberID,giftID);
        ArrayList<ShopCard> mlist = CRToList(cr);
        return mlist.size()>0?mlist.get(0):null;
    }

    public ArrayList<ShopCard> queryMembergifts(int memberID)
    {
        Cursor cr = dbHelper.query(DATABASE_TABLE,new String[]{COLUMN_MEMBERID},new String[]{""+memberID},null,null);
        return CRToList(cr);
    }
    // rows are grouped by gift ID, so the count is the number of distinct gifts of the member
    public int queryMembergiftsCount(int memberID)
    {
        // Only this query fills the fourth argument; the cursor is closed here after counting.
        Cursor cr = dbHelper.query(DATABASE_TABLE,
                new String[]{COLUMN_MEMBERID},
                new String[]{""+memberID},
                new String[]{COLUMN_GIFTID},
                null);
        if (null==cr){
            return 0;
        }

        int count = cr.getCount();
        cr.close();
        return count;
    }

    /**
     * An empty cursor is closed and treated like a null or closed one, giving an empty list;
     * otherwise every row is read by column name into a ShopCard and the cursor is closed, so it
     * cannot be reused.
     */
    private ArrayList<ShopCard> CRToList(Cursor cr){
        ArrayList<ShopCard> mlist  = new ArrayList<>();
        if (null!=cr && cr.getCount() == 0)
            cr.close();

        if (null==cr || cr.isClosed()) {
            return mlist;
        }

        for (cr.moveToFirst(); !cr.isAfterLast(); cr.moveToNext()) {
            ShopCard shopCard = new ShopCard();
            shopCard.set_id(cr.getInt(cr.getColumnIndex(COLUMN_ID)));
            shopCard.setMemberId(cr.getInt(cr.getColumnIndex(COLUMN_MEMBERID)));
            shopCard.setGiftID(cr.getInt(cr.getColumnIndex(COLUMN_GIFTID)));
            shopCard.setGiftName(cr.getString(cr.getColumnIndex(COLUMN_GIFTNAME)));
            shopCard.setGiftPoint(cr.getInt(cr.getColumnIndex(COLUMN_GIFTPOINT)));
            shopCard.setGiftIconGUID(cr.getString(cr.getColumnIndex(COLUMN_GIFTICON)));
            shopCard.setBuyNumber(cr.getInt(cr.getColumnIndex(COLUMN_GIFTNUMBER)));
            mlist.add(shopCard);
        }
        cr.close();

        return mlist;
    }

    /**
     * The write methods already close the database after each call.
     */
    public void dbclose(){
        if(dbHelper!=null)
            dbHelper.close();
    }
}
