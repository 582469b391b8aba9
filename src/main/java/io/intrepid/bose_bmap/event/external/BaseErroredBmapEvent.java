package io.intrepid.bose_bmap.event.external;

import io.intrepid.bose_bmap.Log;
import io.intrepid.bose_bmap.commands.tags.ChainedTag;
import io.intrepid.bose_bmap.model.BmapPacket;

import java.util.Arrays;

/**
 * This class should represent an errored event received.
 */
public abstract class BaseErroredBmapEvent<TFunct> extends BaseExternalEvent
        implements ChainedTag {

    /**
     * Keeps both the operator that was expected and the one that arrived, so a handler can tell
     * which response came back instead of the assumed one.
     */
    protected final BmapPacket.OPERATOR receivedOperator;
    protected final BmapPacket.OPERATOR assumedOperator;
    protected final byte[] additionalData;
    protected final BmapPacket.FUNCTION_BLOCK functionBlock;
    protected final TFunct function;

    /**
     * Base Constructor for {@link BaseErroredBmapEvent}
     *
     * @param functionBlock The function block that assigned to this packet.
     * @param function the function of the original packet.
     * @param assumedOperator The operator we assumed it was going to be.
     * @param receivedOperator The operator we received.
     * @param additionalData Additional payload data we received.
     */
    protected BaseErroredBmapEvent(
            final BmapPacket.FUNCTION_BLOCK functionBlock,
            final TFunct function,
            final BmapPacket.OPERATOR assumedOperator,
            final BmapPacket.OPERATOR receivedOperator,
            final byte[] additionalData
    ) {
        this.functionBlock = functionBlock;
        this.assumedOperator = assumedOperator;
        this.receivedOperator = receivedOperator;
        // The array is stored as passed, with no copy; a null array is accepted and prints as
        // "null" in toString.
        this.additionalData = additionalData;
        this.function = function;
    }

    public BmapPacket.FUNCTION_BLOCK getFunctionBlock() {
        return functionBlock;
    }

    public BmapPacket.OPERATOR getAssumedOperator() {
        return assumedOperator;
    }

    public BmapPacket.OPERATOR getReceivedOperator() {
        return receivedOperator;
    }

    public byte[] getAdditionalData() {
        return additionalData;
    }

    public TFunct getFunction() {
        return function;
    }

    /**
     * Logs the error code when the device answered with an ERROR packet.
     */
    protected void checkForError() {
        if (receivedOperator == BmapPacket.OPERATOR.ERROR && additionalData != null && additionalData.length > 0) {
            BmapPacket.ERROR error = BmapPacket.ERROR.getByValue(additionalData[0]);
            Log.debug(getClass().getSimpleName(), functionBlock + "/" + function + ": " + error + " - " + error.getMessage());
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("BaseErroredBmapEvent{");
        sb.append("functionBlock=").append(functionBlock);
        sb.append(", assumedOperator=").append(assumedOperator);
        sb.append(", receivedOperator=").append(receivedOperator);
        sb.append(", additionalData=").append(Arrays.toString(additionalData));
        sb.append(", function=").append(function);
        // Appends the base class text, so the device and its seal flag are part of the output.
        sb.append("} ").append(super.toString());

        return sb.toString();
    }

}
