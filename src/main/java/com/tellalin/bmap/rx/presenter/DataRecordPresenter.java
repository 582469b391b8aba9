/*
 * Pulls data-collection records from the connected device and hands each valid one to the view to
 * save. Connecting asks the device for records; every DataEvent cancels the 30-second retry posted
 * at start, and an empty event or a batch's final record schedules the next request, as a
 * one-minute timer in the foreground or a request the view schedules in the background. Static
 * state, shared by all instances, tracks whether a batch is outstanding and drives
 * observeRecordsCollected.
 */
package com.tellalin.bmap.rx.presenter;

import com.tellalin.bmap.rx.ConnectedDevicePresenter;
import com.evernote.android.job.JobManager;

import io.intrepid.bose_bmap.event.external.collection.DataEvent;
import io.intrepid.bose_bmap.model.FragmentedData;

import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;

public class DataRecordPresenter extends ConnectedDevicePresenter<DataRecordPresenter.DataRecordView> {
    private static final long RECORD_DELAY_MS = TimeUnit.MINUTES.toMillis(1);
    private static boolean inBackground;
    /**
     * True while no batch is outstanding: requestRecords clears it and the first final record sets
     * it again.
     */
    private static boolean firstTimestamp = true;
    private static Observable<? super Boolean> foregroundObservable;
    private static Emitter<? super Boolean> backgroundEmitter;
    private Subscription timeoutSubscription;
    private int requestId;
    private Runnable retryRunnable = this::retry;
    private boolean timestampValid = false;

    public static void setIsInBackground(boolean background) {
        inBackground = background;
    }

    public DataRecordPresenter(DataRecordView view) {
        super(view);
    }

    public static Observable<Boolean> observeRecordsCollected() {
        // The shared observable is non-null here because requestRecords creates it before clearing
        // firstTimestamp; it emits true and completes on the batch's final record.
        return firstTimestamp ? Observable.just(true)
                : (Observable<Boolean>) foregroundObservable;
    }

    @Override
    public void start() {
        super.start();
        view.postTaskDelayed(retryRunnable, TimeUnit.SECONDS.toMillis(30));
        subscriptions.add(
                manager.observeType(DataEvent.class).subscribe(this::onDataEvent, this::onError)
        );
    }

    @Override
    protected void onDeviceConnected() {
        // In the background neither the timer nor the scheduled request is cancelled on connect.
        if (!inBackground) {
            cancelTimeout();
        }
        timestampValid = false;
        requestRecords();
    }

    public boolean getIsTimeStampValid() {
        return timestampValid;
    }

    private void requestRecords() {
        initBackgroundSubject();
        firstTimestamp = false;
        if (connectedDevice == null) {
            return;
        }
        connectedDevice.getDataCollectionRecords();
    }

    private void onDataEvent(DataEvent event) {
        view.removeTask(retryRunnable);
        FragmentedData dataCollectionManager = event.getData();
        // A DataEvent without data marks the timestamp valid and schedules the next request.
        if (!event.hasData()) {
            timestampValid = true;
            sendRecordRequest();
            return;
        }
        if (isInvalidData(dataCollectionManager)) {
            // Rejected data never reaches saveRecord or handleData, so it cannot end a batch.
            return;
        }
        view.saveRecord(event);
        handleData(dataCollectionManager);
    }

    private void handleData(FragmentedData dataCollectionManager) {
        // Only the first final record after a request ends the batch; later ones are saved but
        // notify no one.
        if (dataCollectionManager.isFinalRecord() && !firstTimestamp) {
            firstTimestamp = true;
            notifyBackgroundDone();
            sendRecordRequest();
            timestampValid = true;
        }
    }

    private void sendRecordRequest() {
        // Cancelling first keeps at most one timer pending and cancels the job whose id is stored
        // in requestId.
        cancelTimeout();
        if (inBackground) {
            scheduleRetry();
        } else {
            // Example: in the foreground a final record at 0 s leads to requestRecords at 60 s.
            timeoutSubscription = scheduleTimeout();
            subscriptions.add(timeoutSubscription);
        }
    }

    private void scheduleRetry() {
        // The id is stored so a later cancelTimeout can cancel it through JobManager.
        requestId = view.getRequestId();
        view.requestRecord();
    }

    private Subscription scheduleTimeout() {
        return Observable.timer(RECORD_DELAY_MS, TimeUnit.MILLISECONDS).subscribe(l -> {
            requestRecords();
        }, this::onError);
    }

    // Records without a payload or shorter than 142 bytes are skipped.
    private boolean isInvalidData(FragmentedData dataCollectionManager) {
        return dataCollectionManager.getData() == null || dataCollectionManager.getData().length < 142;
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
        JobManager.instance().cancel(requestId);
    }

    private void onError(Throwable e) {
        timber.log.Timber.e(e, "Error: Could not send Record");
    }

    private void retry() {
        view.requestRecord();
    }

    private void notifyBackgroundDone() {
        if (backgroundEmitter != null) {
            backgroundEmitter.onNext(true);
            backgroundEmitter.onCompleted();
        }
        backgroundEmitter = null;
    }

    private void initBackgroundSubject() {
        if (foregroundObservable == null) {
            // After a batch completes, a later subscriber reruns this block and stores a new
            // emitter.
            foregroundObservable = Observable.create(subscriber -> backgroundEmitter = subscriber,
                    Emitter.BackpressureMode.DROP)
                    .share();
        }
    }

    public interface DataRecordView extends ConnectedDeviceView {
        void requestRecord();
        void saveRecord(DataEvent event);
        int getRequestId();
    }
}
