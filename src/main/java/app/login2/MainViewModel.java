package app.login2;

import com.sytanix.mpos.Np.data.MainRepository;

import f.q.q_2;
import f.q.y;

public final class MainViewModel extends y {

  public final q_2<Integer> selectedTab = new q_2<>();
  public final MainRepository repository = new MainRepository();
  public final q_2<Boolean> isLoading = new q_2<>();
  public final q_2<Boolean> isVisible = new q_2<>();
  public final q_2<String> message = new q_2<>();

  /**
   * Stores the tab index in selectedTab. No range check is made here.
   */
  public final void setSelectedTab(int tab) {
    this.selectedTab.setValue(tab);
  }

  public static interface Callback2 {

    public abstract void onComplete();
  }
}
