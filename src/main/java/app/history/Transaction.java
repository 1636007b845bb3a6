/*
 * Holds the text of one history entry; database and sqlDatabase are static, so every Transaction
 * shares one pair.
 */
package app.history;

import android.database.sqlite.SQLiteDatabase;

import com.sytanix.mpos.btp.Database;

public class Transaction {
    public String title;
    public String subtitle;
    public String code;
    public String date;
    public static Database database;
    public static SQLiteDatabase sqlDatabase;
}
