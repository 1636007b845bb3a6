/*
 * Lists transaction reports in a RecyclerView, grouped under date headers, where a row can expand
 * to show refund, email and SMS actions. Header and expansion state are stored on each
 * TransactionReport in header and clicked, so they survive view recycling. shownHeaderDates
 * records which day-month strings already have a header. A date's header goes to whichever of its
 * rows is bound first while that date is missing from the set. The set is only emptied from
 * outside. Clicks are passed on to the four listener interfaces given to the constructor.
 */
package app.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.util.DateUtils
import com.sytanix.mpos.Np.model.response.ReportResponse.TransactionReport
import com.sytanix.mpos.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionReportAdapter(
    clickedInterface: ItemClickListener,
    refundInterface: RefundClickListener,
    emailInterface: EmailClickListener,
    smsClicked: SmsClickListener,
    context: Context
) : RecyclerView.Adapter<TransactionReportAdapter.TransactionViewHolder>() {

    private var itemClickListener: ItemClickListener = clickedInterface
    private var refundListener: RefundClickListener = refundInterface
    private var emailListener: EmailClickListener = emailInterface

    private var smsListener: SmsClickListener = smsClicked
    private var context: Context = context

    @JvmField var shownHeaderDates: MutableSet<String> = LinkedHashSet()
    @JvmField var transactions: List<TransactionReport> = emptyList()


    /**
     * Today is worked out once, when the adapter is built. A list left open past midnight keeps
     * labelling the earlier day as today.
     */
    private val currentDate = Date()
    private val todayDate = DateUtils.dayMonthFormat.format(currentDate)


    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeText: TextView = itemView.findViewById(R.id.txt_time_transactions_list)
        val amountText: TextView = itemView.findViewById(R.id.txt_amount_transactions_list)
        val accountText: TextView = itemView.findViewById(R.id.txt_account_transactions_list)
        val headerText: TextView = itemView.findViewById(R.id.txt_date_transactions_list)
        val cardView: CardView = itemView.findViewById(R.id.card_transactions_list)
        val toggleButton: ImageButton = itemView.findViewById(R.id.btn_toggle_transaction_history)
        val detailsView: View = itemView.findViewById(R.id.hr_transactions)
        val actionsLayout: LinearLayout = itemView.findViewById(R.id.layout_actions_transactions)

        val refundText: TextView = itemView.findViewById(R.id.txt_action_refund)
        val emailText: TextView = itemView.findViewById(R.id.txt_action_email)
        val smsText: TextView = itemView.findViewById(R.id.txt_action_sms)

        val rootView: View = itemView
    }


    override fun onCreateViewHolder (
        parent: ViewGroup,
        viewType: Int
    ): TransactionViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_transactions_report, parent, false)

        return TransactionViewHolder(view)
    }


    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {

        val transaction = transactions[position]


        //format date to extract time
        val date = DateUtils.dateTimeFormat.parseObject(transaction.txnDate)
        // dateStr is the day-month key used both for header grouping and for comparing with today.
        val dateStr = DateUtils.dayMonthFormat.format(date)

        // "h:mm a" turns 14:05 into "2:05 PM". The English locale fixes the AM/PM text.
        val simpleDateFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)
        val formattedDate = simpleDateFormat.format(date)
        holder.timeText.text = formattedDate

        holder.accountText.text = transaction.account

        //format amount to two decimal places
        val df = DecimalFormat("#,##0.00")
        val amount = df.format(transaction.amount)

        //Create the transaction amount
        holder.amountText.text = context.getString(R.string.template_txn_report_amount, transaction.currency,
            amount)

        // Only the first row bound for a date not yet in the set becomes that date's header. The
        // flag is stored on the transaction, so rebinding the same row keeps its header. Later
        // rows of that date find the date already in the set and show none.
        if (!shownHeaderDates.contains(dateStr)){
            if (transaction.txnDate != null) {
                shownHeaderDates.add(dateStr)
                transaction.header = true
            }
        }
        if (transaction.header) {
            holder.headerText.visibility = View.VISIBLE
            // A header for today's date shows the today string, and any other header shows the
            // day-month text.
            holder.headerText.text = if (dateStr == todayDate) context.getString(R.string.txt_today) else
            {
                dateStr
            }
        } else {
            holder.headerText.visibility = View.GONE
        }


        // Both branches set all four views, because a recycled holder would otherwise keep the
        // previous row's expansion state.
        if (transaction.clicked){
            holder.cardView.cardElevation = 20f
            holder.detailsView.visibility = View.VISIBLE
            holder.actionsLayout.visibility = View.VISIBLE
            holder.toggleButton.setBackgroundResource(R.drawable.icon_keyboard_arrow_up)

        } else {
            holder.cardView.cardElevation = 0f
            holder.detailsView.visibility = View.GONE
            holder.actionsLayout.visibility = View.GONE
            holder.toggleButton.setBackgroundResource(R.drawable.icon_keyboard_arrow_down)
        }


        holder.rootView.setOnClickListener {
            // Rows whose payment method equals the manual-card label text never expand. The
            // adapter does not redraw the row itself. The flipped state shows only after
            // onItemClicked leads to a rebind.
            if(transaction.payment_method != context.getString(R.string.lbl_manual_card)){
                transaction.clicked = !transaction.clicked
                itemClickListener.onItemClicked(position)
            }
        }

        // Each action passes on the transaction captured when this row was bound, not a position.
        holder.refundText.setOnClickListener {
            refundListener.onRefundClicked(transaction)
        }

        holder.smsText.setOnClickListener {
            smsListener.onSmsClicked(transaction)
        }

        holder.emailText.setOnClickListener {
            emailListener.onEmailClicked(transaction)
        }
    }


    override fun getItemCount() = transactions.size


    interface ItemClickListener{
        fun onItemClicked(position: Int)
    }

    interface RefundClickListener{
        fun onRefundClicked(transactionReport: TransactionReport)
    }

    interface SmsClickListener{
        fun onSmsClicked(transactionReport: TransactionReport)
    }

    interface EmailClickListener{
        fun onEmailClicked(transactionReport: TransactionReport)
    }

}
