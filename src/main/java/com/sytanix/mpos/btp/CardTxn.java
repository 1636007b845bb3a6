/*
 * Keeps card transaction rows in the "transactions" table and lets a transaction pass between
 * components as a Parcelable. Save inserts or replaces a row and stamps it with the current time,
 * the updateTxn overloads change a row's status (and amount) by txnId, and getTxn reads a row back
 * into a new object. All database methods use the static context, so a CardTxn must have been
 * built with a context before any of them runs.
 */
package com.sytanix.mpos.btp;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.util.DateUtils;

import java.util.Date;

public class CardTxn implements Parcelable {
    public String txnId;
    public String status;
    public String currency;
    public double amount;
    /**
     * Holds a formatted timestamp; Save and updateTxn write the current time to the row, and
     * getTxn leaves this field unset.
     */
    public String modified;
    public int user_id;

    public static Database _ADAPTER;
    public static SQLiteDatabase _DB;
    public static final String _TXN_TBL="transactions";

    public SharedPreferences prefs;

    /**
     * Static and shared by all instances; each CardTxn(Context) call overwrites it, and instances
     * built without a context rely on it too.
     */
    public static Context mContext;

    public CardTxn(Context context) {
        mContext=context;
    }

    /**
     * Reads fields in the same order writeToParcel writes them (amount, txnId, status, currency,
     * modified, user_id); changing one order requires changing the other.
     */
    private CardTxn(Parcel p) {
        amount=p.readDouble();
        txnId=p.readString();
        status=p.readString();
        currency=p.readString();
        modified=p.readString();
        user_id=p.readInt();
    }

    /**
     * Sets status and a fresh modified time on rows matching txnId; with no match, nothing
     * changes, and constraint errors are logged rather than thrown.
     */
    public void updateTxn(String txnId, String status) {
        _ADAPTER=Database.getInstance(mContext);
        _DB = _ADAPTER.getWritableDatabase();
        ContentValues updateVals = new ContentValues();
        Date date = new Date();
        String modified = DateUtils.dateTimeFormat.format(date);
        updateVals.put("modified", modified);
        updateVals.put("status", status);

        String where = "txnId = ?";
        String[] whereArgs = {txnId};
        try {
            _DB.update(_TXN_TBL, updateVals, where, whereArgs);
        }catch (SQLiteConstraintException sqlErr) {
            Log.e("DEBUG",sqlErr.getMessage());
        }

    }

    public void updateTxn(String txnId, String status, String payAmount) {
        // Parsed before the database is touched, so a non-numeric value throws
        // NumberFormatException and leaves the row unchanged; for example, "150.50" becomes 150.5
        // and is also kept in this object's amount field.
        amount= Double.parseDouble(payAmount);
        _ADAPTER=Database.getInstance(mContext);
        _DB = _ADAPTER.getWritableDatabase();
        ContentValues updateVals = new ContentValues();
        updateVals.put("amount", amount);
        Date date = new Date();
        String modified = DateUtils.dateTimeFormat.format(date);
        updateVals.put("modified", modified);
        updateVals.put("status", status);

        String where = "txnId = ?";
        String[] whereArgs = {txnId};
        try {
            _DB.update(_TXN_TBL, updateVals, where, whereArgs);
        }catch (SQLiteConstraintException sqlErr) {
            Log.e("DEBUG",sqlErr.getMessage());
        }

    }

    /**
     * Returns null when no row has this txnId; otherwise only txnId, status, currency and amount
     * are filled, and modified and user_id keep their defaults.
     */
    public CardTxn getTxn(String txnId) {
        CardTxn txn=null;
        _ADAPTER=Database.getInstance(mContext);
        _DB = _ADAPTER.getReadableDatabase();
        Cursor mCur= _DB.rawQuery("SELECT *  FROM transactions WHERE txnId = ?",
                new String[]{txnId});
        if (mCur.moveToFirst()) {
            txn=new CardTxn();
            txn.txnId=mCur.getString(mCur.getColumnIndexOrThrow("txnId"));
            txn.status=mCur.getString(mCur.getColumnIndex("status"));
            txn.currency=mCur.getString(mCur.getColumnIndex("currency"));
            txn.amount=mCur.getDouble(mCur.getColumnIndex("amount"));
        }
        mCur.close();

        return txn;
    }

    public static final Creator<CardTxn> CREATOR = new Creator<CardTxn>() {
        @Override
        public CardTxn createFromParcel(Parcel in) {
            return new CardTxn(in);
        }

        @Override
        public CardTxn[] newArray(int size) {
            return new CardTxn[size];
        }
    };

    public CardTxn() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(txnId);
        dest.writeString(status);
        dest.writeString(currency);
        dest.writeString(modified);
        dest.writeInt(user_id);
    }

    /**
     * Because of CONFLICT_REPLACE, a row that clashes on a unique key is replaced rather than
     * rejected; modified is set to the current time, not to the field's value.
     */
    public void Save() {
        _ADAPTER = Database.getInstance(mContext);
        _DB =_ADAPTER.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("txnId", txnId);
        values.put("status",status);
        values.put("amount",amount);
        values.put("currency",currency);
        values.put("user_id", user_id);
        Date date= new Date();
        String mDate = DateUtils.dateTimeFormat.format(date);
        values.put("modified", mDate);
        //save
        _DB.insertWithOnConflict(_TXN_TBL,null,values,SQLiteDatabase.CONFLICT_REPLACE);
    }
}
