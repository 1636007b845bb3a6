/*
 * A keypad screen that builds a plus/minus expression from button taps, keeps a running total, and
 * starts PaymentActivity with that total and a reference number. Every key goes through
 * appendInput, which adds a character to inputBuffer and calls recalculate to parse the whole
 * buffer again and refresh answer and resultDisplay. Back and clear shrink or reset that same
 * buffer. The currency list is built once in onCreateView, and charging is blocked while it is
 * empty. The reference number is kept in refNoInput: onSubmit sets it and refreshes the
 * options-menu icon.
 */
package com.sytanix.mpos.main.fragment.calc

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.calc.listener.CurrencySelectionListener
import app.dialog.RefNoDialogFragment
import app.payment.codec.QrCodeGenerator
import app.util.Preferences
import com.sytanix.mpos.R
import com.sytanix.mpos.payment.flow.PaymentActivity
import f.x.UiHelpers
import java.math.BigDecimal
import java.text.DecimalFormat

class CalcFragment : Fragment(), RefNoDialogFragment.RefNoInterface {

    lateinit var inputDisplay: TextView
    lateinit var resultDisplay: TextView


    lateinit var oneButton: TextView
    lateinit var twoButton: TextView
    lateinit var threeButton: TextView
    lateinit var fourButton: TextView
    lateinit var fiveButton: TextView
    lateinit var sixButton: TextView
    lateinit var sevenButton: TextView
    lateinit var eightButton: TextView
    lateinit var nineButton: TextView
    lateinit var zeroButton: TextView

    lateinit var chargeButton: Button
    lateinit var backLayout: LinearLayout
    lateinit var clearButton: TextView
    lateinit var dotButton: TextView
    lateinit var plusButton: TextView
    lateinit var refNoInput: TextView
    lateinit var minusLayout: ConstraintLayout
    lateinit var currencySpinner: Spinner

    /**
     * Entries shown by the spinner, in order: the default currency, then the optional second one.
     * The list holds zero, one or two entries, and onChargeClick refuses to charge when it is
     * empty.
     */
    val currencies = mutableListOf<String>()

