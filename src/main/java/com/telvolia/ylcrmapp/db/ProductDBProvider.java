/*
 * Keeps a local SQLite copy of product data in the table PDT_Product, through a
 * YlcrmappDatabaseHelper built by the constructor. Writers turn Product objects into ContentValues
 * and insert them with a stored sort position. The list is cleared with DelProduct, rows are
 * removed by product id, and integral points are updated in place. Readers ask the helper for a
 * fixed column list and rebuild Product objects from cursor positions. They return either every
 * row, a filtered set, a single product, or a count of matching rows. Each write opens its own
 * transaction and commits only after the statement succeeds.
 */
package com.telvolia.ylcrmapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.model.Product;

import java.util.ArrayList;

public class ProductDBProvider {

    /**
     * This field is kept so that GetExistsProductByID can build a new helper from it if dbHelper
     * is null.
     */
    private Context context;
    public static String COLUMN_ID = "_id";
    public static final String PRODUCT = "Product";
    public static final String PRICE = "Price";
    public static final String PRODUCTCODE = "ProductCode";
    public static final String PRODUCTNAME = "ProductName";
    public static final String CONVERTFACTOR = "ConvertFactor";
    public static final String PNTPOINTS = "PNTPoints";
    public static final String INTEGRALPOINTS = "IntegralPoints";

    public static final String PACKINGNAME_T = "PackingName_T";
    public static final String PACKINGNAME_P = "PackingName_P";
    public static final String BRANDNAME = "BrandName";

    public static final String SORTID = "SortID";

