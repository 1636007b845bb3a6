/*
 * Fills list rows from Transaction entries, inflating the stored layout for each row and setting
 * the title, the subtitle and a reformatted date. The list passed to the constructor is kept as
 * items and read for counts and lookups. Dates are parsed as year-month-day hour:minute:second and
 * shown as day/month/year with a 12-hour clock.
 */
package app.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sytanix.mpos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TransactionAdapter extends ArrayAdapter implements Filterable
{
    // Our local ArrayList
    public final ArrayList<Transaction> items;

    /**
     * Static, so each new adapter overwrites the layout id that every existing adapter inflates in
     * getView.
     */
    public static int layoutId;

    // The inflater used to inflate our Layout and set the TextView's
    public final LayoutInflater inflater;

    public final SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    @Override
    public Object getItem( int position ) {
        return items.get( position );
    }
    public TransactionAdapter( Context context, int layoutResourceId, ArrayList<Transaction> items )
    {
        super( context, layoutResourceId, items );

        // Store our items locally
        this.items = items;

        // Cache the LAYOUT Reosourse ID
        layoutId = layoutResourceId;

        // Our methods need this, so cache it now
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }
    @Override
    public int getCount() {
       return items.size();
    }
    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        // Inflate a new view with our custom layout
        View v = inflater.inflate( layoutId, parent, false );

        TextView txtTitle = v.findViewById(R.id.title);
        TextView txtSub = v.findViewById(R.id.sub);
        TextView txtDate = v.findViewById(R.id.date);

        txtTitle.setText( items.get( position ).title);
        txtSub.setText( items.get( position ).subtitle);
        // If the date text doesn't match dateParser, the stack trace is printed and the date view
        // keeps its layout text, while the title and subtitle are already set.
        try {
            Object date = dateParser.parseObject(items.get(position).date);
            txtDate.setText(new SimpleDateFormat("d/M/yyyy h:mm a", Locale.ENGLISH).format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return v;
    }
}
