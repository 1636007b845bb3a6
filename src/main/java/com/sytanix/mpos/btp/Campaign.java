package com.sytanix.mpos.btp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.DateUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class Campaign {
    public static Context mContext;
    public static Database _ADAPTER;
    public static SQLiteDatabase _DB;
    public static final String _CPN_TBL = "campaigns";
    public String bin;
    public String expiry;

    public final Calendar calendar;

    public Campaign(Context context) {
        mContext=context;
        //calendar
        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * True when a row for this bin has an expiry not before today. The comparison is on text, so
     * expiry must be stored in the DateUtils.dateTimeFormat format and that format must sort in date order.
     */
    public boolean HasCampaign(String bin) {

        _ADAPTER = Database.getInstance(mContext);
        _DB = _ADAPTER.getWritableDatabase();

        //confirm the campaign is active
        Cursor mCur=_DB.rawQuery("SELECT bin FROM campaigns WHERE bin = ? AND "+
                "expiry>=?",new String[]{bin, DateUtils.dateTimeFormat.format(calendar.getTime())});
        boolean active = mCur!=null && mCur.getCount() > 0;
        if (mCur!=null) mCur.close();
        return active;
    }

    public void Save() {
        _ADAPTER = Database.getInstance(mContext);
        _DB = _ADAPTER.getWritableDatabase();

        //clear stale entries
        _DB.delete(_CPN_TBL, "expiry < ?", new String[]{DateUtils.dateTimeFormat.format(calendar.getTime())});

        // Expired rows are purged before the insert.
        ContentValues campaign=new ContentValues();
        campaign.put("bin",this.bin);
        campaign.put("expiry",this.expiry);
        // A row that hits a unique constraint is replaced instead of failing.
        _DB.insertWithOnConflict(_CPN_TBL,null,campaign,SQLiteDatabase.CONFLICT_REPLACE);
    }
}