    public ProductDBProvider(Context context) {
        this.context = context;
        // dbHelper is an instance field, so it is null for every new object here, and each
        // provider builds its own helper.
        if (dbHelper == null) {
            if (context == null) {
                // A null context ends the whole process before any helper is built.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            dbHelper = new YlcrmappDatabaseHelper(context);
        }
    }

    public void dbclose() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    public static final String DATABASE_TABLE = "PDT_Product";
    private YlcrmappDatabaseHelper dbHelper;
    /**
     * One string holds a CREATE TABLE followed by a CREATE INDEX on ProductCode, joined by a
     * semicolon. The Product column has no unique constraint, so the same product id can be stored
     * more than once.
     */
    public static String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + DATABASE_TABLE + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY autoincrement,"
            + PRODUCT + " INTEGER,"
            + PRICE + " FLOAT, "
            + CONVERTFACTOR + " INTEGER,"
            + PNTPOINTS + " FLOAT, "
            + INTEGRALPOINTS + " FLOAT, "

            + PRODUCTCODE + " VARCHAR(10),"
            + PRODUCTNAME + " VARCHAR(40),"
            + PACKINGNAME_T + " VARCHAR(10),"
            + PACKINGNAME_P + " VARCHAR(10),"
            + BRANDNAME + " VARCHAR(20),"
            + SORTID + " INTEGER);"
            + "CREATE INDEX [idx_" + DATABASE_TABLE + "_" + PRODUCTCODE + "] ON " + DATABASE_TABLE + " (" + PRODUCTCODE + ");";


    /**
     * 数据库操作--增加库存产品
     *
     * @param values
     * @return insert id
     */
    public long insertProduct(ContentValues values) {
        // The transaction commits only if setTransactionSuccessful runs before endTransaction. An
        // exception skips it, so the insert is rolled back and -1 is returned.
        SQLiteDatabase sd = dbHelper.getWritableDatabase();
        sd.beginTransaction();
        long insterId = -1;
        try {
            // SQLiteDatabase.insert itself returns -1 when the row cannot be inserted, so callers
            // get -1 for both an error return and an exception.
            insterId = sd.insert(DATABASE_TABLE, null, values);
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
        return insterId;
    }

    public void DelProduct() {
        SQLiteDatabase sd = dbHelper.getWritableDatabase();
        sd.beginTransaction();
        try {
            // A null where clause deletes every row in the table.
            sd.delete(DATABASE_TABLE, null, null);
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
    }

    public void DelProductByID(int Product) {
        SQLiteDatabase sd = dbHelper.getWritableDatabase();
        sd.beginTransaction();
        try {
            // The literal column name matches the PRODUCT constant. The int id is turned into a
            // string by concatenation, because selection arguments are strings.
            sd.delete(DATABASE_TABLE, "Product=?", new String[]{Product + ""});
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
    }

    /**
     * 数据库操作--修改产品
     *
     * @param values
     * @param productId
     * @return affectedNum
     */
    public int updateProduct(ContentValues values, int productId) {
        SQLiteDatabase sd = dbHelper.getWritableDatabase();
        sd.beginTransaction();
        int affectedNum = -1;
        try {
            // This returns the number of rows whose Product equals productId. It is 0 when no row
            // matches and stays -1 if an exception rolls the update back.
            affectedNum = sd.update(DATABASE_TABLE, values, "Product=?", new String[]{productId + ""});
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sd.endTransaction();
        }
        return affectedNum;
    }

    /**
     * Each product gets its list position as SortID, so the first product gets 0. GetProducts()
     * later returns the rows in this order. An empty list inserts nothing and returns SUCCESS. A
     * null list throws inside the try and returns FAILED.
     */
    public DONERESULT.ERRORCODE AddProduct(ArrayList<Product> listProduct) {
        DONERESULT.ERRORCODE errRtn = DONERESULT.ERRORCODE.SUCCESS;
        try {
            int ii = 0;
            for (Product p : listProduct) {
                ContentValues productvalues = new ContentValues();
                productvalues.put(ProductDBProvider.PRODUCTCODE, p.getCode());
                productvalues.put(ProductDBProvider.PRODUCTNAME, p.getShortName());
                productvalues.put(ProductDBProvider.PACKINGNAME_T, p.getTrafficPackagingName());

                productvalues.put(ProductDBProvider.PRODUCT, p.getID());
                productvalues.put(ProductDBProvider.PACKINGNAME_P, p.getPackagingName());
                productvalues.put(ProductDBProvider.PRICE, p.getStdPrice());
                productvalues.put(ProductDBProvider.PNTPOINTS, p.getPNTPoints());
                productvalues.put(ProductDBProvider.CONVERTFACTOR, p.getConvertFactor());
                productvalues.put(ProductDBProvider.INTEGRALPOINTS, p.getIntegralPoints());
                productvalues.put(ProductDBProvider.BRANDNAME, p.getBrandName());
                productvalues.put(ProductDBProvider.SORTID, ii);

                // Each row commits on its own. A failure midway leaves the earlier rows stored,
                // and a failed insert sets errRtn to FAILED.
                if (insertProduct(productvalues) == -1) {
                    // The loop keeps going after a failed insert, so later products are still
                    // stored. The result only shows that at least one insert failed.
                    errRtn = DONERESULT.ERRORCODE.FAILED;
                }
                ii++;
            }
        } catch (Exception e) {
            errRtn = DONERESULT.ERRORCODE.FAILED;
        }
        return errRtn;
    }

    /**
     * Here the caller chooses the SortID, so it can clash with positions already set by the list
     * overload. A null product is caught and returns FAILED.
     */
    public DONERESULT.ERRORCODE AddProduct(Product p, int SortID) {
        DONERESULT.ERRORCODE errRtn = DONERESULT.ERRORCODE.SUCCESS;
        try {
            ContentValues productvalues = new ContentValues();
            productvalues.put(ProductDBProvider.PRODUCTCODE, p.getCode());
            productvalues.put(ProductDBProvider.PRODUCTNAME, p.getShortName());
            productvalues.put(ProductDBProvider.PACKINGNAME_T, p.getTrafficPackagingName());

            productvalues.put(ProductDBProvider.PRODUCT, p.getID());
            productvalues.put(ProductDBProvider.PACKINGNAME_P, p.getPackagingName());
            productvalues.put(ProductDBProvider.PRICE, p.getStdPrice());
            productvalues.put(ProductDBProvider.PNTPOINTS, p.getPNTPoints());
            productvalues.put(ProductDBProvider.CONVERTFACTOR, p.getConvertFactor());
            productvalues.put(ProductDBProvider.INTEGRALPOINTS, p.getIntegralPoints());
            productvalues.put(ProductDBProvider.BRANDNAME, p.getBrandName());
            productvalues.put(ProductDBProvider.SORTID, SortID);

            if (insertProduct(productvalues) == -1) {
                errRtn = DONERESULT.ERRORCODE.FAILED;
            }

        } catch (Exception e) {
            errRtn = DONERESULT.ERRORCODE.FAILED;
        }
        return errRtn;
    }

    public int updateProductIntegralPoints(int ProductId, float IntegralPoints) {
        ContentValues customervalues = new ContentValues();
        customervalues.put(ProductDBProvider.INTEGRALPOINTS, IntegralPoints);
        // The result comes from updateProduct: the number of matching rows, 0 if no row matches,
        // or -1 after an exception.
        return updateProduct(customervalues, ProductId);
    }


    public ArrayList<Product> GetProducts(int IsRMSClient) {
        ArrayList<Product> listProduct = new ArrayList<Product>();

        // Rows are ordered by _id, the autoincrement key, which gives insertion order. Price,
        // ProductCode, PNTPoints and SortID are not selected, so these fields are never set on the
        // returned products.
        Cursor cr = dbHelper.query(DATABASE_TABLE, null, null,
                new String[]{COLUMN_ID, PRODUCT, PRODUCTNAME, CONVERTFACTOR,
                        PACKINGNAME_T, PACKINGNAME_P, INTEGRALPOINTS, BRANDNAME
                }, COLUMN_ID);

        cr.moveToFirst();
        while (!cr.isAfterLast()) {

            // Only the value 1 turns the filter on, and it then drops rows whose IntegralPoints is
            // above 0. For stored points 0 and 2.5, only the product with 0 is returned. Calling
            // moveToNext before continue is needed, or the loop would read the same row forever.
            if (IsRMSClient == 1 && cr.getFloat(6) > 0) {
                cr.moveToNext();
                continue;
            }
            Product pdt = new Product();
            // The getters read by position in the column array passed to query: 1 is Product, 2 is
            // ProductName, 6 is IntegralPoints. Reordering that array breaks every read below.
            pdt.setID(cr.getInt(1));
            // ProductName fills both the full name and the short name, because only one name
            // column is stored.
            pdt.setFullName(cr.getString(2));
            pdt.setShortName(cr.getString(2));
            pdt.setConvertFactor(cr.getInt(3));
            pdt.setTrafficPackagingName(cr.getString(4));
            pdt.setPackagingName(cr.getString(5));
            pdt.setIntegralPoints(cr.getFloat(6));
            pdt.setBrandName(cr.getString(7));
            pdt.IsCheck = true;
            listProduct.add(pdt);


            cr.moveToNext();
        }

        cr.close();
        return listProduct;
    }

    public ArrayList<Product> GetProducts() {
        ArrayList<Product> listProduct = new ArrayList<Product>();

        // This overload has no filter and orders by SortID, so products come back in the order
        // that AddProduct gave them.
        Cursor cr = dbHelper.query(DATABASE_TABLE, null, null,
                new String[]{COLUMN_ID, PRODUCT, PRODUCTNAME, CONVERTFACTOR,
                        PACKINGNAME_T, PACKINGNAME_P, INTEGRALPOINTS, BRANDNAME
                }, SORTID);

        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            Product pdt = new Product();
            pdt.setID(cr.getInt(1));
            pdt.setFullName(cr.getString(2));
            pdt.setShortName(cr.getString(2));
            pdt.setConvertFactor(cr.getInt(3));
            pdt.setTrafficPackagingName(cr.getString(4));
            pdt.setPackagingName(cr.getString(5));
            pdt.setIntegralPoints(cr.getFloat(6));
            pdt.setBrandName(cr.getString(7));
            pdt.IsCheck = true;
            listProduct.add(pdt);

            cr.moveToNext();
        }
        cr.close();
        return listProduct;
    }

    /**
     * If nothing matches, this returns a blank new Product rather than null. If the same Product
     * id was stored more than once, each row overwrites pdt, and the last one in _id order is
     * returned.
     */
    public Product GetProductByID(int ProductId) {
        Product pdt = new Product();
        Cursor cr = dbHelper.query(DATABASE_TABLE, new String[] {PRODUCT}, new String[] {ProductId+""}, new String[]{COLUMN_ID, PRODUCT, PRODUCTNAME, CONVERTFACTOR, PACKINGNAME_T,
                PACKINGNAME_P, INTEGRALPOINTS, BRANDNAME}, COLUMN_ID);
        cr.moveToFirst();
        while (!cr.isAfterLast()) {
            pdt = new Product();
            pdt.setID(cr.getInt(1));
            pdt.setFullName(cr.getString(2));
            pdt.setShortName(cr.getString(2));
            pdt.setConvertFactor(cr.getInt(3));
            pdt.setTrafficPackagingName(cr.getString(4));
            pdt.setPackagingName(cr.getString(5));
            pdt.setIntegralPoints(cr.getFloat(6));
            pdt.setBrandName(cr.getString(7));
            pdt.IsCheck = true;
            cr.moveToNext();
        }
        cr.close();
        return pdt;
    }

    /**
     * This returns the number of matching rows rather than a flag, so a product stored twice gives
     * 2. It returns 0 when nothing matches or the cursor is null.
     */
    public int GetExistsProductByID(int nProduct) {
        if (dbHelper == null) {
            dbHelper = new YlcrmappDatabaseHelper(context);
        }
        int count = 0;
        Cursor cr = dbHelper.query(DATABASE_TABLE, new String[] {PRODUCT}, new String[] {nProduct+""}, new String[]{COLUMN_ID, PRODUCT, PRODUCTNAME, CONVERTFACTOR, PACKINGNAME_T,
                PACKINGNAME_P, INTEGRALPOINTS, BRANDNAME}, COLUMN_ID);
        if (cr != null) {
            count = cr.getCount();
            cr.close();
        }
        return count;
    }

}
