/*
 * Stands in for the Bluetooth card terminal (PIN pad) that the app's BluetoothTerminalService
 * drives: a bonded device on Robolectric's Bluetooth shadows whose name the app looks for, reached
 * over the RFCOMM socket that Robolectric's BluetoothDevice shadow hands out. The link carries
 * frames 01 PCB LEN payload LRC (LRC = XOR of the bytes before it; PCB 0x01 more packets follow,
 * 0x40 unsolicited); the app sends payloads CLA INS P1 P2 [Lc data] [Le], the terminal answers
 * with BER-TLV data and a status word. The terminal speaks first once the link is up. It goes no
 * further: the tag values and codes the service matches its replies against are hidden strings
 * of the app, so this stand-in only says its opening message and records every command it gets.
 */
package stubs.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardTerminalStub {
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** The opening message: unsolicited, no data, status word "normal processing" (ISO 7816-4). */
    public static final byte[] OPENING = frame(0x40, new byte[]{(byte) 0x90, 0x00});

    public final BluetoothDevice device;
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final List<String> badFrames = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private Thread thread;
    private InputStream fromApp;
    private OutputStream toApp;

    /** A terminal bonded to the phone under the given name, with the phone's Bluetooth on. */
    public CardTerminalStub(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** Waits (on its own thread) for the app to open the link, says its opening message, then listens. */
    public CardTerminalStub start() throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        running = true;
        thread = new Thread(() -> {
            try {
                while (running && !socket.isConnected()) Thread.sleep(5);
                if (!running) return;
                toApp.write(OPENING);
                toApp.flush();
                while (running) readFrame();
            } catch (IOException | InterruptedException e) {
                // link closed
            }
        }, "card-terminal");
        thread.start();
        return this;
    }

    private void readFrame() throws IOException {
        byte[] head = fromApp.readNBytes(3);
        if (head.length < 3) throw new IOException("link closed");
        byte[] rest = fromApp.readNBytes((head[2] & 0xff) + 1);
        byte lrc = 0;
        for (byte b : head) lrc ^= b;
        for (int i = 0; i < rest.length - 1; i++) lrc ^= rest[i];
        String payload = HexFormat.of().withUpperCase().formatHex(rest, 0, rest.length - 1);
        if (head[0] != 0x01 || rest.length == 0 || lrc != rest[rest.length - 1]) badFrames.add(payload);
        else commands.add(payload);
    }

    /** The payloads (CLA INS P1 P2 ...) of the well-formed frames the app sent, in order, as upper-case hex. */
    public List<String> commands() {
        return List.copyOf(commands);
    }

    /** Payloads of frames with a wrong NAD or LRC. */
    public List<String> badFrames() {
        return List.copyOf(badFrames);
    }

    /** Drops the link: the app's reader sees the end of the stream. */
    public void stop() {
        running = false;
        if (thread != null) thread.interrupt();
        try {
            if (toApp != null) toApp.close();
            if (fromApp != null) fromApp.close();
        } catch (IOException ignored) {
        }
    }

    public static byte[] frame(int pcb, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x01;
        f[1] = (byte) pcb;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        for (int i = 0; i < f.length - 1; i++) f[f.length - 1] ^= f[i];
        return f;
    }
}
