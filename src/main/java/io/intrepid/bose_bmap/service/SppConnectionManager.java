/*
 * Manages an RFCOMM serial link to a Bluetooth device and turns its byte stream into packet events
 * on the default EventBus. connect starts a ConnectingThread that blocks in socket.connect. On
 * success, onSocketConnected starts a ConnectedThread, which reads and splits each read into
 * BmapPacket objects posted as PacketEvent, and outgoing BmapPacketEvent posts are written through
 * that same thread's stream. State moves from IDLE to CONNECTING, then to CONNECTED or back to
 * IDLE, then to DISCONNECTED when the link is lost, and disconnect returns it to IDLE. State
 * changes and the swapping of connectedThread happen under stateLock, and every EventBus post is
 * made outside it.
 */
package io.intrepid.bose_bmap.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.event.internal.BluetoothDeviceEvent;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.event.internal.DeviceDisconnectedEvent;
import io.intrepid.bose_bmap.event.internal.DeviceStateEvent;
import io.intrepid.bose_bmap.event.internal.PacketEvent;
import io.intrepid.bose_bmap.event.internal.SettingsEvent;
import io.intrepid.bose_bmap.event.internal.StatusEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.PacketLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

public class SppConnectionManager {

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord for every connection attempt.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Current attempt. onConnectFailed compares a failing thread against this field, so a failure
     * from an attempt that disconnect or a newer connect has replaced changes nothing.
     */
    private ConnectingThread connectingThread;
    private ConnectedThread connectedThread;
    /**
     * Guards state and connectedThread together, so checking the state and swapping or capturing
     * the matching thread happen as one step.
     */
    private final Object stateLock = new Object();
    private SppConnectionManager.ConnectionState state = SppConnectionManager.ConnectionState.IDLE;

    private Logger logger;

    SppConnectionManager() {
        // setup EventBus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        logger = Logger.get();
    }

    /**
     * Unregisters first so no send or disconnect event is delivered during teardown, then closes
     * both sockets and returns to IDLE.
     */
    public void destroy() {
        // clean up EventBus
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        disconnect();
    }

    /**
     * Ignored while an attempt is already CONNECTING. From any other state it closes a live link,
     * marks CONNECTING and starts a new ConnectingThread. The socket is created on the calling
     * thread by the ConnectingThread constructor, and only connect runs on the new thread.
     */
    public void connect(BluetoothService.BondableDevice bondableDevice) {
        if (state != SppConnectionManager.ConnectionState.CONNECTING) {
            synchronized (stateLock) {
                cancelConnected();
                setState(SppConnectionManager.ConnectionState.CONNECTING);
            }
            connectingThread = new SppConnectionManager.ConnectingThread(bondableDevice.getDevice());
            connectingThread.start();
        }
    }

    /**
     * Closing the connecting socket makes a blocked socket.connect throw. Because cancelConnecting
     * clears connectingThread first, that thread's onConnectFailed finds a different current
     * thread and leaves the IDLE set here as it is.
     */
    public void disconnect() {
        // kill everything if we haven't already
        cancelConnecting();
        synchronized (stateLock) {
            cancelConnected();
            setState(SppConnectionManager.ConnectionState.IDLE);
        }
    }

    private class ConnectingThread extends Thread {
        private BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectingThread(BluetoothDevice device) {
            this.device = device;

            // If the device is null or socket creation fails, socket stays null: run logs and returns
            // the state to IDLE, and cancel only logs.
            try {
                if (device != null) {
                    this.socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    // log a message indicating that the socket will be null
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectingThread BluetoothDevice null, BluetoothSocket will be null");
                }
            } catch (IOException e) {
                // log and continue - no action will be taken
                logger.print(Logger.LogLevel.DEBUG, e, "IOException on BluetoothDevice socket retrieval - no action taken");
            }
        }