    /**
     * Raw expression made of digits, dots and signs. It is parsed again in full on every change,
     * and deleteLastDigit may replace it with a new instance.
     */
    var inputBuffer = StringBuilder()
    /**
     * Last total that passed recalculate's checks; onChargeClick sends this value, not whatever is
     * shown on screen.
     */
    private var answer = BigDecimal.ZERO
    /**
     * Upper bound for recalculate: a total above it only shows a warning, and answer keeps its
     * previous value.
     */
    private val maxAmount: Long = 9999999999


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_calc, container, false)
        setHasOptionsMenu(true)
        inputDisplay = rootView.findViewById<EditText>(R.id.tvUserInputs)
        resultDisplay = rootView.findViewById(R.id.tvUserResults)
        oneButton = rootView.findViewById(R.id.btnOne)
        twoButton = rootView.findViewById(R.id.btnTwo)
        threeButton = rootView.findViewById(R.id.btnThree)
        fourButton = rootView.findViewById(R.id.btnFour)
        fiveButton = rootView.findViewById(R.id.btnFive)
        sixButton = rootView.findViewById(R.id.btnSix)
        sevenButton = rootView.findViewById(R.id.btnSeven)
        eightButton = rootView.findViewById(R.id.btnEight)
        nineButton = rootView.findViewById(R.id.btnNine)
        dotButton = rootView.findViewById(R.id.btnDot)
        plusButton = rootView.findViewById(R.id.btnAdd)
        minusLayout = rootView.findViewById(R.id.btnMinus)
        zeroButton = rootView.findViewById(R.id.btnZero)
        backLayout = rootView.findViewById(R.id.btnBack)
        clearButton = rootView.findViewById(R.id.btnCancel)
        chargeButton = rootView.findViewById(R.id.btnCharge)
        refNoInput = rootView.findViewById(R.id.tvRefNoInput)
        currencySpinner = rootView.findViewById(R.id.spinnerCurrency)


        val country = Preferences.getCountry()

        // Only the first option is used as the default currency.
        val currencyOptions = QrCodeGenerator.getOptionsFor(requireContext(), country)
        // Fall back to the stored country currency when the country has no options
        val defaultCurrency = currencyOptions?.get(0) ?: Preferences.getString("COUNTRY_CURRENCY", "")


        // A null or empty default shows a warning and adds nothing, so the list may stay empty.
        if (defaultCurrency == null || defaultCurrency == "") {
            UiHelpers.showWarning(requireContext(), "Default currency missing")
        } else {
            currencies.add(defaultCurrency)
        }

        // The second currency is added only when the SELL_USD preference is set.
        if (Preferences.getBoolean("SELL_USD", false)) {
            val currency = getString(R.string.S187)
            currencies.add(currency)
        }

        if (currencies.isNotEmpty()) {
            val currencyAdapter = ArrayAdapter(
                requireContext(), R.layout.spinner_item, currencies
            )
            currencySpinner.adapter = currencyAdapter
        } else {
            // INVISIBLE hides the spinner but still keeps its space in the layout.
            currencySpinner.visibility = View.INVISIBLE
        }

        oneButton?.setOnClickListener {
            onOneClick(it)

        }

        twoButton?.setOnClickListener {
            onTwoClick(it)
        }
        threeButton?.setOnClickListener {
            onThreeClick(it)
        }
        fourButton?.setOnClickListener {
            onFourClick(it)
        }
        fiveButton?.setOnClickListener {
            onFiveClick(it)
        }
        sixButton?.setOnClickListener {
            onSixClick(it)
        }
        sevenButton?.setOnClickListener {
            onSevenClick(it)
        }
        eightButton?.setOnClickListener {
            onEightClick(it)
        }
        nineButton?.setOnClickListener {
            onNineClick(it)
        }
        zeroButton?.setOnClickListener {
            onZeroClick(it)
        }
        dotButton?.setOnClickListener {
            onDotClick(it)
        }
        clearButton?.setOnClickListener {
            onClearClick(it)
        }
        backLayout?.setOnClickListener {
            onBackClick(it)
        }
        plusButton?.setOnClickListener {
            onPlusClick(it)
        }
        minusLayout?.setOnClickListener {
            onMinusClick(it)
        }
        chargeButton?.setOnClickListener {
            onChargeClick(it)
        }

        currencySpinner.onItemSelectedListener = CurrencySelectionListener(this)

        // Same start state as onClearClick: "0.00" as the total and "0" as the input.
        resultDisplay.text = BigDecimal.ZERO.setScale(2).toString()
        inputDisplay.text = "0"


        return rootView
    }

    private fun onClearClick(view: View) {
        inputBuffer.setLength(0)
        answer = BigDecimal.ZERO
        resultDisplay.text = BigDecimal.ZERO.setScale(2).toString()
        inputDisplay.text = "0"
    }

    /**
     * Appending an empty string after the delete does not change the buffer. It runs recalculate
     * again and puts the shortened buffer on screen.
     */
    private fun onBackClick(view: View) {
        deleteLastDigit()
        appendInput("")
    }

    private fun onOneClick(view: View) {
        appendInput("1")
    }

    private fun onTwoClick(view: View) {
        appendInput("2")
    }

    private fun onDotClick(view: View) {
        appendInput(".")
    }

    private fun onThreeClick(view: View) {
        appendInput("3")
    }

    private fun onFourClick(view: View) {
        appendInput("4")
    }

    private fun onFiveClick(view: View) {
        appendInput("5")
    }

    private fun onSixClick(view: View) {
        appendInput("6")
    }

    private fun onSevenClick(view: View) {
        appendInput("7")
    }

    private fun onEightClick(view: View) {
        appendInput("8")
    }

    private fun onNineClick(view: View) {
        appendInput("9")
    }

    private fun onZeroClick(view: View) {
        appendInput("0")
    }

    private fun onPlusClick(view: View) {
        appendInput("+")
    }

    private fun onMinusClick(view: View) {
        appendInput("-")
    }

    /**
     * Checks run in this order: a currency exists, answer is at most 999999999.99, answer is at
     * least 1, then the reference rule. Only when all pass does the payment start.
     */
    private fun onChargeClick(view: View) {


        if (currencies.isEmpty()) UiHelpers.showWarning(
            requireContext(), "Currency option missing"
        )
        else {
            if (answer > BigDecimal(999999999.99))
                UiHelpers.showError(
                    requireContext(), getString(R.string.amount_too_large)
                )
            else {
                // Totals below 1, including zero and negative totals, get the minimum-amount
                // error.
                if (answer >= BigDecimal("1")) {


                    val isRef =
                        Preferences.getPreferences().getLong("is_ref", 0)
                    // A reference number is required before charging when "is_ref" is set
                    if (refNoInput.text.toString() != "" || isRef.toInt() == 0) {
                        // The amount is sent as answer's string form, for example "12.50", under
                        // keys taken from string resources.
                        startActivity(
                            Intent(
                                requireContext(),
                                PaymentActivity::class.java
                            )
                                .putExtra(
                                    getString(R.string.transaction_amount),
                                    answer.toString()
                                )
                                .putExtra(
                                    getString(R.string.reference_no),
                                    refNoInput.text.toString()
                                )
                        )
                    } else {
                        // After the dialog fills refNoInput through onSubmit, the user must tap
                        // charge again.
                        showReferenceDialog()
                    }

                } else {
                    UiHelpers.showError(
                        requireContext(), getString(R.string.minumum_amount_error)
                    )
                }
            }
        }


    }

    /**
     * A buffer longer than one character is rebuilt without its last character and evaluated
     * again. A buffer of one or zero characters is fully reset, just like onClearClick.
     */
    private fun deleteLastDigit() {
        if (inputBuffer.length > 1) {
            inputBuffer = StringBuilder(inputBuffer.substring(0, inputBuffer.length - 1))
            recalculate()
        } else if (inputBuffer.length <= 1) {
            inputBuffer.setLength(0)
            answer = BigDecimal.ZERO
            resultDisplay.text = BigDecimal.ZERO.setScale(2).toString()
            inputDisplay.text = "0"
        }
    }

    // Evaluates the +/- expression typed so far and shows the total
    private fun recalculate() {
        var result = BigDecimal.ZERO
        // The trailing "+" makes the loop handle the last number too. Example: "12+3.5-2" becomes
        // "12+3.5-2+", which gives 12, then 15.5, then 13.5.
        val inputString = inputBuffer.toString() + "+"
        var letter = ""
        var num = ""
        // currSign is the sign in front of the number being collected, so each operator applies
        // the previous sign and then becomes the next one.
        var currSign = "+"
        val n = inputString.length
        for (i in 0 until n) {
            letter = inputString[i].toString()
            if (letter != "+" && letter != "-") {
                num = (num + letter).trim { it <= ' ' }
            }
            if (letter == "+" || letter == "-") {
                try {
                    result = if (currSign == "+") {
                        result.add(num.toBigDecimal())
                    } else if (result != BigDecimal.ZERO && resultDisplay.text != "0") {
                        result.subtract(num.toBigDecimal())
                    } else {
                        num
                            .toBigDecimal().negate()
                    }
                    // Resetting to "0" lets two signs in a row add or subtract zero instead of
                    // failing, so "5+-" stays at 5.
                    num = "0"
                    currSign = letter
                } catch (e: Exception) {
                    deleteLastDigit()
                    return
                }
            }
        }
        try {
            // setScale(2) without a rounding mode throws when more than two decimal places are
            // needed, as with "1.234". The catch below then trims the buffer but leaves answer and
            // the display as they were.
            result = result.setScale(2)
            // A total above maxAmount shows a warning, but the typed character stays in the
            // buffer.
            if (result > BigDecimal(maxAmount)) {
                UiHelpers.showWarning(requireContext(), getString(R.string.amount_too_large))
            } else {
                answer = result
                val resultDouble = result.toDouble()
                // Goes through double for formatting. 1234.5 shows "1,234.50", and 0.5 shows "0.50".
                resultDisplay.text = DecimalFormat("#,##0.00").format(resultDouble)
            }
        } catch (e: ArithmeticException) {
            // More than two decimal places: drop the last typed character
            inputBuffer.setLength(inputBuffer.length - 1)
        }

    }

    private fun showReferenceDialog() {

        // The current reference number, trimmed, is handed to the dialog.
        val refNo = refNoInput.text.toString().trim { it <= ' ' }

        val dialog = RefNoDialogFragment(this, refNo)
        dialog.show(requireActivity().supportFragmentManager, "")
    }


    override fun onSubmit(refNo: String) {
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the icon changes once a
        // reference number is set.
        refNoInput.text = refNo
        requireActivity().invalidateOptionsMenu()
    }


    private fun appendInput(s: String) {
        // The display is updated only after recalculate, because recalculate may shorten the
        // buffer.
        inputBuffer.append(s)
        recalculate()
        val input = inputBuffer.toString().trim { it <= ' ' }
        inputDisplay.text = input
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * Returns false even when the reference item is handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.mainAddRef -> {
            showReferenceDialog()
            false
        }
        else -> false
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        // The icon depends only on whether refNoInput holds any text.
        val refNoBadge = if (refNoInput.text == "" || refNoInput.text == null) R.drawable.ic_add_ref else R.drawable.ic_ref_no
        menu.findItem(R.id.mainAddRef).icon = resources.getDrawable(refNoBadge)
        super.onPrepareOptionsMenu(menu)
    }


}
