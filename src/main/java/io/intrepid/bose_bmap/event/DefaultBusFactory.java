/*
 * Singleton ValueTransformer that ignores its Void input and returns a fresh EventBus builder with
 * no-subscriber messages switched off; BusManager uses it as the default busFactory.
 */
package io.intrepid.bose_bmap.event;

import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

final class DefaultBusFactory implements ValueTransformer<Void, EventBusBuilder> {
    private static final DefaultBusFactory instance = new DefaultBusFactory();

    private DefaultBusFactory() {
    }

    public static ValueTransformer getInstance() {
        return instance;
    }

    @Override
    public EventBusBuilder apply(Void aVoid) {
        return EventBus.builder().logNoSubscriberMessages(false);
    }
}
