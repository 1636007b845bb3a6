package app.bluetooth.ui;

import f.q.q_2;
import f.q.y;

public final class BluetoothViewModel extends y {
    public final q_2<Integer> state = new q_2<>();

    /**
     * Boxes the state code that the Bluetooth fragments pass in, such as 2 or 5.
     */
    public final void setState(int i) {
        this.state.setValue(Integer.valueOf(i));
    }
}
