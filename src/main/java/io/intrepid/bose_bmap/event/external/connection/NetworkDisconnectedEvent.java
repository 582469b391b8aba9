package io.intrepid.bose_bmap.event.external.connection;

/**
 * The device has lost its network connection (sticky while it lasts). Posted by BluetoothService.
 */
public class NetworkDisconnectedEvent {
}
