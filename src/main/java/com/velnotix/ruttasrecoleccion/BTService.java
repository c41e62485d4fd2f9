/*
 * Keeps at most one RFCOMM socket to the printer and reports each state through the handler.
 * connect closes any current socket and opens a new one on a background thread. On success,
 * connected stores the socket in mSocket and starts a reader thread that drains input until the
 * stream ends or fails. write sends on the caller's thread, and only while STATE_CONNECTED.
 * mSocket is guarded by the object's monitor. The reader and write report STATE_LOST only when the
 * failing socket is still the current one, so a socket replaced by connect or stop leaves the
 * newer state alone.
 */
package com.velnotix.ruttasrecoleccion;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Serial (RFCOMM) link to the Bluetooth ticket printer. Every state change reaches the handler as
 * MESSAGE_STATE_CHANGE with the new state in arg1, and every finished write as MESSAGE_WRITE.
 * Connecting and reading run on their own threads, since Bluetooth sockets block.
 */
@SuppressLint("MissingPermission")
public class BTService {
    /**
     * UUID passed to createRfcommSocketToServiceRecord to pick the serial service on the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Codes sent as arg1 of MESSAGE_STATE_CHANGE; no state is defined for 1.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_LOST = 5;

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private BluetoothSocket mSocket;

    public BTService(Context context, Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Runs under the monitor, so the handler receives the state messages in the order the changes
     * happen.
     */
    private synchronized void setState(int state) {
        mState = state;
        mHandler.obtainMessage(Print.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized void connect(final BluetoothDevice device) {
        // Closing first clears mSocket, so the old reader thread exits without reporting
        // STATE_LOST.
        closeSocket();
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is up or fails, which is why it runs off the caller's
                    // thread.
                    socket.connect();
                } catch (IOException e) {
                    // socket is still null if createRfcommSocketToServiceRecord itself threw;
                    // close skips null.
                    close(socket);
                    setState(STATE_FAILED);
                    return;
                }
                connected(socket);
            }
        }).start();
    }

    private synchronized void connected(final BluetoothSocket socket) {
        mSocket = socket;
        setState(STATE_CONNECTED);
        new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[256];
                try {
                    InputStream in = socket.getInputStream();
                    // Reading drains the input and detects the link dropping: read returns -1 at
                    // end of stream, or throws once the socket is closed.
                    while (in.read(buffer) >= 0) {
                        // The printer's answers are not used.
                    }
                } catch (IOException ignored) {
                }
                synchronized (BTService.this) {
                    // Only the socket that is still current is reported lost; one already replaced
                    // by connect or closed by stop ends quietly.
                    if (mSocket == socket) {
                        mSocket = null;
                        close(socket);
                        setState(STATE_LOST);
                    }
                }
            }
        }).start();
    }

    public void write(byte[] out) {
        BluetoothSocket socket;
        synchronized (this) {
            // A write made while not connected is dropped without any message.
            if (mState != STATE_CONNECTED) return;
            socket = mSocket;
        }
        // The blocking write runs outside the lock, so getState and stop aren't held up by a slow
        // printer; the local copy keeps it on the socket read under the lock.
        try {
            socket.getOutputStream().write(out);
            socket.getOutputStream().flush();
            mHandler.obtainMessage(Print.MESSAGE_WRITE, -1, -1, out).sendToTarget();
        } catch (IOException e) {
            synchronized (this) {
                if (mSocket == socket) {
                    closeSocket();
                    setState(STATE_LOST);
                }
            }
        }
    }

    public synchronized void stop() {
        closeSocket();
        setState(STATE_NONE);
    }

    /**
     * Callers hold the monitor; clearing mSocket before closing is what tells the reader thread
     * not to report the loss.
     */
    private void closeSocket() {
        BluetoothSocket socket = mSocket;
        mSocket = null;
        close(socket);
    }

    private static void close(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
