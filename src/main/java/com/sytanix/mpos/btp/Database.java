/*
 * Defines the SQLite schema of the app's local store as CREATE and ALTER statement strings and
 * applies them through SQLiteOpenHelper callbacks. Callers get one shared helper from getInstance.
 * The framework then calls onCreate when the database file does not exist yet, and onUpgrade when
 * the file's stored version is below DATABASE_VERSION. Both run lazily, on the first
 * getReadableDatabase or getWritableDatabase call. onCreate builds every table and index at the
 * current version, while onUpgrade runs only the statements chosen for the given old and new
 * versions.
 */
package com.sytanix.mpos.btp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {

    /**
     * Shared helper set lazily by getInstance; being static, it lives for the whole process, and
     * every caller that reuses it shares the single SQLiteDatabase the helper caches.
     */
    public static Database sInstance;
    /**
     * Name of the database file; changing it makes the helper open a different, empty file and run
     * onCreate there, leaving existing rows in the old file.
     */
    public static final String DATABASE_NAME = "Sabi";

    // Database Version
    public static final int DATABASE_VERSION = 3;

    // Database creation sql statement
    public static final String NOTIFICATION = "CREATE TABLE IF NOT EXISTS notification ( "
      + "id INTEGER PRIMARY KEY, "
      + "title TEXT NOT NULL, "
      + "message TEXT NULL, "
      + "footer TEXT NULL, "
      + "expiry TIMESTAMP);";

    /**
     * No primary key is declared here, so uniqueness of txnId rests entirely on
     * TRANSACTIONS_INDEX; amount is stored as a floating-point DOUBLE.
     */
    public static final String TRANSACTIONS = "CREATE TABLE IF NOT EXISTS transactions ( "
      + "txnId TEXT NOT NULL, "
      + "status TEXT NOT NULL, "
      + "currency TEXT NOT NULL, "
      + "amount DOUBLE, "
      + "user_id INTEGER, "
      + "modified TIMESTAMP);";

    /**
     * The unique index makes a second row with the same txnId fail with a constraint error, unless
     * the insert picks another conflict algorithm; it has no IF NOT EXISTS, so it may run only
     * once per database, which onCreate ensures.
     */
    public static final String TRANSACTIONS_INDEX = "CREATE UNIQUE INDEX idx_transactions_txnId ON transactions (txnId);";

    /**
     * Created both in onCreate and in each upgrade path to version 3; IF NOT EXISTS keeps this
     * statement harmless if the table is already there.
     */
    public static final String CAMPAIGNS = "CREATE TABLE IF NOT EXISTS campaigns ( "
            + "bin INTEGER NOT NULL, "
            + "expiry DATETIME);";

    /**
     * Allows one row per bin value; unlike the table statement it lacks IF NOT EXISTS, so each
     * upgrade branch must run it exactly once.
     */
    public static final String CAMPAIGNS_INDEX = "CREATE UNIQUE INDEX idx_campaigns_bin ON campaigns (bin);";

    /**
     * Several tables below share this pattern: unless the insert sets them, new rows start with
     * sync, syncing and online_id at 0 and status at 1, and AUTOINCREMENT keeps the ids of deleted
     * rows from being reused.
     */
    public static final String STORE = "CREATE TABLE IF NOT EXISTS store ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT, "
            + "modified TIMESTAMP, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "online_id INTEGER DEFAULT 0, "
            + "main INTEGER DEFAULT 0, "
            + "location TEXT);";

    // Database creation sql statement
    public static final String CASHIER = "CREATE TABLE IF NOT EXISTS cashier ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT NOT NULL, "
            + "modified TIMESTAMP, "
            + "phone TEXT NOT NULL, "
            + "pin INTEGER, "
            + "storeid INTEGER, "
            + "photo TEXT, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "main INTEGER DEFAULT 0, "
            + "UNIQUE(phone,storeid) );";

    /**
     * storeid may be NULL here; supplier_store separately holds supplier_id and store_id pairs
     * alongside this column.
     */
    public static final String SUPPLIER = "CREATE TABLE IF NOT EXISTS supplier ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT, "
            + "modified TIMESTAMP, "
            + "phone TEXT, "
            + "email TEXT,"
            + "storeid INTEGER, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "photo TEXT)";

    /**
     * Join table with no primary key; the UNIQUE pair rejects a duplicate link, but SQLite treats
     * NULLs as distinct, so pairs containing a NULL never collide.
     */
    public static final String SUPPLIER_STORE = "CREATE TABLE IF NOT EXISTS supplier_store ( "
            + "supplier_id INTEGER, "
            + "store_id INTEGER, "
            + "UNIQUE(supplier_id,store_id));";

    // Database creation sql statement
    public static final String PRODUCT = "CREATE TABLE IF NOT EXISTS product ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT, "
            + "serial TEXT, "
            + "desc TEXT, "
            + "modified TIMESTAMP, "
            + "amount DOUBLE,"
            + "photo TEXT,"
            + "photo_url TEXT,"
            + "storeid INTEGER, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "minimum_balance INTEGER DEFAULT 0, "
            + "reorder_balance INTEGER DEFAULT 0, "
            + "maximum_balance INTEGER DEFAULT 0, "
            + "catid INTEGER);";

    /**
     * Holds a stock count per product_id with no key of its own, so nothing stops several rows for
     * the same product.
     */
    public static final String PRODUCT_STOCK = "CREATE TABLE IF NOT EXISTS product_stock ( "
            + "product_id INTEGER, "
            + "stock INTEGER);";
    /**
     * Non-unique index that speeds lookups by product_id; onCreate must run it after PRODUCT_STOCK
     * because the table has to exist first.
     */
    public static final String CREATE_PRODUCT_STOCK_INDEX1 = "CREATE INDEX product_id_index ON product_stock (product_id)";

    // Database creation sql statement
    public static final String STOCK = "CREATE TABLE IF NOT EXISTS stock ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "cashier TEXT, "
            + "productid INTEGER, "
            + "quantity INTEGER, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "price DOUBLE,"
            + "amount DOUBLE,"
            + "credit INTEGER DEFAULT 0, "
            + "from_store INTEGER DEFAULT 0, "
            + "to_store INTEGER DEFAULT 0, "
            + "supplierid INTEGER);";

    // Database creation sql statement
    public static final String CREDIT = "CREATE TABLE IF NOT EXISTS credit ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "cashier TEXT, "
            + "user_id INTEGER, "
            + "item_id INTEGER, "
            + "amount DOUBLE, "
            + "due_date DATE, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "user_type TEXT);";

    // Database creation sql statement
    public static final String CUSTOMER_CREDIT = "CREATE TABLE IF NOT EXISTS customer_credit ( "
            + "customer_id INTEGER, "
            + "due_date DATE, "
            + "payment DOUBLE, "
            + "credit DOUBLE);";
    /**
     * Same kind of non-unique lookup index for customer_credit by customer_id; it also has no IF
     * NOT EXISTS.
     */
    public static final String CREATE_CUSTOMER_CREDIT_INDEX1 = "CREATE INDEX customer_id_index ON customer_credit (customer_id)";

    /**
     * Mirrors customer_credit column for column, keyed by supplier_id instead of customer_id.
     */
    public static final String SUPPLIER_BALANCE = "CREATE TABLE IF NOT EXISTS supplier_balance ( "
            + "supplier_id INTEGER, "
            + "due_date DATE, "
            + "payment DOUBLE, "
            + "credit DOUBLE);";
    public static final String CREATE_SUPPLIER_BALANCE_INDEX1 = "CREATE INDEX supplier_id_index ON supplier_balance (supplier_id)";

    // Database creation sql statement
    public static final String ORDER_IN = "CREATE TABLE IF NOT EXISTS order_in ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "cashier TEXT, "
            + "amount DOUBLE, "
            + "cash DOUBLE, "
            + "credit DOUBLE, "
            + "payment_method TEXT, "
            + "payment_type TEXT, "
            + "currency TEXT, "
            + "cqty INTEGER, "
            + "pqty INTEGER, "
            + "store INTEGER, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "pesapay_txn_id TEXT, "
            + "customer_id INTEGER, "
            + "customer TEXT);";

    // Database creation sql statement
    public static final String ORDER_ITEMS = "CREATE TABLE IF NOT EXISTS order_items ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "order_id LONG, "
            + "name TEXT, "
            + "pid INTEGER, "
            + "qty INTEGER, "
            + "price DOUBLE, "
            + "discount DOUBLE,"
            + "sync INTEGER DEFAULT 0, "
            + "paid DOUBLE);";

    // Database creation sql statement
    public static final String PAYMENT = "CREATE TABLE IF NOT EXISTS payment ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "cashier TEXT, "
            + "amount DOUBLE, "
            + "payment_method TEXT, "
            + "payment_type TEXT, "
            + "user_id INTEGER,"
            + "item_id INTEGER, "
            + "user TEXT, "
            + "user_type TEXT, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "pesapay_txn_id TEXT, "
            + "note TEXT);";

    // Database creation sql statement
    public static final String CART = "CREATE TABLE IF NOT EXISTS cart ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name TEXT, "
            + "pid INTEGER, "
            + "qty INTEGER, "
            + "price DOUBLE, "
            + "discount DOUBLE,"
            + "total DOUBLE,"
            + "ptype INTEGER);";

    // Database creation sql statement
    public static final String CUSTOMER = "CREATE TABLE IF NOT EXISTS customer ( "
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
            + "name TEXT NOT NULL, "
            + "modified DATETIME, "
            + "phone TEXT NOT NULL, "
            + "cashier TEXT, "
            + "storeid INTEGER, "
            + "photo TEXT, "
            + "status INTEGER DEFAULT 1, "
            + "sync_start DATETIME, "
            + "sync INTEGER DEFAULT 0, "
            + "syncing INTEGER DEFAULT 0, "
            + "online_id INTEGER DEFAULT 0, "
            + "UNIQUE(phone,storeid) );";

    // Database creation sql statement
    public static final String ACCOUNT = "CREATE TABLE IF NOT EXISTS user ( "
            + "id INTEGER PRIMARY KEY, "
            + "name TEXT NOT NULL, "
            + "phone TEXT NOT NULL, "
            + "email TEXT NOT NULL, "
            + "password TEXT NOT NULL, "
            + "token TEXT NOT NULL, "
            + "country TEXT);";

    // Schema migration statements
    public static final String ORDER_IN_PESAPAY_TXN_ID = "ALTER TABLE order_in ADD COLUMN pesapay_txn_id TEXT";
    /**
     * onUpgrade issues both ALTER statements only when oldVersion is 1; order_in and payment as
     * created by onCreate already contain pesapay_txn_id, and SQLite rejects adding a column that
     * exists.
     */
    public static final String PAYMENT_PESAPAY_TXN_ID = "ALTER TABLE payment ADD COLUMN pesapay_txn_id TEXT";

    /**
     * Synchronized so that concurrent first calls cannot each build a helper; later calls return
     * the stored instance and ignore the context passed in.
     */
    public static synchronized Database getInstance(Context context) {

        // Shared instance, built on the application context
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, so an Activity passed here
            // is not held for the life of the process.
            sInstance = new Database(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Building the helper opens no file; the database is opened, and created or upgraded, only
     * when it is first requested.
     */
    public Database(Context context) {
        // A null cursor factory selects the default cursors; DATABASE_VERSION is the number the
        // framework compares with the file's stored version to choose onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once for a new database file, inside a transaction the framework opens, so if any
     * statement throws, the partial schema is rolled back and onCreate runs again on the next
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(NOTIFICATION);
        database.execSQL(TRANSACTIONS);
        // Each index statement comes after the table it refers to; moving one above its table
        // would fail, since the table would not exist yet.
        database.execSQL(TRANSACTIONS_INDEX);
        database.execSQL(STORE);
        database.execSQL(CASHIER);
        database.execSQL(SUPPLIER);
        database.execSQL(SUPPLIER_STORE);
        database.execSQL(PRODUCT);
        database.execSQL(PRODUCT_STOCK);
        database.execSQL(CREATE_PRODUCT_STOCK_INDEX1);
        database.execSQL(STOCK);
        database.execSQL(CREDIT);
        database.execSQL(CUSTOMER_CREDIT);
        database.execSQL(CREATE_CUSTOMER_CREDIT_INDEX1);
        database.execSQL(SUPPLIER_BALANCE);
        database.execSQL(CREATE_SUPPLIER_BALANCE_INDEX1);
        database.execSQL(ORDER_IN);
        database.execSQL(ORDER_ITEMS);
        database.execSQL(PAYMENT);
        database.execSQL(CART);
        database.execSQL(CUSTOMER);
        // ACCOUNT creates the table named user.
        database.execSQL(ACCOUNT);
        database.execSQL(CAMPAIGNS);
        database.execSQL(CAMPAIGNS_INDEX);
    }

    /**
     * Worked traces: 1 to 2 adds the two columns; 1 to 3 adds them and creates campaigns with its
     * index; 2 to 3 creates only campaigns. Any other pair, such as 3 to 4 after the version
     * constant is raised, runs no statement, yet the framework still records the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every path out of version 1 begins with the two ALTER statements; the two newVersion
        // checks exclude each other, so at most one branch runs.
        if(oldVersion == 1) {
            if (newVersion == 2) {
                database.execSQL(ORDER_IN_PESAPAY_TXN_ID);
                database.execSQL(PAYMENT_PESAPAY_TXN_ID);
            }
            // Repeats the version 2 steps in full instead of chaining upgrades, then adds the
            // campaigns table and index.
            if(newVersion == 3) {
                database.execSQL(ORDER_IN_PESAPAY_TXN_ID);
                database.execSQL(PAYMENT_PESAPAY_TXN_ID);
                database.execSQL(CAMPAIGNS);
                database.execSQL(CAMPAIGNS_INDEX);
            }
        }
        // A separate check rather than an else; it cannot fire when oldVersion is 1, so campaigns
        // and its index are never created twice in one upgrade.
        if(oldVersion == 2 && newVersion == 3) {
            database.execSQL(CAMPAIGNS);
            database.execSQL(CAMPAIGNS_INDEX);
        }
    }
}
