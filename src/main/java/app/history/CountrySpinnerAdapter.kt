/*
 * Supplies the rows of a country spinner, each showing a CountryRep's name and flag. getView
 * recycles rows. A new row gets a SpinnerItemHolder stored in its tag, and a reused row reads that
 * holder back instead of finding its views again.
 */
package app.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import g.e.a.country.CountryRep
import com.sytanix.mpos.R
import de.hdodenhof.circleimageview.CircleImageView

class CountrySpinnerAdapter(context: Context, list: List<CountryRep>) : BaseAdapter() {

    private val countries = list
    private val inflater = LayoutInflater.from(context)

    override fun getCount() = countries.size

    override fun getItem(position: Int): Any = countries[position]

    /**
     * Ids are just positions, so they do not follow an item if the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var view: View? = null
        val holder: SpinnerItemHolder

        if (convertView == null) {

            view = inflater.inflate(R.layout.country_spinner_item, parent, false)
            holder = SpinnerItemHolder(view)
            view.tag = holder
        } else {
            view = convertView
            // The cast expects convertView to have been built by this adapter, with its holder in
            // the tag.
            holder = convertView.tag as SpinnerItemHolder
        }

        holder.nameText.text = countries[position].country
        // photo is used as a drawable resource id and set as the flag's background.
        holder.flagView.setBackgroundResource(countries[position].photo)

        return view
    }




    class SpinnerItemHolder(view: View){

        val nameText: TextView = view.findViewById(R.id.txt_item_spinner)
        val flagView: CircleImageView = view.findViewById(R.id.img_spinner_flag)

    }



}
