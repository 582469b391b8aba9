// Stand-in for the hearing device (on Robolectric's Bluetooth shadows): its small state. Replies are
// made from these values, and SET / SET_GET requests from the app change them, so a test reads here
// what the app changed. All accessors lock the instance; the responder works under the same lock.
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public final class DeviceState {
    /** Function blocks of the protocol the device reports and answers. */
    public static final int PRODUCT_INFO = 0, SETTINGS = 1, STATUS = 2, FIRMWARE_UPDATE = 3,
            DEVICE_MANAGEMENT = 4, NOTIFICATION = 9, HEARING_ASSISTANCE = 0x0C, DATA_COLLECTION = 0x0D;

    /** Firmware-update states as the FW_UPDATE STATE reply carries them. */
    public static final int FW_ERROR = 0, FW_IDLE = 1, FW_READY_FOR_DATA_TRANSFER = 2,
            FW_READY_FOR_VALIDATE = 3, FW_READY_FOR_RUN_UPDATE = 4, FW_UPDATE_COMPLETE = 5;

    // Identity
    private String bluetoothName = "Acme Hearphones";
    private String macAddress = "4C:87:5D:40:15:01";
    private int productId = 0x4015;
    private int productVariant = 0;
    private String bmapVersion = "1.0.0";
    private String firmwareVersion = "1.2.3";
    private String serialNumber = "SN4015623000101";
    private String hardwareRevision = "HW40156230A00001";
    private final TreeSet<Integer> functionBlocks = new TreeSet<>(Arrays.asList(
            PRODUCT_INFO, SETTINGS, STATUS, FIRMWARE_UPDATE, DEVICE_MANAGEMENT, NOTIFICATION,
            HEARING_ASSISTANCE, DATA_COLLECTION));
    private String functionBlockVersion = "1.0.0";
    private int rssi = -55;
    private boolean advertisingServiceUuid = true;

    // Status
    private int batteryLevel = 80;
    private boolean charging = false;

    // Settings
    private String productName = "Acme Hearphones";
    private boolean defaultProductName = true;
    private int standbyTimerMinutes = 20;
    private boolean voicePromptsEnabled = true;
    private boolean announcementsEnabled = false;
    private int voicePromptLanguage = 1;
    private int supportedVoicePromptLanguages = 0x0000FFFF;

    // Device management
    private final List<PairedDevice> pairedDevices = new ArrayList<>();
    private boolean pairingMode = false;

    // Notification
    private final TreeSet<Integer> notifiedBlocks = new TreeSet<>();

    // Hearing assistance
    private String hearingAssistanceVersion = "1.0.0";
    private byte[] limits = Bytes.of(-50, 100, -50, 100);
    private boolean lrOffsetEnabled = true;
    private int lrOffset = 0;
    private int volume = 0;
    private int toneLow = 0;
    private int toneHigh = 0;
    private int muting = 0;
    private int directionality = 0;
    private final List<String> directionalityCaptions = new ArrayList<>(Arrays.asList("Everywhere", "Hyper", "Front", "Focused"));
    private boolean globalMute = false;
    private int boostEq = 0;
    private byte[] algorithmControl = Bytes.of(0x01, 0x66, 0x73);
    private byte[] liveMetrics = Bytes.of(0x01, 0x20, 0x21, 0x30, 0x31);
    private int doffAutoOffMinutes = 30;

    // Data collection
    private final List<byte[]> dataRecords = new ArrayList<>();
    private int dataCollectionPause = 0;

    // Firmware update
    private int firmwareUpdateState = FW_IDLE;
    private String pendingFirmwareVersion = null;
    private int firmwareTotalLength = 0;
    private final ByteArrayOutputStream firmwareImage = new ByteArrayOutputStream();
    private int firmwareCrc = 0;
    private int installCount = 0;

    // What the app sent
    private final List<byte[]> receivedPackets = new ArrayList<>();

    public DeviceState() {
        dataRecords.add(sampleRecord(1));
        dataRecords.add(sampleRecord(2));
    }

    /** A data-collection record of content version 4, 142 bytes, as the app's record parser reads it. */
    public static byte[] sampleRecord(int intervalId) {
        byte[] r = new byte[142];
        r[0] = 4;                      // content version
        r[1] = 0; r[2] = 7;            // turn-on id
        r[3] = (byte) (intervalId >> 8); r[4] = (byte) intervalId; // interval id
        r[5] = 15;                     // interval duration
        for (int i = 6; i < r.length; i++) {
            r[i] = (byte) (i % 16);
        }
        return r;
    }

    // ---- identity ----
    public synchronized String getBluetoothName() { return bluetoothName; }
    public synchronized void setBluetoothName(String v) { bluetoothName = v; }
    public synchronized String getMacAddress() { return macAddress; }
    /** Takes effect for a device attached afterwards (the shadow device is created at attach). */
    public synchronized void setMacAddress(String v) { macAddress = v.toUpperCase(java.util.Locale.ROOT); }
    public synchronized int getProductId() { return productId; }
    public synchronized void setProductId(int v) { productId = v; }
    public synchronized int getProductVariant() { return productVariant; }
    public synchronized void setProductVariant(int v) { productVariant = v; }
    public synchronized String getBmapVersion() { return bmapVersion; }
    public synchronized void setBmapVersion(String v) { bmapVersion = v; }
    public synchronized String getFirmwareVersion() { return firmwareVersion; }
    public synchronized void setFirmwareVersion(String v) { firmwareVersion = v; }
    public synchronized String getSerialNumber() { return serialNumber; }
    public synchronized void setSerialNumber(String v) { serialNumber = v; }
    public synchronized String getHardwareRevision() { return hardwareRevision; }
    public synchronized void setHardwareRevision(String v) { hardwareRevision = v; }
    public synchronized List<Integer> getFunctionBlocks() { return new ArrayList<>(functionBlocks); }
    public synchronized void setFunctionBlocks(Integer... blocks) {
        functionBlocks.clear();
        functionBlocks.addAll(Arrays.asList(blocks));
        functionBlocks.add(PRODUCT_INFO);
    }
    public synchronized boolean supportsBlock(int block) { return functionBlocks.contains(block); }
    public synchronized String getFunctionBlockVersion() { return functionBlockVersion; }
    public synchronized void setFunctionBlockVersion(String v) { functionBlockVersion = v; }
    public synchronized int getRssi() { return rssi; }
    public synchronized void setRssi(int v) { rssi = v; }
    /** Whether the advertisement carries the 16-bit service UUID 0xFEBE (a foreign device's does not). */
    public synchronized boolean isAdvertisingServiceUuid() { return advertisingServiceUuid; }
    public synchronized void setAdvertisingServiceUuid(boolean v) { advertisingServiceUuid = v; }

    // ---- status ----
    public synchronized int getBatteryLevel() { return batteryLevel; }
    public synchronized void setBatteryLevel(int v) { batteryLevel = v; }
    public synchronized boolean isCharging() { return charging; }
    public synchronized void setCharging(boolean v) { charging = v; }

    // ---- settings ----
    public synchronized String getProductName() { return productName; }
    public synchronized void setProductName(String v) { productName = v; }
    public synchronized boolean isDefaultProductName() { return defaultProductName; }
    public synchronized void setDefaultProductName(boolean v) { defaultProductName = v; }
    public synchronized int getStandbyTimerMinutes() { return standbyTimerMinutes; }
    public synchronized void setStandbyTimerMinutes(int v) { standbyTimerMinutes = v; }
    public synchronized boolean isVoicePromptsEnabled() { return voicePromptsEnabled; }
    public synchronized void setVoicePromptsEnabled(boolean v) { voicePromptsEnabled = v; }
    public synchronized boolean isAnnouncementsEnabled() { return announcementsEnabled; }
    public synchronized void setAnnouncementsEnabled(boolean v) { announcementsEnabled = v; }
    public synchronized int getVoicePromptLanguage() { return voicePromptLanguage; }
    public synchronized void setVoicePromptLanguage(int v) { voicePromptLanguage = v; }
    public synchronized int getSupportedVoicePromptLanguages() { return supportedVoicePromptLanguages; }
    public synchronized void setSupportedVoicePromptLanguages(int bits) { supportedVoicePromptLanguages = bits; }

    // ---- device management ----
    /** The live list (lock this state object while iterating it from another thread). */
    public synchronized List<PairedDevice> getPairedDevices() { return pairedDevices; }
    public synchronized PairedDevice findPairedDevice(String mac) {
        for (PairedDevice d : pairedDevices) {
            if (d.getMacAddress().equalsIgnoreCase(mac)) {
                return d;
            }
        }
        return null;
    }
    public synchronized PairedDevice getLocalPairedDevice() {
        for (PairedDevice d : pairedDevices) {
            if (d.isLocal()) {
                return d;
            }
        }
        return null;
    }
    public synchronized void addPairedDevice(PairedDevice d) { pairedDevices.add(d); }
    public synchronized boolean isPairingMode() { return pairingMode; }
    public synchronized void setPairingMode(boolean v) { pairingMode = v; }

    // ---- notification ----
    public synchronized List<Integer> getNotifiedBlocks() { return new ArrayList<>(notifiedBlocks); }
    public synchronized boolean isNotified(int block) { return notifiedBlocks.contains(block); }
    synchronized TreeSet<Integer> notifiedBlocks() { return notifiedBlocks; }

    // ---- hearing assistance ----
    public synchronized String getHearingAssistanceVersion() { return hearingAssistanceVersion; }
    public synchronized void setHearingAssistanceVersion(String v) { hearingAssistanceVersion = v; }
    /** Four signed bytes, in the order the app's limits parser reads them. */
    public synchronized byte[] getLimits() { return limits.clone(); }
    public synchronized void setLimits(int b0, int b1, int b2, int b3) { limits = Bytes.of(b0, b1, b2, b3); }
    public synchronized boolean isLrOffsetEnabled() { return lrOffsetEnabled; }
    public synchronized void setLrOffsetEnabled(boolean v) { lrOffsetEnabled = v; }
    public synchronized int getLrOffset() { return lrOffset; }
    public synchronized void setLrOffset(int v) { lrOffset = v; }
    /** The 16-bit value of the loudness-and-tone function (the app's world volume). */
    public synchronized int getVolume() { return volume; }
    public synchronized void setVolume(int v) { volume = v; }
    public synchronized int getToneLow() { return toneLow; }
    public synchronized int getToneHigh() { return toneHigh; }
    public synchronized void setTone(int low, int high) { toneLow = low; toneHigh = high; }
    public synchronized int getMuting() { return muting; }
    public synchronized void setMuting(int v) { muting = v; }
    public synchronized int getDirectionality() { return directionality; }
    public synchronized void setDirectionality(int v) { directionality = v; }
    public synchronized List<String> getDirectionalityCaptions() { return new ArrayList<>(directionalityCaptions); }
    public synchronized void setDirectionalityCaptions(String... captions) {
        directionalityCaptions.clear();
        Collections.addAll(directionalityCaptions, captions);
    }
    public synchronized boolean isGlobalMute() { return globalMute; }
    public synchronized void setGlobalMute(boolean v) { globalMute = v; }
    public synchronized int getBoostEq() { return boostEq; }
    public synchronized void setBoostEq(int v) { boostEq = v; }
    public synchronized byte[] getAlgorithmControl() { return algorithmControl.clone(); }
    public synchronized void setAlgorithmControl(byte[] v) { algorithmControl = v.clone(); }
    public synchronized byte[] getLiveMetrics() { return liveMetrics.clone(); }
    public synchronized void setLiveMetrics(byte[] v) { liveMetrics = v.clone(); }
    public synchronized int getDoffAutoOffMinutes() { return doffAutoOffMinutes; }
    public synchronized void setDoffAutoOffMinutes(int v) { doffAutoOffMinutes = v; }

    // ---- data collection ----
    /** Copies of the stored records (each the record body, without the fragment headers). */
    public synchronized List<byte[]> getDataRecords() {
        List<byte[]> out = new ArrayList<>();
        for (byte[] r : dataRecords) {
            out.add(r.clone());
        }
        return out;
    }
    public synchronized void addDataRecord(byte[] record) { dataRecords.add(record.clone()); }
    public synchronized void clearDataRecords() { dataRecords.clear(); }
    public synchronized int getDataCollectionPause() { return dataCollectionPause; }
    public synchronized void setDataCollectionPause(int v) { dataCollectionPause = v; }

    // ---- firmware update ----
    public synchronized int getFirmwareUpdateState() { return firmwareUpdateState; }
    public synchronized void setFirmwareUpdateState(int v) { firmwareUpdateState = v; }
    /** The version named by the app's INIT, until it is installed. */
    public synchronized String getPendingFirmwareVersion() { return pendingFirmwareVersion; }
    public synchronized int getFirmwareBytesReceived() { return firmwareImage.size(); }
    public synchronized int getFirmwareTotalLength() { return firmwareTotalLength; }
    public synchronized byte[] getFirmwareImage() { return firmwareImage.toByteArray(); }
    public synchronized int getFirmwareCrc() { return firmwareCrc; }
    public synchronized int getInstallCount() { return installCount; }

    synchronized void startFirmwareTransfer(String version, int offset, int totalLength) {
        if (version == null || !version.equals(pendingFirmwareVersion) || offset != firmwareImage.size()) {
            firmwareImage.reset();
        }
        pendingFirmwareVersion = version;
        firmwareTotalLength = totalLength;
        firmwareUpdateState = FW_READY_FOR_DATA_TRANSFER;
    }

    synchronized void appendFirmware(byte[] data, int offset, int length) {
        firmwareImage.write(data, offset, length);
    }

    synchronized void validateFirmware(int crc) {
        firmwareCrc = crc;
        firmwareUpdateState = FW_READY_FOR_RUN_UPDATE;
    }

    synchronized void installFirmware() {
        if (pendingFirmwareVersion != null) {
            firmwareVersion = pendingFirmwareVersion;
        }
        installCount++;
        resetFirmwareTransfer();
        firmwareUpdateState = FW_UPDATE_COMPLETE;
    }

    synchronized void resetFirmwareTransfer() {
        firmwareImage.reset();
        pendingFirmwareVersion = null;
        firmwareTotalLength = 0;
        firmwareCrc = 0;
        firmwareUpdateState = FW_IDLE;
    }

    // ---- traffic ----
    /** Every whole packet the app sent, in order (copies). */
    public synchronized List<byte[]> getReceivedPackets() {
        List<byte[]> out = new ArrayList<>();
        for (byte[] p : receivedPackets) {
            out.add(p.clone());
        }
        return out;
    }
    public synchronized void clearReceivedPackets() { receivedPackets.clear(); }
    synchronized void recordReceived(byte[] packet) { receivedPackets.add(packet.clone()); }
}
