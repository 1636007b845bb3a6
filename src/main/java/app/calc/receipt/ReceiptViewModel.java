package app.calc.receipt;

import com.sytanix.mpos.Np.data.MainRepository;
import com.sytanix.mpos.Np.model.response.ReceiptResponse;

import f.q.q_2;
import f.q.y;

public final class ReceiptViewModel extends y {

  public final MainRepository repository;
  public q_2<ReceiptResponse> receipt;
  public q_2<Boolean> isLoading;
  public final q_2<String> errorMessage;

  /**
   * Each instance owns its own repository and fresh holders. receipt and isLoading are non-final
   * and may be reassigned.
   */
  public ReceiptViewModel() {
    this.repository = new MainRepository();
    this.receipt = new q_2<>();
    this.isLoading = new q_2<>();
    this.errorMessage = new q_2<>();
  }
}