        public void run() {
            setName("CONNECTING_THREAD");

            try {
                if (socket != null) {
                    // Blocks until the link is up or fails, and closing the socket from cancel
                    // aborts it with an IOException.
                    socket.connect();
                    onSocketConnected(socket);
                } else {
                    // log a message indicating that the connect will not be performed
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectingThread BluetoothSocket null, connect aborted");
                    onConnectFailed(this);
                }
            } catch (IOException ioException) {
                // log and leave CONNECTING so a later connect is not ignored
                logger.print(Logger.LogLevel.DEBUG, ioException, "IOException on BluetoothSocket connect operation - no action taken");
                // Sets IDLE only if this thread is still the current attempt and the state is
                // still CONNECTING.
                onConnectFailed(this);
            }
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                } else {
                    // log a message indicating that the close will not be performed
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectingThread BluetoothSocket null, close operation aborted");
                }
            } catch (IOException ioException) {
                // log and continue - no action will be taken
                logger.print(Logger.LogLevel.DEBUG, ioException, "IOException on ConnectingThread BluetoothSocket close operation - no action taken");
            }
        }
    }

    /**
     * The reader is started and CONNECTED is set under one lock. If its first read fails at once,
     * handleConnectionLost waits on stateLock, finds CONNECTED and reports the loss. SettingsEvent
     * is posted after the lock is released.
     */
    private void onSocketConnected(BluetoothSocket socket) {
        synchronized (stateLock) {
            connectedThread = new ConnectedThread(socket);
            connectedThread.start();

            setState(SppConnectionManager.ConnectionState.CONNECTED);
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new SettingsEvent());
    }

    private void onConnectFailed(ConnectingThread thread) {
        synchronized (stateLock) {
            if (connectingThread == thread && state == SppConnectionManager.ConnectionState.CONNECTING) {
                setState(SppConnectionManager.ConnectionState.IDLE);
            }
        }
    }

    /**
     * Called outside stateLock. Clearing the field is what stops the aborted thread from counting
     * as current.
     */
    private void cancelConnecting() {
        if (connectingThread != null) {
            connectingThread.cancel();
            connectingThread = null;
        }
    }

    private class ConnectedThread extends Thread {
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;

        /**
         * Streams are taken on the thread that builds it, inside onSocketConnected's lock. If that
         * fails they stay null, and run and write only log.
         */
        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;

            try {
                // set the input and output streams or log a message indicating that they won't be retrieved
                if (socket != null) {
                    this.inputStream = socket.getInputStream();
                    this.outputStream = socket.getOutputStream();
                } else {
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectedThread BluetoothSocket null, InputStream & OutputStream retrieval aborted");
                }
            } catch (IOException ioException) {
                // log and continue - no action will be taken
                logger.print(Logger.LogLevel.DEBUG, ioException, "IOException on BluetoothSocket stream retrieval - no action taken");
            }
        }

        public void run() {
            setName("CONNECTED_THREAD");

            // 259 is the largest size parsePackets can compute: a length byte of 255 plus 4.
            byte[] array = new byte[259];
            int length;
            while (true) {
                try {
                    if (inputStream != null) {
                        length = inputStream.read(array);
                        parsePackets(length, array);
                    } else {
                        logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectedThread InputStream null, data packet retrieval aborted");
                    }
                } catch (IOException iOException) {
                    // there was a problem reading data from our SPP connection - assume there is no device and tell the system it has disconnected
                    logger.print(Logger.LogLevel.DEBUG, iOException, "IOException on InputStream read - product disconnected");
                    // A failed read, including the one caused by cancel closing the socket, ends
                    // the loop. handleConnectionLost does nothing if the state has already left
                    // CONNECTED.
                    handleConnectionLost();
                    break;
                }
            }
        }

        /**
         * Called on the EventBus delivery thread, not from run. A failed write reports the loss
         * just as a failed read does.
         */
        void write(byte[] buffer) {
            try {
                if (outputStream != null) {
                    outputStream.write(buffer);
                    outputStream.flush();
                } else {
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectedThread OutputStream null, data packet write aborted");
                }
            } catch (IOException iOException) {
                logger.print(Logger.LogLevel.DEBUG, iOException, "IOException on OutputStream write - product disconnected");
                handleConnectionLost();
            }
        }

        /**
         * Closing the socket also unblocks the read in run, which then leaves through
         * handleConnectionLost.
         */
        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                } else {
                    logger.print(Logger.LogLevel.DEBUG, "SppConnectionManager ConnectedThread BluetoothSocket null, close operation aborted");
                }
            } catch (IOException ioException) {
                // log and continue - no action will be taken
                logger.print(Logger.LogLevel.DEBUG, ioException, "IOException on ConnectedThread BluetoothSocket close operation - no action taken");
            }
        }

        // splits the read buffer into packets; byte 3 of each packet holds its payload length
        private void parsePackets(int length, byte array[]) {
            int index = 0;

            // Loops while four header bytes remain. Example: with 10 bytes read and byte 3 equal
            // to 2, the first packet is bytes 0 to 5. The next header starts at 6, and if byte 9
            // is 0 that packet is 4 bytes and ends exactly at 10.
            while (index + 3 < length) {
                // The mask reads the length byte as unsigned, so 0xC8 gives 200 and a 204-byte
                // packet instead of a negative size.
                int packetSize = (array[index + 3] & 0xFF) + 4;
                // A packet that would run past the bytes read stops parsing. Its bytes and any
                // after it are not kept, since the next read refills the buffer from index 0.
                if (index + packetSize <= length) {
                    byte packet[] = new byte[packetSize];
                    System.arraycopy(array, index, packet, 0, packetSize);
                    BmapPacket bmapPacket = new BmapPacket(packet);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PacketEvent(bmapPacket));
                    index += packetSize;
                } else {
                    // done parsing - break out of while loop
                    break;
                }
            }
        }
    }

    /**
     * Every caller holds stateLock. Closing the socket ends the reader's blocking read.
     */
    private void cancelConnected() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * Only the first caller that finds CONNECTED acts, so a failed read, a failed write and a
     * disconnect event for the same link post one StatusEvent. When reached from the reader
     * thread, cancelConnected closes that thread's own socket, and its loop breaks right after.
     */
    private void handleConnectionLost() {
        // this method should be invoked when read or write on InputStream or OutputStream
        // is unsuccessful, or when the active device disconnects, assuming that the product has disconnected
        boolean lost = false;
        synchronized (stateLock) {
            if (state == SppConnectionManager.ConnectionState.CONNECTED) {
                setState(SppConnectionManager.ConnectionState.DISCONNECTED);
                cancelConnected();
                lost = true;
            }
        }

        if (lost) {
            // Posted outside the lock so subscribers run without holding stateLock.
            org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent());
        }
    }

    public SppConnectionManager.ConnectionState getState() {
        return state;
    }

    /**
     * Public, so outside code can set any state. The lock is reentrant for callers that already
     * hold stateLock.
     */
    public void setState(SppConnectionManager.ConnectionState state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    // region EVENT
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSendBmapPacketEvent(BmapPacketEvent event) {
        // The thread is captured under the lock but written to outside it, so a slow write does
        // not hold up state changes. A packet sent while not CONNECTED is dropped without logging.
        ConnectedThread connected = null;

        synchronized (stateLock) {
            if (state == SppConnectionManager.ConnectionState.CONNECTED && connectedThread != null) {
                connected = connectedThread;
            }
        }

        if (connected != null) {
            BmapPacket bmapPacket = event.getBmapPacket();
            // Logged as outgoing only when there is a link to write to.
            bmapPacket.logOutgoing(PacketLog.Transport.BT);
            connected.write(bmapPacket.getPacket());
        }
    }

    /**
     * DeviceStateEvent and DeviceDisconnectedEvent get the same handling. Under EventBus's default
     * mode this runs on the posting thread.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onBondDisconnectedEvent(DeviceStateEvent event) {
        handleDeviceDisconnect(event);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onA2dpDisconnectedEvent(DeviceDisconnectedEvent event) {
        handleDeviceDisconnect(event);
    }

    private void handleDeviceDisconnect(BluetoothDeviceEvent event) {
        logger.print(Logger.LogLevel.DEBUG, "%s received - disconnecting if it applies to the Active Connected Device", event);

        // With no active device every disconnect event counts. Otherwise only an event whose
        // device address equals the active device's formatted MAC counts.
        ConnectedBoseDevice activeDevice = BmapConnection.getActiveConnectedDevice();

        if ((activeDevice == null) || (event.getBluetoothDevice().getAddress().equals(activeDevice.getFormattedMacAddress()))) {
            // Does nothing unless the state is CONNECTED.
            handleConnectionLost();
        }
    }

    // endregion EVENT

    enum ConnectionState {IDLE, CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED}

}
