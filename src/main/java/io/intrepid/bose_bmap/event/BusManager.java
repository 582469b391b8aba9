/*
 * Lazily created singleton that owns several greenrobot EventBus instances and routes tagged
 * events to them by bit flags. The normal and communication buses are both EventBus.getDefault,
 * the internal bus is a quiet bus from busFactory, and the device bus is the active device's own
 * bus or a fallback. Events enter through a Listener from getCommunicationListener, whose methods
 * call postPacketEvent, postEvent and postKeyedEvent. busFactory and useEventBus are read in the
 * constructor, so they must be set before the first getInstance call.
 */
package io.intrepid.bose_bmap.event;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.intrepid.bose_bmap.ble.TaggedDelegate;
import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;
import io.intrepid.bose_bmap.commands.tags.Tag;
import io.intrepid.bose_bmap.event.internal.BmapPacketEvent;
import io.intrepid.bose_bmap.model.BmapConnection;
import io.intrepid.bose_bmap.model.ConnectedBoseDevice;
import io.intrepid.bose_bmap.utils.BitMaskUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class BusManager {
    /**
     * Public and non-final; the internal and fallback buses are built once in the constructor, so
     * a later replacement only affects keyed buses that getBus creates afterwards.
     */
    @SuppressFBWarnings({"NM_FIELD_NAMING_CONVENTION", "MS_SHOULD_BE_FINAL", "MS_CANNOT_BE_FINAL"})
    public static ValueTransformer<Void, EventBusBuilder> busFactory = DefaultBusFactory.getInstance();
    /**
     * Read once in the constructor: false, the default, gives a fallback bus that drops every
     * call, while true builds a real one from busFactory.
     */
    @SuppressFBWarnings({"MS_CANNOT_BE_FINAL", "MS_SHOULD_BE_FINAL"})
    public static boolean useEventBus;
    public static boolean debuggingEnabled;

    private static BusManager instance;
    private final EventBus normalBus;
    private final EventBus bmapCommunicationBus;
    private final EventBus internalBus;
    private final EventBus fallbackBus;
    private final Listener communicationListener;
    /**
     * Keyed buses made on demand by getBus; getBus and removeBus both lock on this map.
     */
    private final HashMap<String, EventBus> busesByKey;

    private BusManager() {
        normalBus = EventBus.getDefault();
        // Because this is the normal bus, packet events from postPacketEvent reach every
        // subscriber of the default bus.
        bmapCommunicationBus = normalBus;
        // Built with subscriber-exception logging, no-subscriber messages and
        // SubscriberExceptionEvent posting turned off.
        internalBus = busFactory.apply(null).logSubscriberExceptions(false).logNoSubscriberMessages(false).logSubscriberExceptions(false).sendSubscriberExceptionEvent(false).build();
        if (useEventBus) {
            fallbackBus = busFactory.apply(null).build();
        } else {
            // no-op bus used when the event bus is disabled
            fallbackBus = new EventBus() {
                @Override
                public void removeAllStickyEvents() {

                }

                @Override
                public synchronized boolean isRegistered(Object obj) {
                    return false;
                }

                @Override
                public void register(Object event) {
                }

                @Override
                public synchronized void unregister(Object event) {
                }

                @Override
                public void post(Object event) {
                }

                @Override
                public void postSticky(Object event) {

                }

                @Override
                public boolean removeStickyEvent(Object event) {
                    return false;
                }

                @Override
                public <T> T getStickyEvent(Class<T> eventType) {
                    return null;
                }

                @Override
                public <T> T removeStickyEvent(Class<T> eventType) {
                    return null;
                }
            };
        }
        // One live listener shared by every caller that passes the matching key; each method posts
        // through this manager's routing.
        communicationListener = new Listener() {
            @Override
            public void onPacket(BmapPacketEvent event) {
                BusManager.this.postPacketEvent(event);
            }

            @Override
            public void onEvent(Tag event, int flags) {
                BusManager.this.postEvent(event, flags);
            }

            @Override
            public void onKeyedEvent(String busKey, Tag event, int flags) {
                BusManager.this.postKeyedEvent(busKey, event, flags);
            }
        };
        busesByKey = new HashMap<>();
    }

    public static synchronized BusManager getInstance() {
        if (instance == null) {
            instance = new BusManager();
        }
        return instance;
    }

    /**
     * Creates the bus for key through busFactory on first use; the same key returns the same bus
     * until removeBus drops it, after which a new bus is built. A null key works, as HashMap
     * allows it.
     */
    public static EventBus getBus(String key) {
        BusManager busManager = getInstance();
        synchronized (busManager.busesByKey) {
            if (!busManager.busesByKey.containsKey(key)) {
                busManager.busesByKey.put(key, createBus());
            }

            return busManager.busesByKey.get(key);
        }
    }

    /**
     * Drops only the map entry; unknown keys are ignored, and anything still holding the old bus
     * keeps using it.
     */
    public static void removeBus(String key) {
        BusManager busManager = getInstance();
        synchronized (busManager.busesByKey) {
            if (busManager.busesByKey.containsKey(key)) {
                busManager.busesByKey.remove(key);
            }
        }
    }

    private static EventBus createBus() {
        return busFactory.apply(null).build();
    }

    public EventBus getNormalBus() {
        return normalBus;
    }

    private EventBus getBmapCommunicationBus() {
        return bmapCommunicationBus != null ? bmapCommunicationBus : normalBus;
    }

    private EventBus getInternalBus() {
        return internalBus != null ? internalBus : normalBus;
    }

    /**
     * Looked up on every call, so posts follow whichever device BmapConnection reports as active
     * at that moment; with none, events go to the fallback bus.
     */
    public EventBus getDeviceBus() {
        ConnectedBoseDevice device = BmapConnection.getActiveConnectedDevice();
        if (device != null) {
            return device.getEventBus();
        } else {
            return fallbackBus;
        }
    }

    /**
     * A null address throws NullPointerException because equals is called on it; each non-matching
     * call builds a fresh no-op Listener.
     */
    public Listener getCommunicationListener(String bleDeviceAddress) {
        // Only the matching key gets the live listener; any other gets a no-op one
        if (bleDeviceAddress.equals("72D73C65-F408-4F50-B59B-E69324055335:E5B2F8AA-9489-4C8D-B673-9D9DB4964C29:222ABA0B-BA96-46B0-8626-46200DC60514")) {
            return communicationListener;
        } else {
            return new Listener() {
                @Override
                public void onPacket(BmapPacketEvent event) {

                }

                @Override
                public void onEvent(Tag event, int flags) {

                }

                @Override
                public void onKeyedEvent(String busKey, Tag event, int flags) {

                }
            };
        }
    }

    private void postPacketEvent(BmapPacketEvent event) {
        BusManager.getInstance().getBmapCommunicationBus().post(event);
    }

    // Flag bits: 1 normal bus, 2 sticky, 4 sticky on device bus, 8 internal bus, 16 device bus
    protected void postEvent(Tag event, int flags) {
        // Zero means a plain post to the normal bus and nothing else.
        if (flags == 0) {
            getNormalBus().post(event);
            return;
        }
        // Bit 8 routes to the internal bus, sticky when bit 2 is also set; e.g. 9 (8|1) posts to
        // the internal bus and then posts to the normal bus.
        if (BitMaskUtils.containsAllFlags(flags, 8)) {
            if (BitMaskUtils.containsAllFlags(flags, 2)) {
                getInternalBus().postSticky(event);
            } else {
                getInternalBus().post(event);
            }
        }
        // Bits 4 and 16 are independent, so 20 calls both postSticky and post on the device bus.
        if (BitMaskUtils.containsAllFlags(flags, 4)) {
            getDeviceBus().postSticky(event);
        }
        if (BitMaskUtils.containsAllFlags(flags, 16)) {
            getDeviceBus().post(event);
        }
        // Bit 2 wins over bit 1 and reaches the normal bus even without bit 1; 10 (8|2) calls
        // postSticky on the internal and normal buses, while 24 (16|8) leaves the normal bus
        // untouched.
        if (BitMaskUtils.containsAllFlags(flags, 2)) {
            getNormalBus().postSticky(event);
        } else if (BitMaskUtils.containsAllFlags(flags, 1)) {
            getNormalBus().post(event);
        }
    }

    protected void postKeyedEvent(String busKey, Tag event, int flags) {
        // Creates the keyed bus on first use, so posting to a new key builds a bus that has no
        // subscribers yet.
        EventBus bus = BusManager.getBus(busKey);
        // Subscribers receive a TaggedDelegate wrapping the key and tag rather than the tag
        // itself.
        TaggedDelegate delegate = new TaggedDelegate(busKey, event);
        // Bit 4 or bit 2 selects postSticky; bits 1, 8 and 16 have no effect here.
        if (BitMaskUtils.containsAllFlags(flags, 4) || BitMaskUtils.containsAllFlags(flags, 2)) {
            bus.postSticky(delegate);
        } else {
            bus.post(delegate);
        }
    }

    /**
     * Entry point for emitting events; the live implementation forwards to the manager's post
     * methods, while the no-op one discards everything.
     */
    public interface Listener {
        void onPacket(BmapPacketEvent bmapPacketEvent);

        void onEvent(Tag event, int flags);

        void onKeyedEvent(String busKey, Tag event, int flags);

        default void post(Tag event, int flags) {
            onEvent(event, flags);
        }
    }
}
