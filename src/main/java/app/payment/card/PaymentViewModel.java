/*
 * Holds one payment's state for the activity and its fragments: plain fields for transaction data,
 * and LiveData that observers can watch for status, success and error.
 */
package app.payment.card;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * ViewModel used to comminicate with Activity
 * **/
public final class PaymentViewModel extends ViewModel {

    /**
     * Starts empty, not null, so it can be shown before a reference is set.
     */
    public String refNumber = "";
    public String txnRef;
    public String status;
    public double amount, fee;
    public String txnId;
    public String phoneNumber;

    public boolean cardEnabled;
    public boolean stkPushEnabled;

    public MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();

}
