/*
 * Declares the command set a device implementation must provide: requests with no arguments,
 * methods that take values to send, firmware update steps, and three methods that send
 * caller-built byte arrays. Only resetHearingAssistance has a body, so every other method is left
 * to the implementation. The one inherited method, getFunctionBlocks, takes a ValueConsumer and
 * returns an Action.
 */
package io.intrepid.bose_bmap.commands;

import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.enums.NotificationBitmask;
import io.intrepid.bose_bmap.model.enums.P2PMode;
import io.intrepid.bose_bmap.model.enums.VoicePersonalAssistant;
import io.intrepid.bose_bmap.model.enums.VoicePromptLanguage;
import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

/**
 * Device command surface. Every method returns void, so replies and state cannot come back as
 * return values. It also inherits getFunctionBlocks from EventRequester.
 */
public interface DeviceApi extends EventRequester {
	void getBatteryLevel();

	void disconnect();

	void getFirmwareVersion();

	void getPairedDeviceList();

	/**
	 * Takes an int address, while resetFirmwareUpdate takes a link mode and
	 * requestFirmwareUpdateState takes a paired device id.
	 */
	void synchronizeFirmwareUpdate(int address);

	void getRouting();

	/**
	 * Takes the P2PMode to set; getP2PMode takes no argument.
	 */
	void setGetP2PMode(P2PMode p2PMode);

	void getP2PMode();

	void resetFirmwareUpdate(int linkMode);

	void requestFirmwareUpdateState(int pairedDeviceId);

	void getAllFunctionBlocks();

	void getNotificationByFunctionBlock();

	/**
	 * blocks is varargs, so one bitmask can go with any number of function blocks, including none.
	 */
	void subscribeNotifications(NotificationBitmask notificationBitmask, BmapPacket.FUNCTION_BLOCK... blocks);

	void getAllSettings();

	void getProductIdAndVariant();

	void getDeviceName();

	void setDeviceName(String name);

	void getSerialNumber();

	void getHardwareRevision();

	void getLiveMetrics();

	void getAudioStatus();

	void getAlerts();

	void setStandbyTimer(int timeInSeconds);

	void setMultiPoint(boolean enabled);

	void setAndGetMutedEarbuds(HearingAssistancePackets.MutingSetting mutedEarbudsSetting);

	void setVoicePersonalAssistant(VoicePersonalAssistant voicePersonalAssistant);

	void getMutedEarbuds();

	void getMultiPoint();

	void getStandbyTimer();

	void getDataCollectionRecords();

	void getComponentDevices();

	void getPairingMode();

	void getAudioVolume();

	void setAudioVolume(int volume);

	void setCnc(int level);

	void setAnr(int level);

	void setBassControl(int level);

	void getAudioSource();

	void getAudioMetadata();

	void resetSettings();

	/**
	 * Runs the firmware update the device has received and validated.
	 */
	void installFirmware();

	/**
	 * The periodic check the app runs while it shows hearing assistance: the same firmware check as
	 * resetSettings.
	 */
	default void resetHearingAssistance() {
		// Forwards with no arguments, so an implementation that overrides resetSettings changes
		// this call too, unless it also overrides resetHearingAssistance.
		resetSettings();
	}

	void getCnc();

	void getAnr();

	void getBassControl();

	void getAlgorithmControlEnabled();

	void setAndGetAlgorithmControlEnabled(HearingAssistancePackets.AlgorithmControlPayload algorithmControlPayload);

	void getDataCollectionPause();

	/**
	 * The pause value is a single byte, not a boolean or an enum.
	 */
	void setDataCollectionPause(byte i);

	void setAndGetDataCollectionPause(byte i);

	void getHeartRate();

	void getWakeUpWord();

	void getSupportedVoicePersonalAssistants();

	void getAllVoicePersonalAssistant();

	void getDoffAutoOffTime();

	void setDoffAutoOffTime(int doffTime);

	void setAndGetDoffAutoOffTime(int doffTime);

	void getHearingAssistanceFunctionBlockInfo();

	void getAudioControlInformation();

	/**
	 * setAndGet is a flag here, whereas other settings are split into separate methods, such as
	 * setDataCollectionPause and setAndGetDataCollectionPause.
	 */
	void setHearingAssistanceLevel(HearingAssistancePackets.LoudnessMappingSetting loudnessMappingSetting, boolean setAndGet);

	void getHearingAssistanceAllDirectionalities();

	void getHearingAssistanceLoudness();

	void getHearingAssistanceDirectionality();

	/**
	 * Takes the same setAndGet flag as setHearingAssistanceLevel.
	 */
	void setHearingAssistanceFlag(HearingAssistancePackets.BandOffsetSetting offsetSetting, boolean setAndGet);

	void getHearingAssistanceOffsets();

	void getHearingAssistanceLimits();

	void getHearingAssistanceGlobalMute();

	void setAndGetHearingAssistanceGlobalMute(boolean mute);

	void getHearingAssistanceBoost();

	void setAndGetHearingAssistanceBoost(HearingAssistancePackets.BoostEqSetting boostEqSetting);

	void setAndGetHearingAssistanceDirectionality(HearingAssistancePackets.Directionality directionality);

	void setVoicePrompts(boolean enable, VoicePromptLanguage language);

	void getVoicePromptsInfo();

	void initFirmwareUpdate(int lang, boolean enable, int code, int status, String langName);

	void getControlFunctionBlockInfo();

	void getChirpInfo();

	void getActionButton();

	void getHeartRateFirmwareVersion();

	void getHeartRateHardwareInformation();

	/**
	 * The three raw senders take caller-built byte arrays instead of typed arguments.
	 */
	void sendRawPacket(byte[] data);

	void sendRawRequest(byte[] data);

	void sendRawCommand(byte[] data);

	void setHearingAssistanceEnabled(boolean enable);
}
