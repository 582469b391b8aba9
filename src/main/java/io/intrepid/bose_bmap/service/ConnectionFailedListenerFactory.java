/*
 * Wraps a BluetoothService as a GoogleApiClient connection-failure listener. Instances come only
 * from the static create method, because the constructor is private, and create returns the
 * listener interface type rather than the class.
 */
package io.intrepid.bose_bmap.service;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedListenerFactory implements GoogleApiClient.OnConnectionFailedListener {

    private final BluetoothService service;

    private ConnectionFailedListenerFactory(BluetoothService service) {
        this.service = service;
    }

    public static GoogleApiClient.OnConnectionFailedListener create(BluetoothService service) {
        return new ConnectionFailedListenerFactory(service);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
