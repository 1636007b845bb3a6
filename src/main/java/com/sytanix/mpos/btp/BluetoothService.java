/*
 * Runs the terminal link as one connect thread per connect call, which hands a connected socket to
 * a new read thread. All shared fields (socket, output stream, state) are guarded by this object's
 * monitor. connect and stop both first close whatever socket is current, which makes the old read
 * thread's blocking read fail. That thread then finds it no longer owns the link and exits without
 * reporting a loss. write sends only while the state is 3.
 */
package com.sytanix.mpos.btp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The Bluetooth link to the card terminal: an RFCOMM socket on the serial port profile, a thread
 * that connects and a thread that reads. Each read and each change of state reaches the
 * BlueToothResponse on the main thread (states 0 none, 2 connecting, 3 connected, 4 connection
 * lost, 5 connection failed).
 */
public class BluetoothService {
    public static final String TAG = "BluetoothService";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Context context;
    public final BlueToothResponse response;
    /**
     * Bound to the main looper, so every callback to the response runs on the main thread,
     * whichever thread produced it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothSocket socket;
    private OutputStream outputStream;
    /**
     * Starts at 0 (none) and changes only through setState, so each change is also reported.
     */
    private int state = 0;

    public BluetoothService(Context context, BlueToothResponse response) {
        this.context = context;
        this.response = response;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        // newState is captured rather than the field, so a later change cannot alter the value
        // this post delivers.
        handler.post(() -> response.blueToothState(newState));
    }

    public synchronized void connect(BluetoothDevice device) {
        // Closing the previous socket first ends its read thread quietly, because socket no longer
        // matches that thread's socket.
        cleanConnectionObjects();
        setState(2);
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    // Discovery is cancelled before connecting, since a running scan slows an
                    // RFCOMM connect.
                    adapter.cancelDiscovery();
                }
                s.connect();
                connected(s);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "connect failed", e);
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
                setState(5);
            }
        }, "bt-connect").start();
    }

    private void connected(BluetoothSocket s) throws IOException {
        // A failure here propagates to the connect thread's catch, which closes the socket and
        // reports 5.
        InputStream in = s.getInputStream();
        synchronized (this) {
            socket = s;
            outputStream = s.getOutputStream();
            setState(3);
        }
        new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int length = in.read(buffer);
                    // An end of stream (-1) is handled like a read error, which leads to state 4.
                    if (length < 0) {
                        throw new IOException("end of stream");
                    }
                    // The copy is needed because the next read reuses buffer before the posted
                    // callback runs; data.length always equals length.
                    byte[] data = Arrays.copyOf(buffer, length);
                    handler.post(() -> response.getPackedResponse(data, length));
                }
            } catch (IOException e) {
                synchronized (BluetoothService.this) {
                    // A socket replaced by connect or closed by stop no longer matches, so its
                    // failing read reports nothing.
                    if (socket != s) {
                        return;
                    }
                    setState(4);
                }
            }
        }, "bt-read").start();
    }

    /**
     * Drops the bytes without notice unless connected. The stream is taken under the lock and
     * written outside it, so a slow write does not block state changes. Write errors are only
     * logged.
     */
    public void write(byte[] out) {
        OutputStream o;
        synchronized (this) {
            if (state != 3 || outputStream == null) {
                return;
            }
            o = outputStream;
        }
        try {
            o.write(out);
            o.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }

    public synchronized void cleanConnectionObjects() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // Nulling both fields makes write a no-op until the next connect succeeds.
        socket = null;
        outputStream = null;
    }

    public synchronized void stop() {
        cleanConnectionObjects();
        setState(0);
    }
}
