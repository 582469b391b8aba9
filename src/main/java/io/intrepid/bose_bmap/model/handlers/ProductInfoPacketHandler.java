/*
 * Decodes product-information packets and drives the last stage of a connection. When a BMAP
 * version reply arrives and no BLE MAC address is known, the handler starts a 10-second timeout
 * and makes the dispatcher's scanned device the active connected device. It then arms a pending
 * callback and a pending task and requests all function blocks. The function-block status reply
 * fires the callback, which asks for the hardware revision and then the firmware version. The
 * firmware-version reply cancels the timeout and runs the task, which reports the connection.
 * Other replies (serial number, hardware revision, component devices, product ID) only update
 * state or dispatch events.
 */
package io.intrepid.bose_bmap.model.handlers;

import io.intrepid.bose_bmap.Log;
import io.intrepid.bose_bmap.commands.DeviceApi;
import io.intrepid.bose_bmap.commands.callbacks.ValueConsumer;
import io.intrepid.bose_bmap.event.external.scan.ConnectionTimeoutEvent;
import io.intrepid.bose_bmap.event.external.device3.BoseDeviceConnectedEvent;
import io.intrepid.bose_bmap.event.external.device3.ComponentDevicesEvent;
import io.intrepid.bose_bmap.event.external.device3.DeviceNameEvent;
import io.intrepid.bose_bmap.event.external.device3.FirmwareVersionEvent;
import io.intrepid.bose_bmap.event.external.device3.GetFunctionBlocksEvent;
import io.intrepid.bose_bmap.event.external.device3.HardwareRevisionEvent;
import io.intrepid.bose_bmap.event.external.device3.ProductInfoEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberEvent;
import io.intrepid.bose_bmap.event.external.device3.SerialNumberPairEvent;
import io.intrepid.bose_bmap.errors.Logger;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.BmapPacket;
import io.intrepid.bose_bmap.model.BmapPacket.FUNCTION_BLOCK;
import io.intrepid.bose_bmap.model.BmapPacket.OPERATOR;
import io.intrepid.bose_bmap.model.BmapPacket.PacketConfig;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.model.FunctionBlocksBitSet;
import io.intrepid.bose_bmap.model.ScannedDevice;
import io.intrepid.bose_bmap.model.enums.BoseProductId;
import io.intrepid.bose_bmap.model.factories.ProductInfoPackets;
import io.intrepid.bose_bmap.model.base.InterimBmapBase;
import io.intrepid.bose_bmap.service.firmware.BmapDispatcher;
import io.intrepid.bose_bmap.service.firmware.PacketParserRegistry;
import io.intrepid.bose_bmap.utils.ProductIdPolicy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Handler for packets in the {@link io.intrepid.bose_bmap.model.factories.ProductInfoPackets} fBlock.
 */
public class ProductInfoPacketHandler extends InterimBmapBase {

	/**
	 * Shared singleton. It is set by the first create call only, so configs passed to later calls
	 * are ignored.
	 */
	private static ProductInfoPacketHandler instance;

	/**
	 * Set while a connection is being set up. It runs once, on the next firmware-version reply,
	 * and clearCallbacks clears it.
	 */
	private Runnable pendingTask;
	/**
	 * Set together with pendingTask. It is used once by the next function-block STATUS reply and
	 * then set to null.
	 */
	private ValueConsumer<FunctionBlocksBitSet> pendingCallback;
	/**
	 * The connection timer. Only one timer is kept, because scheduleTimeout cancels the previous
	 * one first.
	 */
	private Subscription timeoutSubscription;

	private ProductInfoPacketHandler(PacketConfig config) {
		super(config);
	}

	public static ProductInfoPacketHandler getInstance() {
		if (instance == null) {
			throw new RuntimeException("You must supply a factory for the first call to getInstance.");
		}
		return instance;
	}

	public static ProductInfoPacketHandler create(PacketConfig config) {
		if (instance == null) {
			instance = new ProductInfoPacketHandler(config);
		}

		return instance;
	}

	@Override
	public <T extends Enum<T>> T fromCode(int function) {
		// Unchecked cast: the caller's T must be ProductInfoPackets.FUNCTIONS.
		return (T) ProductInfoPackets.FUNCTIONS.getByValue(function);
	}

	@Override
	public void handlePacket(BmapPacket packet) {
		ProductInfoPackets.FUNCTIONS function = ProductInfoPackets.FUNCTIONS.getByValue(packet.getFunction());
		OPERATOR operator = OPERATOR.getByValue(packet.getOperator());

		assert operator != null;

		switch (function) {
			case BMAP_VERSION:
				handleStringInfo(packet);
				break;
			case FIRMWARE_VERSION:
				handleFirmwareVersion(packet);
				break;
			case PRODUCT_ID_VARIANT:
				handleProductIdVariant(packet, operator);
				break;
			case SERIAL_NUMBER:
				handleSerialNumber(packet);
				break;
			case HARDWARE_REVISION:
				handleHardwareRevision(packet);
				break;
			case COMPONENT_DEVICES:
				handleComponentDevices(packet);
				break;
			case ALL_FUNCTION_BLOCKS:
				handleAllFunctionBlocks(packet, operator);
				break;
			// Function-block info packets are ignored without logging.
			case FUNCTION_BLOCK_INFO:
				break;
			default:
				logInvalidOperation(packet.getFunction(), operator.getValue());
				break;
		}
	}

