/*
 * Holds a receipt screen's state as LiveData: the loaded receipt, a loading flag and an error
 * message, written by ReceiptLoadHandler and ErrorLoadHandler. Each LiveData holds no value until
 * its first set.
 */
package app.calc.receipt;

import com.sytanix.mpos.core.data.MainRepository;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ReceiptViewModel extends ViewModel {

  public final MainRepository repository;
  public MutableLiveData<ReceiptResponse> receipt;
  public MutableLiveData<Boolean> isLoading;
  public final MutableLiveData<String> errorMessage;

  public ReceiptViewModel() {
    this.repository = new MainRepository();
    this.receipt = new MutableLiveData<>();
    this.isLoading = new MutableLiveData<>();
    this.errorMessage = new MutableLiveData<>();
  }
}
