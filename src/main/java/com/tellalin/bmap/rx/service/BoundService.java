/*
 * Base class for services bound from the same process. bindService wraps Context.bindService in an
 * Observable that emits a Connection from a subclass factory each time the binding state changes,
 * and delivers it on the main thread. onBind hands out a LocalBinder that gives direct access to
 * the service instance. unbindService undoes the binding and completes that Observable.
 */
package com.tellalin.bmap.rx.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BoundService extends Service {

    private final IBinder binder = new LocalBinder();

    protected static <S extends Connection<? extends BoundService>>
    Observable<S> bindService(final Context context, final ConnectionFactory<S> factory, final Intent service) {
        return Observable.<S>create(emitter -> {
                // A one-element array lets the anonymous connection pass itself to the factory
                // from inside its own callbacks.
                final ServiceConnection connection[] = new ServiceConnection[1];
                connection[0] = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(final ComponentName name, final IBinder iBinder) {
                        // The cast assumes the binder came from a BoundService in this process,
                        // which onBind below supplies.
                        final LocalBinder localBinder = (LocalBinder) iBinder;
                        emitter.onNext(factory.create(connection[0], emitter, localBinder.getService()));
                    }
                    @Override
                    public void onServiceDisconnected(final ComponentName name) {
                        emitter.onNext(factory.create(connection[0], emitter, null));
                    }
                };
                // A successful bind first emits a connection with a null service, then one
                // carrying the service once connected, and a null one again on disconnect.
                // Subscribers must check service for null. A failed bind completes with no item.
                // With DROP backpressure, items are dropped when downstream is not requesting.
                if (context.bindService(service, connection[0], Context.BIND_AUTO_CREATE)) {
                    emitter.onNext(factory.create(connection[0], emitter, null));
                } else {
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.DROP)
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static void unbindService(final Connection connection) {
        // Errors from unbinding are logged and ignored, so the emitter is always completed
        // afterwards.
        try {
            connection.context.unbindService(connection.connection);
        } catch (final Exception e) {
            timber.log.Timber.e(e, "Exception unbinding service.");
        }
        connection.result.onCompleted();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    public interface ConnectionFactory<S extends Connection<? extends BoundService>> {
        S create(ServiceConnection connection, Emitter<S> observer, BoundService service);
    }

    public static class Connection<S extends BoundService>  {

        public final S service;

        final Context context;
        final ServiceConnection connection;
        final Emitter<? extends Connection<S>> result;

        @SuppressWarnings("WeakerAccess")
        protected Connection(Context context, ServiceConnection connection, Emitter<? extends Connection<S>> result, BoundService service) {
            //noinspection unchecked
            this.service = (S) service;
            this.context = context;
            this.connection = connection;
            this.result = result;
        }
    }

    final class LocalBinder extends Binder {
        BoundService getService() {
            return BoundService.this;
        }
    }
}
