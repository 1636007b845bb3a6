/*
 * Holds LiveData for the main screen: the selected tab index, loading and visibility flags and a
 * message, plus its own MainRepository. setSelectedTab publishes the tab, and MessageUpdater
 * writes the message.
 */
package app.login2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.sytanix.mpos.core.data.MainRepository;

public final class MainViewModel extends ViewModel {

  public final MutableLiveData<Integer> selectedTab = new MutableLiveData<>();
  public final MainRepository repository = new MainRepository();
  public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
  public final MutableLiveData<Boolean> isVisible = new MutableLiveData<>();
  public final MutableLiveData<String> message = new MutableLiveData<>();

  /**
   * LiveData.setValue must be called on the main thread.
   */
  public final void setSelectedTab(int tab) {
    this.selectedTab.setValue(tab);
  }

  public static interface Callback2 {

    public abstract void onComplete();
  }
}
