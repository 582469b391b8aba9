package io.intrepid.bose_bmap.event.external.connection;

/**
 * The device has a network connection (sticky while it lasts). Posted by BluetoothService.
 */
public class NetworkConnectedEvent {
}
