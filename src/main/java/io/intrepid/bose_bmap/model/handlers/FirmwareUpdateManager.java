/*
 * Runs an over-the-air firmware update for the active connected device as a singleton. RetryTask
 * runs on a single-thread scheduled executor. It looks up firmware in a downloaded index,
 * downloads the image and release notes into app-private files, and then asks the device for its
 * update state. Device replies come in through handlePacket, which sends each one to a
 * per-function handler. These handlers move the update through synchronize, init, chunked data
 * transfer, CRC validation and run. The steps share mutable fields (updateStage, firmwareData,
 * startOffset, crcResult and several flags), and cancelAndReset clears them. Status events, reset
 * and restart all call cancelAndReset. create must run before getInstance.
 */
package io.intrepid.bose_bmap.model.handlers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import io.intrepid.bose_bmap.Log;
import io.intrepid.bose_bmap.commands.PacketTransport;
import io.intrepid.bose_bmap.event.external.connection.NetworkConnectedEvent;
import io.intrepid.bose_bmap.event.external.firmware.DefaultDisplayFirmwareNotificationEvent;
import io.intrepid.bose_bmap.event.external.firmware.DefaultFirmwareNotificationEvent;
import io.intrepid.bose_bmap.event.external.firmware.DisplayFirmwareNotificationEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareDownloadUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferEmptyEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferErrorEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferSignalEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferStartedEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareTransferUpdateEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateErrorVersionEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateStringEvent;
import io.intrepid.bose_bmap.event.external.firmware.FirmwareUpdateUserRecoverableErrorEvent;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.event.internal.FirmwareUpdateVersionEvent;
import io.intrepid.bose_bmap.event.internal.StatusEvent;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.FirmwareInfo;
import io.intrepid.bose_bmap.model.Version;
import io.intrepid.bose_bmap.model.base.BmapEventListener;
import io.intrepid.bose_bmap.model.base.InterimBmapBase;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.enums.FirmwareUpdateState;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.factories.FirmwareUpdatePackets;
import io.intrepid.bose_bmap.model.factories.NotificationPackets;
import io.intrepid.bose_bmap.notes.ConfigLoader;
import io.intrepid.bose_bmap.service.firmware.FirmwareIndexParser;
import io.intrepid.bose_bmap.utils.ArrayUtils;
import io.intrepid.bose_bmap.utils.Crc32Buffer;
import io.intrepid.bose_bmap.utils.FirmwareTransferTask;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Fields are written both while handling packets and by RetryTask on the executor thread.
 * firmwareInfo and idle are volatile so that the writes made on that thread are visible elsewhere.
 */
public class FirmwareUpdateManager extends InterimBmapBase implements BmapEventListener {

    /**
     * Set by the first create call; until then getInstance throws.
     */
    private static FirmwareUpdateManager instance;

    /**
     * While false, handlePacket drops every packet. suspend clears it; cancelAndReset,
     * enableFirmwareNotifications and the end of a stage 1 transfer set it again.
     */
    private boolean enabled = true;
    /**
     * Gates scheduleRetry so only one retry loop starts. It stays false until cancelAndReset runs
     * or RetryTask finds that the device firmware is already current.
     */
    private volatile boolean idle = true;
    /**
     * When false, logDebug prints nothing.
     */
    private static boolean debugLogging;

    /**
     * Stage value (0 or 1) sent with every device request and packet. markInitialized sets it to
     * 1; cancelAndReset and the stage 1 completion in processState set it back to 0.
     */
    private int updateStage = 0;
    /**
     * Whole image read from the local file during synchronize. startTransfer resets instead of
     * sending when this is null.
     */
    private byte[] firmwareData;
    /**
     * Offset the device reported in the synchronize status. The transfer resumes from this byte.
     */
    private int startOffset;

