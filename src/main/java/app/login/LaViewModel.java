package app.login;

import com.sytanix.mpos.Np.data.MainRepository;

import f.q.q_2;
import f.q.y;

public final class LaViewModel extends y {
    public q_2<Boolean> loading;
    public final q_2<String> errorMessage;
    public final q_2<Boolean> connected;
    public final MainRepository repository;

    /**
     * Each instance builds its own MainRepository and new holders, so two LaViewModel instances
     * share no state.
     */
    public LaViewModel() {
        MainRepository mainRepository = new MainRepository();
        this.repository = mainRepository;
        new q_2<>();
        this.loading = new q_2<>();
        this.errorMessage = new q_2<>();
        this.connected = new q_2<>();
    }
}
