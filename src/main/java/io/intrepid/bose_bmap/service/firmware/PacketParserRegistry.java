package io.intrepid.bose_bmap.service.firmware;

import android.content.Context;

import io.intrepid.bose_bmap.c.actions.Action;
import io.intrepid.bose_bmap.commands.PacketHandler;
import io.intrepid.bose_bmap.commands.callbacks.ValueConsumer;
import io.intrepid.bose_bmap.event.external.device3.GetFunctionBlocksEvent;
import io.intrepid.bose_bmap.model.enums.IndexFileConfiguration;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The dispatcher the service runs, and the registry the packet factories add their handlers to
 * (each factory's loadParser calls register).
 */
public class PacketParserRegistry extends BmapDispatcher {

    private final EventBus eventBus;

    public PacketParserRegistry(Context context, IndexFileConfiguration indexFileConfiguration, EventBus eventBus) {
        super(context, indexFileConfiguration, eventBus);
        this.eventBus = eventBus;
    }

    /**
     * Adds a handler for its function block (see BmapDispatcher.registerHandler).
     */
    public static void register(PacketHandler handler) {
        registerHandler(handler);
    }

    /**
     * Drops the handlers of the previous device and loads the product info parser again, before
     * the parsers of the blocks a device reports are loaded.
     */
    public static void registerDefaultParsers() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        clearHandlers();
    }

    /**
     * Returns an action that asks the device for its function blocks; the consumer gets the next
     * GetFunctionBlocksEvent posted on this dispatcher's bus, once.
     */
    @Override
    public Action getFunctionBlocks(ValueConsumer<GetFunctionBlocksEvent> consumer) {
        return new FunctionBlocksRequest(this, eventBus, consumer);
    }

    public static final class FunctionBlocksRequest implements Action {
        private final BmapDispatcher dispatcher;
        private final EventBus eventBus;
        private final ValueConsumer<GetFunctionBlocksEvent> consumer;

        FunctionBlocksRequest(BmapDispatcher dispatcher, EventBus eventBus, ValueConsumer<GetFunctionBlocksEvent> consumer) {
            this.dispatcher = dispatcher;
            this.eventBus = eventBus;
            this.consumer = consumer;
        }

        @Override
        public void send() {
            if (consumer != null && !eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
            dispatcher.getAllFunctionBlocks();
        }

        @Subscribe
        public void onFunctionBlocks(GetFunctionBlocksEvent event) {
            eventBus.unregister(this);
            consumer.accept(event);
        }
    }
}