	private void handleStringInfo(BmapPacket packet) {
		// When a BLE MAC address is known, the payload is the device name. UTF-8 is a charset
		// every Java platform must support, so name stays "" only if decoding throws anyway.
		if (getBleMacAddress() != null) {
			String name = "";
			try {
				name = new String(packet.getDataPayload(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logThrowable(e);
			}
			dispatchEvent(new DeviceNameEvent(name), 1);
		} else if (interimInterface.getBmapInterface() != null) {
			// The cast requires the interface to be a BmapDispatcher; any other type throws
			// ClassCastException.
			BmapDispatcher tempDispatcher = (BmapDispatcher) interimInterface.getBmapInterface();

			ScannedDevice sd = tempDispatcher.getScannedBoseDevice();
			if (sd != null) {
				// The timer starts before the device is promoted, so it covers the whole
				// function-block and firmware exchange.
				scheduleTimeout(sd);

				Logger.get()
						.tag("TestDeviceInfo")
						.print(Logger.LogLevel.DEBUG, "Converting to connected: %s", sd.toString());

				BmapConnection.setActiveConnectedDevice(ConnectedBoseDevice.create(sd));
				BmapConnection.setBmapInterface(interimInterface.getBmapInterface());

				// Finish connecting once the function blocks and the firmware version arrive
				pendingCallback = ConnectionSetupCallback.create(this);
				pendingTask = ProductInfoTask.create(this);

				// The reply reaches handleFunctionBlockStatus, which fires pendingCallback.
				interimInterface.getBmapInterface().getAllFunctionBlocks();

			} else {
				Log.debug("TestDeviceInfo", "Didn't report successful connection because device was nulled");
			}
		}
	}

	void requestDeviceDetails(FunctionBlocksBitSet fBlocks) {
		final DeviceApi api = interimInterface.getBmapInterface();
		// The hardware revision is asked first: the firmware version's reply starts the firmware
		// check, which needs the revision.
		api.getHardwareRevision();
		api.getFirmwareVersion();
	}

	/**
	 * Runs from pendingTask. The product-ID request's STATUS reply goes to handleProductIdVariant.
	 * Clearing the callbacks stops later firmware or function-block replies from repeating the
	 * connection steps.
	 */
	void reportConnected() {
		dispatchEvent(new BoseDeviceConnectedEvent(BmapConnection.getActiveConnectedDevice()), 2);
		interimInterface.getBmapInterface().getProductIdAndVariant();
		clearCallbacks();
	}

	final void clearCallbacks() {
		pendingCallback = null;
		pendingTask = null;
	}

	private void handleProductIdVariant(BmapPacket packet, OPERATOR operator) {
		if (operator == OPERATOR.STATUS) {
			byte[] data = packet.getDataPayload();

			// Needs three bytes. Bytes 0 and 1 form a big-endian ID and byte 2 is the variant. For
			// example, {0x40, 0x24, 0x01} gives ID 0x4024 and variant 1.
			if (data == null || data.length < 3) {
				return;
			}

			int productIdInt = ((data[0] & 0x000000FF) << 8) | (data[1] & 0x000000FF);
			int variant = data[2] & 0x000000FF;

			BoseProductId productId = BoseProductId.getByValue(productIdInt);

			ConnectedBoseDevice cbd = BmapConnection.getActiveConnectedDevice();

			// The device is updated and the event posted only when an active device exists and the
			// ID differs. With the same ID, a different variant is not stored.
			if (cbd != null && !cbd.getBoseProductId().equals(productId)) {
				cbd.setBoseProductId(productId);
				cbd.setProductVariant(variant);
				postEvent(new ProductInfoEvent(productId, variant));
			}
		}
	}

	private void handleFirmwareVersion(BmapPacket packet) {
		String version = null;
		try {
			version = new String(packet.getDataPayload(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logThrowable(e);
		}

		// The event is always dispatched, whether or not a connection is being set up.
		dispatchEvent(new FirmwareVersionEvent(version), 5);

		if (pendingTask != null) {
			// The timeout is cancelled before the task runs, so the timer cannot report a timeout
			// for a device that has already connected.
			cancelTimeout();
			pendingTask.run();
			pendingTask = null;
		}

		// Requires an active connected device; the settings reset is skipped for products where
		// ProductIdPolicy disables OTA.
		BoseProductId productId = BmapConnection.getActiveConnectedDevice().getBoseProductId();
		if (!ProductIdPolicy.isOtaDisabled(productId)) {
			interimInterface.getBmapInterface().resetSettings();
		}
	}

	private void handleSerialNumber(BmapPacket packet) {
		try {
			String serialNumber = new String(packet.getDataPayload(), "UTF-8");

			SerialNumberEvent snEvent = new SerialNumberEvent(packet.getPort(), serialNumber);
			// Reuses the device's latest pair event if there is one, or starts a new one. The pair
			// event is dispatched before the plain serial-number event.
			SerialNumberPairEvent snPair = BmapConnection.getActiveConnectedDevice().getLatesterMasterPuppetSerialNumberEvent();
			if (snPair != null) {
				snPair.setSerialNumberEvent(snEvent);
			} else {
				snPair = new SerialNumberPairEvent();
				snPair.setSerialNumberEvent(snEvent);
			}
			dispatchEvent(snPair, 5);
			dispatchEvent(snEvent, 5);
		} catch (UnsupportedEncodingException e) {
			logThrowable(e);
		}
	}

	private void handleHardwareRevision(BmapPacket packet) {
		try {
			String version = new String(packet.getDataPayload(), "UTF-8");
			dispatchEvent(new HardwareRevisionEvent(version), 5);
		} catch (UnsupportedEncodingException e) {
			logThrowable(e);
		}
	}

	/**
	 * Splits the payload into 6-byte addresses and drops any shorter tail. For example, 14 bytes
	 * give two addresses and 2 ignored bytes.
	 */
	private void handleComponentDevices(BmapPacket packet) {
		int len = 6;
		int pos = 0;

		List<byte[]> macAddresses = new ArrayList<>();

		while (pos + len <= packet.getDataPayload().length) {
			byte[] macAddress = new byte[len];

			System.arraycopy(packet.getDataPayload(), pos, macAddress, 0, len);

			pos += len;

			macAddresses.add(macAddress);
		}

		// Routing is requested only when exactly one address arrives.
		if (macAddresses.size() == 1) {
			interimInterface.getBmapInterface().getRouting();
		}

		dispatchEvent(new ComponentDevicesEvent(macAddresses), 5);
	}

	/**
	 * Only STATUS is processed. All other operators are logged as invalid.
	 */
	private void handleAllFunctionBlocks(BmapPacket packet, OPERATOR operator) {
		switch (operator) {
			case STATUS:
				handleFunctionBlockStatus(packet);
				break;
			case PROCESSING:
			case RESULT:
				logInvalidOperation(packet.getFunction(), packet.getOperator());
				break;
			default:
				logInvalidOperation(packet.getFunction(), packet.getOperator());
				break;
		}
	}

	private void handleFunctionBlockStatus(BmapPacket packet) {
		FunctionBlocksBitSet fBlocks = new FunctionBlocksBitSet(packet.getDataPayload());

		try {
			// Default parsers are registered before the per-block parsers are loaded. Reflection
			// failures are logged, and processing continues.
			PacketParserRegistry.registerDefaultParsers();
		} catch (NoSuchMethodException e) {
			logThrowable(e);
		} catch (IllegalAccessException e) {
			logThrowable(e);

		} catch (InvocationTargetException e) {
			logThrowable(e);
		}

		// Loads a parser for each set block that has a packet class. A failure for one block is
		// logged and does not stop the other blocks.
		for (FUNCTION_BLOCK block : fBlocks.getSetFunctionBlocks()) {
			if (block.getPacketClass() != null) {
				try {
					ParserLoader.loadParser(block.getPacketClass());
				} catch (NoSuchMethodException e) {
					logThrowable(e);
				} catch (IllegalAccessException e) {
					logThrowable(e);

				} catch (InvocationTargetException e) {
					logThrowable(e);
				}
			}
		}

		dispatchEvent(new GetFunctionBlocksEvent(fBlocks), 5);

		// The callback fires after the event is dispatched, and only once per connection attempt.
		if (pendingCallback != null) {
			pendingCallback.accept(fBlocks);
			pendingCallback = null;
		}
	}

	private void scheduleTimeout(ScannedDevice device) {
		cancelTimeout();
		// After 10000 ms, ScannedDeviceTimeoutAction calls reportConnectionTimeout for this
		// device.
		timeoutSubscription = Observable.timer(10000L, TimeUnit.MILLISECONDS)
                .subscribe(ScannedDeviceTimeoutAction.create(this, device));
	}

	/**
	 * Only dispatches the event. The pending callback and task are not cleared here.
	 */
	void reportConnectionTimeout(ScannedDevice device) {
		dispatchEvent(new ConnectionTimeoutEvent(device, 0), 2);
	}

	private void cancelTimeout() {
		// The field keeps the old subscription after unsubscribing.
		if (timeoutSubscription != null) {
			timeoutSubscription.unsubscribe();
		}
	}
}
