/*
 * Sends a receipt request for a transaction through MainRepository and publishes progress, the
 * response and any error as LiveData. sendReceipt sets the loading flag and passes the repository
 * three Kotlin function objects: one posts the response, one posts the error message and one
 * clears the loading flag.
 */
package app.payment.mpesa;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ReceiptViewModel extends ViewModel {
    public final MainRepository repository = new MainRepository();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<ReceiptResponse> receiptLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    public final void sendReceipt(@NotNull String txnId ,@NotNull String optional) {
        // setValue requires the main thread, so sendReceipt must be called from it.
        loadingLiveData.setValue(true);
        repository.sendReceiptRequest(txnId ,optional ,new OnSuccess() ,new OnError() ,new OnComplete());
    }

    /**
     * The Lambda constructor argument is the function's arity: one parameter, the ReceiptResponse.
     */
    final class OnSuccess extends Lambda<Unit> implements Function1<ReceiptResponse ,Unit> {
        OnSuccess() {
            super(1);
        }

        @Override
        public Unit invoke(final ReceiptResponse it) {
            ReceiptViewModel.this.receiptLiveData.setValue(it);
            return Unit.INSTANCE;
        }
    }

    final class OnError extends Lambda<Unit> implements Function1<String, Unit> {
        OnError() {
            super(1);
        }

        @Override
        public Unit invoke(final String it) {
            ReceiptViewModel.this.errorLiveData.setValue(it);
            return Unit.INSTANCE;
        }
    }

    /**
     * Takes no argument (arity 0) and only resets the loading flag set in sendReceipt.
     */
    final class OnComplete extends Lambda<Unit> implements Function0<Unit> {
        OnComplete() {
            super(0);
        }

        @Override
        public Unit invoke() {
            ReceiptViewModel.this.loadingLiveData.setValue(false);
            return Unit.INSTANCE;
        }
    }
}