    /**
     * Result of the latest index lookup by RetryTask; null when no firmware was found.
     */
    private volatile FirmwareInfo firmwareInfo;
    private boolean initialized;
    /**
     * When set, reaching READY_FOR_RUN_UPDATE posts a sticky DisplayFirmwareNotificationEvent
     * carrying firmwareNotificationId, then clears this flag.
     */
    private boolean notifyOnComplete;
    private int firmwareNotificationId;
    /**
     * The transport's open callback posts this task on handler with a 100 ms delay. The cancel and
     * data-error paths remove those pending posts.
     */
    private FirmwareTransferTask transfer;
    private Handler handler;
    /**
     * Created anew by each scheduleRetry and set to null by cancelExecutor. While it is null,
     * scheduleDelayed does nothing.
     */
    private ScheduledExecutorService executor;
    /**
     * Set when a stage 1 transfer hands over its CRC. Once it is set, suspend no longer cancels
     * the update.
     */
    private boolean runStarted;
    /**
     * Set by requestPause after it sends run(1). The next PROCESSING reply on port 1, or a call to
     * suspend, sends run(0) and clears it.
     */
    private boolean awaitingAck;
    /**
     * CRC that the transfer task supplies once all data is sent. READY_FOR_VALIDATE needs it;
     * without it the update is reset.
     */
    private Crc32Buffer crcResult;


    /**
     * RUN errors in this list are reported to the user as recoverable, and the device update is
     * left as it is rather than reset.
     */
    private static final BmapPacket.ERROR[] chargerErrors =
            new BmapPacket.ERROR[]{BmapPacket.ERROR.OTA_NO_CHARGER};

    private FirmwareUpdateManager(BmapPacket.PacketConfig config) {
        super(config);
    }


    /**
     * Throws instead of creating an instance, because construction needs a PacketConfig and only
     * create receives one.
     */
    public static FirmwareUpdateManager getInstance() {
        if (instance == null)
            throw new RuntimeException("You must supply a factory for the first call to getInstance.");
        return instance;
    }

    /**
     * The config is used only on the first call; later calls return the existing instance
     * unchanged.
     */
    public static FirmwareUpdateManager create(BmapPacket.PacketConfig config) {
        if (instance == null) {
            instance = new FirmwareUpdateManager(config);
        }
        return instance;
    }

    /**
     * Any status event aborts whatever update is in progress.
     */
    @Override
    public void onEvent(StatusEvent statusEvent) {
        cancelAndReset();
    }

    @Override
    public void reset() {
        cancelAndReset();
    }

    /**
     * cancelAndReset sets idle to true, so the scheduleRetry that follows always starts a new
     * RetryTask.
     */
    @Override
    public void restart() {
        cancelAndReset();
        scheduleRetry();
    }

    /**
     * Unchecked cast: the caller's T must be FirmwareUpdatePackets.FUNCTIONS, or using the result
     * throws ClassCastException.
     */
    @Override
    public <T extends Enum<T>> T fromCode(int cmd) {
        return (T) FirmwareUpdatePackets.FUNCTIONS.getByValue(cmd);
    }

