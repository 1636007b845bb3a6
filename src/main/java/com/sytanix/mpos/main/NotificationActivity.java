/*
 * Notification list screen. onCreate points the shared Transaction database fields at the app
 * database, deletes rows whose expiry is more than three months old, then loads the rest newest
 * first into Transaction objects shown through a TransactionAdapter. Tapping a row opens its
 * footer text as a URI when it is non-empty.
 */
package com.sytanix.mpos.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytanix.mpos.btp.Database;
import com.sytanix.mpos.R;

import app.history.Transaction;
import app.history.TransactionAdapter;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class NotificationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public ArrayList<Transaction> notifications;

    /**
     * The adapter is static and shared; onItemClick reads its rows by list position.
     */
    public static TransactionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558436);

        listView = findViewById(R.id.listView);

        notifications = new ArrayList<>();

        // These are static fields on Transaction, so this assignment also affects any other code
        // that uses them.
        Transaction.database = Database.getInstance(this);
        Transaction.sqlDatabase = Transaction.database.getWritableDatabase();

        // Drop notifications that expired more than three months ago
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getDefault());
        // For example, on May 31 the cutoff becomes Feb 28, or Feb 29 in a leap year, because
        // Calendar clamps the day to the end of the month.
        cal.add(Calendar.MONTH, -3);
        // expiry is compared as text, so this works only while dateTimeFormat sorts in date order.
        Transaction.sqlDatabase.delete("notification", "expiry < ?", new String[] { DateUtils.dateTimeFormat.format(cal.getTime()) });

        // The order is a text order on expiry, under the same format assumption as the delete
        // above.
        Cursor cursor = Transaction.sqlDatabase.rawQuery("SELECT * FROM notification ORDER BY expiry DESC", null);

        // With an empty table, moveToFirst is false and the list stays empty.
        if (cursor.moveToFirst()) {
            do {
                Transaction t = new Transaction();
                // getColumnIndex returns -1 for a missing column, and getString then throws.
                t.title = cursor.getString(cursor.getColumnIndex("title"));
                t.subtitle = cursor.getString(cursor.getColumnIndex("message"));
                t.date = cursor.getString(cursor.getColumnIndex("expiry"));
                // The footer is kept in code so that a tap can open it as a link.
                t.code = cursor.getString(cursor.getColumnIndex("footer"));

                notifications.add(t);
            } while (cursor.moveToNext());
        }
        cursor.close();

        adapter = new TransactionAdapter(this, 2131558437, notifications);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter.items must match the list positions, which holds because the adapter was built
        // from this same list.
        Transaction selected = adapter.items.get(position);

        // A null or empty footer makes the tap do nothing.
        if (selected.code != null && !selected.code.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selected.code));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Plain text or a link that no installed app handles.
            }
        }
    }
}
