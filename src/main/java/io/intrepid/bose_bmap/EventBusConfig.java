/*
 * Holds process-wide settings: two public static fields are read elsewhere, and the instance
 * setters write straight into BusManager's static fields, so every instance changes the same
 * global state.
 */
package io.intrepid.bose_bmap;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import io.intrepid.bose_bmap.commands.callbacks.TripleConsumer;
import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;
import io.intrepid.bose_bmap.event.BusManager;

import org.greenrobot.eventbus.EventBusBuilder;

@SuppressFBWarnings({"MS_SHOULD_BE_FINAL", "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
public class EventBusConfig {

    public static boolean debugEnabled;
    // Log.log reads this on every call. The default discards messages, and setting it to null
    // makes log return 0.
    public static TripleConsumer<String, Log.LogLevel, String> logger = Log.noOpLogger;

    public void setEventBusBuilder(ValueTransformer<Void, EventBusBuilder> builderBuild) {
        BusManager.busFactory = builderBuild;
    }

    public void setEnableEventBusDebugging(boolean enable) {
        BusManager.debuggingEnabled = enable;
    }
}
