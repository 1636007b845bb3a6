package app.payment.mpesa;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sytanix.mpos.Np.data.MainRepository;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import org.jetbrains.annotations.NotNull;

import k.k_2;
import k.p.a.b;
import k.p.b.e_2;

public final class ReceiptViewModel extends ViewModel {
    public final MainRepository repository = new MainRepository();
    public MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    public MutableLiveData<ReceiptResponse> receiptLiveData = new MutableLiveData<>();
    public MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    public final void sendReceipt(@NotNull String txnId ,@NotNull String optional) {
        // Stays true until OnComplete resets it, whether the request succeeds or fails.
        loadingLiveData.setValue(true);
        repository.sendReceiptRequest(txnId ,optional ,new OnSuccess() ,new OnError() ,new OnComplete());
    }

    /**
     * Callbacks use setValue, so the repository must invoke them on the main thread.
     */
    final class OnSuccess extends e_2 implements b<ReceiptResponse ,k_2> {
        OnSuccess() {
            super(1);
        }

        @Override
        public k_2 invoke(final ReceiptResponse it) {
            // Observers get the receipt; errors go to errorLiveData instead.
            ReceiptViewModel.this.receiptLiveData.setValue(it);
            return k_2.a;
        }
    }

    final class OnError extends e_2 implements b<String, k_2> {
        OnError() {
            super(1);
        }

        @Override
        public k_2 invoke(final String it) {
            ReceiptViewModel.this.errorLiveData.setValue(it);
            return k_2.a;
        }
    }

    final class OnComplete extends e_2 implements k.p.a.a<k_2> {
        OnComplete() {
            super(0);
        }

        @Override
        public k_2 a() {
            ReceiptViewModel.this.loadingLiveData.setValue(false);
            return k_2.a;
        }
    }
}
