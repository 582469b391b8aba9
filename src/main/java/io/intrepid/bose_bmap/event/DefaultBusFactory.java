package io.intrepid.bose_bmap.event;

import io.intrepid.bose_bmap.commands.callbacks.ValueTransformer;

import org.greenrobot.eventbus.c_2;
import org.greenrobot.eventbus.d_2;

/**
 * Stateless singleton; apply ignores its argument, so callers pass null.
 */
final class DefaultBusFactory implements ValueTransformer<Void, d_2> {
    private static final DefaultBusFactory instance = new DefaultBusFactory();

    private DefaultBusFactory() {
    }

    /**
     * The raw return type lets it initialise BusManager.busFactory without a cast.
     */
    public static ValueTransformer getInstance() {
        return instance;
    }

    @Override
    public d_2 apply(Void aVoid) {
        return c_2.b().b(false);
    }
}