    @Override
    public void handlePacket(BmapPacket packet) {
        if (!enabled) {
            return;
        }

        // FUNCTION_BLOCK_INFO is accepted and ignored. Functions not listed here are only logged
        // as invalid.
        FirmwareUpdatePackets.FUNCTIONS function = FirmwareUpdatePackets.FUNCTIONS.getByValue(packet.getFunction());
        BmapPacket.OPERATOR operator = BmapPacket.OPERATOR.getByValue(packet.getOperator());
        assert operator != null;
        switch (function) {
            case STATE:
                handleStateUpdate(packet);
                break;
            case INIT:
                handleInitResponse(packet, operator);
                break;
            case DATA_TRANSFER:
                handleDataTransferResponse(packet, operator);
                break;
            case SYNCHRONIZE:
                handleSynchronizeResponse(packet, operator);
                break;
            case VALIDATE:
                handleValidateResponse(packet, operator);
                break;
            case RUN:
                handleRunResponse(packet, operator);
                break;
            case RESET:
                handleResetResponse();
                break;
            case FUNCTION_BLOCK_INFO:
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    /**
     * Puts the manager back in its starting state and re-enables packet handling. crcResult,
     * startOffset, runStarted and awaitingAck keep their values.
     */
    private void cancelAndReset() {
        if (handler != null) {
            handler.removeCallbacks(transfer);
        }
        cancelExecutor();
        firmwareData = null;
        initialized = false;
        updateStage = 0;
        enabled = true;
        idle = true;
    }

    /**
     * shutdownNow tries to interrupt a running RetryTask and drops pending retries. Setting the
     * field to null turns later scheduleDelayed calls into no-ops until scheduleRetry builds a new
     * executor.
     */
    synchronized void cancelExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        executor = null;
    }

    private void handleStateUpdate(BmapPacket packet) {
        // The first payload byte is read unsigned, so 0xFF becomes 255 rather than -1.
        FirmwareUpdateState state = FirmwareUpdateState.getFirmwareUpdateStateByValue(packet.getDataPayload()[0] & 0xFF);
        processState(state);
    }

    private void handleInitResponse(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case RESULT:
                // A successful INIT starts streaming the image loaded during synchronize.
                startTransfer();
                break;
            case ERROR:
                interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                logDebug("FIRMWARE_UPDATE INIT ERROR");
                postErrorEvent(packet.getErrorCode());
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    private void handleDataTransferResponse(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case RESULT:
                // Each accepted chunk triggers a state query, so the device's state decides the
                // next step.
                interimInterface.getBmapInterface().requestFirmwareUpdateState(updateStage);
                break;
            case ERROR:
                // Stops further chunks, then asks the device to synchronize. Its STATUS reply
                // carries the offset to resume from.
                if (handler != null) {
                    handler.removeCallbacks(transfer);
                }
                interimInterface.getBmapInterface().synchronizeFirmwareUpdate(updateStage);
                logDebug("FIRMWARE_UPDATE DATA_TRANSFER ERROR");
                postErrorEvent(packet.getErrorCode());
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    private void handleSynchronizeResponse(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case ERROR:
                interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                logDebug("FIRMWARE_UPDATE SYNCHRONIZE ERROR");
                postErrorEvent(packet.getErrorCode());
                break;
            case STATUS:
                // The STATUS payload carries the device's resume offset and target version.
                processSynchronizeStatus(packet.getDataPayload());
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    private void handleValidateResponse(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            case RESULT:
                interimInterface.getBmapInterface().requestFirmwareUpdateState(updateStage);
                break;
            case ERROR:
                // Deletes the local image so the next RetryTask downloads it again. The update
                // then restarts from the firmware lookup.
                new File(interimInterface.getContext().getFilesDir(), firmwareInfo.getFileName()).delete();
                cancelAndReset();
                scheduleRetry();
                logDebug("FIRMWARE_UPDATE VALIDATE ERROR");
                interimInterface.getEventPoster().post(new FirmwareUpdateErrorVersionEvent(
                        packet.getErrorCode(), firmwareInfo.getVersion()), 5);
                postErrorEvent(packet.getErrorCode());
                break;
            default:
                logInvalidOperation(packet.getFunction(), operator.getValue());
                break;
        }
    }

    private void handleRunResponse(BmapPacket packet, BmapPacket.OPERATOR operator) {
        switch (operator) {
            // Replies only while a pause is pending and the reply came on port 1. It sends run(0)
            // once and clears the flag. Operators not listed here are ignored without logging.
            case PROCESSING:
                if (awaitingAck && packet.getPort() == 1) {
                    awaitingAck = false;
                    publish(new BmapPacketEvent(FirmwareUpdatePackets.runPacket(0)));
                }
                break;
            case ERROR:
                BmapPacket.ERROR error = packet.getErrorCode();
                // For a charger error the user can fix the cause and retry, so the device update
                // is left in place. Any other error resets it.
                if (ArrayUtils.contains(chargerErrors, error)) {
                    dispatch(new FirmwareUpdateUserRecoverableErrorEvent(error), 17);
                } else {
                    interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                }
                logDebug("FIRMWARE_UPDATE RUN ERROR");
                break;
        }
    }

    private void handleResetResponse() {
        interimInterface.getBmapInterface().requestFirmwareUpdateState(updateStage);
    }

    /**
     * Moves the update on from the state the device reports. States not listed here are ignored.
     */
    private void processState(FirmwareUpdateState firmwareUpdateState) {
        Log.debug("Bmap FT State", firmwareUpdateState.name());
        switch (firmwareUpdateState) {
            case IDLE:
                interimInterface.getBmapInterface().synchronizeFirmwareUpdate(updateStage);
                break;
            case READY_FOR_VALIDATE:
                if (crcResult != null) {
                    sendCrcValidation();
                } else {
                    interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                }
                break;
            case READY_FOR_DATA_TRANSFER:
                // OTA_UPDATE makes postErrorEvent post a FirmwareTransferSignalEvent.
                postErrorEvent(BmapPacket.ERROR.OTA_UPDATE);
                break;
            case READY_FOR_RUN_UPDATE:
                // When stage 1 finishes, the stage drops to 0 and the state is queried again. The
                // completion work below therefore runs only when stage 0 is ready to run.
                if (updateStage == 1) {
                    updateStage = 0;
                    interimInterface.getBmapInterface().requestFirmwareUpdateState(updateStage);
                    return;
                }
                if (null != firmwareInfo) {
                    interimInterface.getEventPoster().post(new FirmwareUpdateVersionEvent(firmwareInfo.getVersion()), 4);
                }
                if (notifyOnComplete) {
                    EventBus.getDefault().postSticky(new DisplayFirmwareNotificationEvent(firmwareNotificationId));
                    setNotifyOnComplete(false);
                }
                requestReleaseNotes();
                break;
            case ERROR:
                interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                postErrorEvent(BmapPacket.ERROR.UNKNOWN);
                Log.debug("Bmap FT State", "processFirmwareUpdateState ERROR");
                break;
        }
    }

    /**
     * Maps an error to a UI event: low battery gives DefaultFirmwareNotificationEvent, OTA_UPDATE
     * gives FirmwareTransferSignalEvent, and any other value, including null, gives
     * DefaultDisplayFirmwareNotificationEvent.
     */
    private void postErrorEvent(BmapPacket.ERROR error) {
        if (error == BmapPacket.ERROR.OTA_LOW_BATT) {
            interimInterface.getEventPoster().post(new DefaultFirmwareNotificationEvent(), 5);
        } else if (error == BmapPacket.ERROR.OTA_UPDATE) {
            interimInterface.getEventPoster().post(new FirmwareTransferSignalEvent(), 5);
        } else {
            interimInterface.getEventPoster().post(new DefaultDisplayFirmwareNotificationEvent(), 5);
        }
    }

    private void requestReleaseNotes() {
        String path = null;
        if(firmwareInfo != null) {
            path = firmwareInfo.getReleaseNotesFileName();
        }
        // With no firmwareInfo, a null path reaches ConfigLoader. Loaded notes go to postEvent,
        // and errors are only written to the debug log.
        ConfigLoader.loadConfig(interimInterface.getContext(), path)
                .subscribe(EventForwarder.create(this), ErrorForwarder.create(this));
    }

    /**
     * Package-private so that EventForwarder can post release-notes events.
     */
    void postEvent(FirmwareUpdateStringEvent event) {
        interimInterface.getEventPoster().post(event, 5);
    }

    private void startTransfer() {
        logDebug("startFirmwareTransfer(...)");

        // An offset past the end resets the update; for example, a 1000-byte image with offset
        // 1200 is rejected. An offset equal to the length still starts.
        if (firmwareData == null || firmwareData.length < startOffset) {
            interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one. Transfer steps then run on that thread's queue.
        handler = new Handler();
        transfer = new FirmwareTransferTask(firmwareData, startOffset, updateStage, new PacketTransport() {
            @Override
            public void open() {
                handler.postDelayed(transfer, 100);
            }

            @Override
            public void writeBytes(byte[] data, int bytesProcessed, int bytesRemaining, long currentBlockDelay) {
                // Each chunk posts progress, publishes the byte counts and delay, and then sends
                // the chunk as a data-transfer packet for the current stage.
                postProgress();
                publish(new FirmwareTransferUpdateEvent(bytesProcessed, bytesRemaining, currentBlockDelay, updateStage));
                publish(new BmapPacketEvent(FirmwareUpdatePackets.dataTransferPacket(updateStage, data)));
            }

            @Override
            public void writeBuffer(Crc32Buffer crc) {
                // Stores the CRC for the later validate step, then sends a data-transfer packet
                // with an empty payload.
                crcResult = crc;
                publish(new BmapPacketEvent(FirmwareUpdatePackets.dataTransferPacket(updateStage, new byte[0])));
                if (updateStage == 1) {
                    runStarted = true;
                    enabled = true;
                }
            }

            @Override
            public void dispatchEvent(FirmwareTransferErrorEvent event) {
                dispatch(event, 2);
            }
        });
        // The first step runs synchronously on the calling thread.
        transfer.run();
    }

    private void postProgress() {
        interimInterface.getEventPoster().post(new FirmwareTransferStartedEvent(updateStage), 5);
    }

    /**
     * Package-private so that ErrorForwarder can log through it.
     */
    void logDebug(String msg) {
        if (debugLogging) {
            Log.debug("Bmap", msg);
        }
    }

    private void processSynchronizeStatus(byte[] data) {
        logDebug("processSynchronizeStatus(...)");

        /*
        Structure of data block passed in.
        < status (uint8_t):1; offset (uint32_t):4 >
        */
        ByteBuffer status = ByteBuffer.wrap(data);
        // Skips the status byte. Everything after the 4-byte offset is the target version text, so
        // a 10-byte payload yields a 5-byte version. A payload shorter than 5 bytes throws.
        status.get();
        // Read big-endian, which is ByteBuffer's default order.
        startOffset = status.getInt();
        // "0.0.0" means no target version; it is also kept if decoding throws.
        String targetVersion = "0.0.0";
        byte[] versionBuffer = new byte[data.length - 5];
        status.get(versionBuffer);
        try {
            targetVersion = new String(versionBuffer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.debug("Bmap synch", "Target Version: " + targetVersion);

        // Without firmware info, the lookup is retried in 10 s, but only if an executor is still
        // running. If the device targets a different version (for example "1.2.3" against a local
        // "1.2.4"), the update is reset. With no target or a matching one, the image is loaded and
        // INIT is sent.
        if (firmwareInfo == null || (!targetVersion.equals("0.0.0") && !targetVersion.equals(firmwareInfo.getVersion()))) {
            if (firmwareInfo == null) {
                scheduleDelayed(new RetryTask(updateStage), 10000);
            } else {
                interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                Log.debug("Bmap synch", "Resetting");
            }
        } else {
            InputStream inputStream = null;
            try {
                inputStream = interimInterface.getContext().openFileInput(firmwareInfo.getFileName());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // available() only sizes the buffer, with a minimum of 1 byte. A zero-length
                // buffer would make read return 0 forever, and the loop would never end.
                byte[] buffer = new byte[Math.max(1, inputStream.available())];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                this.firmwareData = outputStream.toByteArray();
                // Sends INIT with the resume offset and the full length. The device's RESULT reply
                // then starts the transfer.
                interimInterface.getBmapInterface().initFirmwareUpdate(updateStage, this.firmwareInfo.getTarget() == 1, this.startOffset, this.firmwareInfo.getLength(), this.firmwareInfo.getVersion());
                Log.debug("Bmap synch",
                        "Init: Target = " + this.firmwareInfo.getTarget() + " Starting from byte: " + this.startOffset + " Total bytes: " + this.firmwareInfo.getLength() + " Version = " + this.firmwareInfo.getVersion());
            } catch (IOException e2) {
                e2.printStackTrace();
                // An unreadable local image resets the device update rather than sending partial
                // data.
                interimInterface.getBmapInterface().resetFirmwareUpdate(updateStage);
                Log.debug("Bmap synch", "Resetting");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    private void sendCrcValidation() {
        publish(new BmapPacketEvent(FirmwareUpdatePackets.validatePacket(updateStage, crcResult.getReverseCrc32Result())));
    }

    /**
     * Starts RetryTask right away on a new executor, so the task can schedule its own retries on
     * it. Later calls do nothing until idle is true again.
     */
    public synchronized void scheduleRetry() {
        if (idle) {
            idle = false;
            cancelExecutor();
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.execute(new RetryTask(updateStage));
        }
    }

    private void markInitialized() {
        initialized = true;
        updateStage = 1;
    }

    /**
     * Always enables firmware notifications on the device. It restarts at stage 1 unless the
     * manager is already initialized and at stage 0. For example, on the first call initialized is
     * false, so it resets, moves to stage 1 and starts a retry. After stage 1 completes, the stage
     * is 0, so a repeat call only re-enables notifications.
     */
    public void enableFirmwareNotifications() {
        publish(new BmapPacketEvent(NotificationPackets.setByFunctionBlockPacket(1, NotificationBitmask.ENABLE,
                BmapPacket.FUNCTION_BLOCK.FIRMWARE_UPDATE)));

        if (!initialized || updateStage != 0) {
            cancelAndReset();
            markInitialized();
            scheduleRetry();
            enabled = true;
        }
    }

    /**
     * A pending pause is settled by sending run(0). Otherwise, a stage 1 update whose transfer has
     * not finished is cancelled, and packets are ignored until something re-enables handling.
     */
    public void suspend() {
        if (awaitingAck) {
            awaitingAck = false;
            publish(new BmapPacketEvent(FirmwareUpdatePackets.runPacket(0)));
        } else if (updateStage == 1 && !runStarted) {
            cancelAndReset();
            enabled = false;
        }
    }

    /**
     * When initialized, sends run(1) and waits for a PROCESSING reply to answer it. When not
     * initialized, sends run(0) straight away.
     */
    public void requestPause() {
        if (initialized) {
            awaitingAck = true;
            publish(new BmapPacketEvent(FirmwareUpdatePackets.runPacket(1)));
        } else {
            publish(new BmapPacketEvent(FirmwareUpdatePackets.runPacket(0)));
        }
    }

    /**
     * Drops the action silently when the executor is null or shut down. This is what ends a retry
     * loop after cancelExecutor.
     */
    synchronized void scheduleDelayed(Runnable action, long delay) {
        if (executor != null && !executor.isShutdown()) {
            executor.schedule(action, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Streams the image over HTTPS into an app-private file named after the index entry. The
     * remaining count is published at most every 500 ms. Reports go fileSize, then fileSize -
     * bytesCount + 1, then 0. For example, size 1000 after 400 bytes reports 601.
     */
    private void downloadFirmware(int fileSize) {
        String fileURL = "https://" + firmwareInfo.getReleaseHttpHost() + firmwareInfo.getReleaseUrlPath() + firmwareInfo.getFileName();
        byte[] data = new byte[8192];

        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOut = null;
        // downloadStarted
        publish(new FirmwareDownloadUpdateEvent(fileSize, fileSize));
        long lastTime = System.currentTimeMillis();
        try {
            bufferedInputStream = new BufferedInputStream(new URL(fileURL).openStream(), 8192);
            fileOut = interimInterface.getContext().openFileOutput(firmwareInfo.getFileName(), Context.MODE_PRIVATE);
            int bytesCount = 0;
            while (true) {
                int count = bufferedInputStream.read(data);
                if (count < 0) {
                    break;
                }
                fileOut.write(data, 0, count);
                bytesCount += count;
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTime >= 500) {
                    lastTime = currentTime;
                    publish(new FirmwareDownloadUpdateEvent(fileSize, fileSize - bytesCount + 1));
                }
            }
            bufferedInputStream.close();
            fileOut.flush();
            fileOut.close();
            // downloadStopped
            publish(new FirmwareDownloadUpdateEvent(fileSize, 0));
        } catch (IOException e) {
            e.printStackTrace();
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Removing the partial file means RetryTask finds no image and retries later, instead
            // of sending a truncated one.
            interimInterface.getContext().deleteFile(firmwareInfo.getFileName());
            // downloadStopped
            publish(new FirmwareDownloadUpdateEvent(fileSize, 0));
        } catch (Throwable th) {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e12) {
                    e12.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            // downloadStopped
            publish(new FirmwareDownloadUpdateEvent(fileSize, 0));
            // Any other throwable is re-thrown once the streams are closed and the stop event is
            // sent.
            throw th;
        }
    }

    /**
     * A null or empty URL skips the download. A failed download deletes the partial notes file so
     * that a later run tries again.
     */
    private void downloadReleaseNotes(String fileURLIn) {
        if (TextUtils.isEmpty(fileURLIn)) {
            return;
        }
        InputStream bis = null;
        OutputStream fos = null;
        byte[] data = new byte[8192];
        try {
            fos = interimInterface.getContext().openFileOutput(firmwareInfo.getReleaseNotesFileName(), Context.MODE_PRIVATE);
            bis = new BufferedInputStream(new URL(fileURLIn).openStream());
            while (true) {
                int count = bis.read(data);
                if (count < 0) {
                    break;
                }
                fos.write(data, 0, count);
            }
            fos.flush();
        } catch (IOException ignored) {
            interimInterface.getContext().deleteFile(firmwareInfo.getReleaseNotesFileName());
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setNotifyOnComplete(boolean notify) {
        notifyOnComplete = notify;
    }

    public void setFirmwareNotificationId(int id) {
        firmwareNotificationId = id;
    }

    /**
     * port is the stage captured when the task was created, not the current updateStage.
     */
    private class RetryTask implements Runnable {
        private int port;

        RetryTask(int port) {
            this.port = port;
        }

        @Override
        public void run() {
            ConnectedBoseDevice activeDevice = BmapConnection.getActiveConnectedDevice();
            firmwareInfo = FirmwareUpdateManager.this.findFirmware(activeDevice);
            // If the lookup fails but a NetworkConnectedEvent is sticky, the device state is still
            // queried. The IDLE reply then leads to a synchronize, which schedules a new lookup
            // because firmwareInfo is null. With no network, the task retries in 10 s.
            if (firmwareInfo == null && EventBus.getDefault().getStickyEvent(NetworkConnectedEvent.class) != null) {
                interimInterface.getBmapInterface().requestFirmwareUpdateState(port);
            } else if (firmwareInfo == null) {
                retryLater();
            } else if (new Version(activeDevice.getCurrentFirmwareVersion()).compareVersion(new Version(firmwareInfo.getVersion())) >= 0) {
                Log.debug("Bmap", "Firmware up to date");
                dispatch(new FirmwareTransferEmptyEvent(), 5);
                idle = true;
            } else {
                File firmwareFile = new File(interimInterface.getContext().getFilesDir(), firmwareInfo.getFileName());
                if (!firmwareFile.exists()) {
                    downloadFirmware(firmwareInfo.getLength());
                }
                File notesFile = new File(interimInterface.getContext().getFilesDir(), firmwareInfo.getReleaseNotesFileName());
                if (!notesFile.exists()) {
                    downloadReleaseNotes(firmwareInfo.getReleaseNotesUrl());
                }
                // Existence is checked again because a failed download deletes the file. On
                // success the executor is shut down, and the device's replies drive the rest of
                // the update.
                if (firmwareFile.exists()) {
                    interimInterface.getBmapInterface().requestFirmwareUpdateState(port);
                    cancelExecutor();
                } else {
                    retryLater();
                }
            }
        }

        private void retryLater() {
            FirmwareUpdateManager mgr = FirmwareUpdateManager.this;
            mgr.scheduleDelayed(this, 10000);
        }
    }

    /**
     * Returns null when the device has no hardware revision, when there is no index configuration,
     * or when the index download fails. STETSON products also consult a second index.
     */
    private FirmwareInfo findFirmware(ConnectedBoseDevice activeDevice) {
        if (!hasHardwareRevision(activeDevice)) {
            return null;
        }
        if (null == interimInterface || null == interimInterface.getIndexFileConfiguration()) {
            return null;
        }
        final String androidIndexPath = FirmwareIndexParser.downloadIndex(interimInterface.
                getIndexFileConfiguration().getIndexFileUrl());
        if (androidIndexPath != null) {
            FirmwareInfo firmwareInfo = FirmwareIndexParser.parseFirmwareInfo(
                    androidIndexPath, activeDevice);
            if (activeDevice.getBoseProductId().equals(BoseProductId.STETSON)) {
                firmwareInfo = findStetsonFirmware(firmwareInfo, activeDevice);
            }
            return firmwareInfo;
        }
        return null;
    }

    private FirmwareInfo findStetsonFirmware(FirmwareInfo firmwareInfo, ConnectedBoseDevice activeDevice) {
        final String indexPath = FirmwareIndexParser.downloadIndex(interimInterface.
                getIndexFileConfiguration().getStetsonExtraUrl());
        FirmwareInfo firmwareTmp = null;
        if (indexPath != null) {
            firmwareTmp = FirmwareIndexParser.parseFirmwareInfo(indexPath, activeDevice);
        }
        return mergeFirmwareInfo(firmwareInfo, firmwareTmp);
    }

    /**
     * Keeps the newer entry and, on equal versions, the main one. A newer extra entry takes the
     * main entry's release notes URL. An extra entry on its own gets its notes URL rewritten.
     */
    private FirmwareInfo mergeFirmwareInfo(FirmwareInfo firmwareInfo1, FirmwareInfo firmwareInfo2) {
        if (firmwareInfo1 == null && firmwareInfo2 == null) {
            return null;
        }
        if (firmwareInfo2 == null) {
            return firmwareInfo1;
        }
        if (firmwareInfo1 == null) {
            firmwareInfo2.setReleaseNotesUrl(normalizeReleaseNotesUrl(firmwareInfo2.getReleaseNotesUrl()));
            return firmwareInfo2;
        } else if (isOlderThan(firmwareInfo1, firmwareInfo2)) {
            firmwareInfo2.setReleaseNotesUrl(firmwareInfo1.getReleaseNotesUrl());
            return firmwareInfo2;
        } else {
            firmwareInfo1.setReleaseNotesUrl(firmwareInfo1.getReleaseNotesUrl());
            return firmwareInfo1;
        }
    }

    /**
     * Only an exact -1 from compareVersion counts as older, so equal versions return false.
     */
    private boolean isOlderThan(FirmwareInfo firmwareInfo1, FirmwareInfo firmwareInfo2) {
        Version version1 = new Version(firmwareInfo1.getVersion());
        Version version2 = new Version(firmwareInfo2.getVersion());
        return version1.compareVersion(version2) == -1;
    }

    private String normalizeReleaseNotesUrl(String releaseNotesUrl) {
        // replaceAll treats its first argument as a regular expression; this literal contains no
        // special characters.
        return releaseNotesUrl.replaceAll("trapper_alt", "trapper");
    }

    /**
     * Null and empty revisions both count as missing.
     */
    private boolean hasHardwareRevision(ConnectedBoseDevice activeDevice) {
        return activeDevice.getHardwareRevision() != null && activeDevice.getHardwareRevision().length() > 0;
    }
}
