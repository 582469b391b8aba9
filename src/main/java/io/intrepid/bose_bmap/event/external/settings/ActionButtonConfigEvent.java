/*
 * Builds an action button configuration either from a bare validity flag or from a raw reply. A
 * one-byte payload of 0x04 marks it invalid. Otherwise byte 0 is the button id, byte 1 the event
 * type, byte 2 the configured mode, and the remaining bytes a bitfield of supported modes that is
 * turned into a list.
 */
package io.intrepid.bose_bmap.event.external.settings;

import io.intrepid.bose_bmap.commands.tags.ExtTag;
import io.intrepid.bose_bmap.event.external.BaseExternalEvent;
import io.intrepid.bose_bmap.model.enums.ActionButtonMode;
import io.intrepid.bose_bmap.utils.BitSetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

public class ActionButtonConfigEvent extends BaseExternalEvent implements ExtTag {
    private boolean valid;
    private int buttonId;
    private int buttonEventType;
    private ActionButtonMode configuredFunctionality;
    private List<ActionButtonMode> supportedFunctionality;
    
    /**
     * Only valid is set; the button fields stay 0 and both mode fields stay null.
     */
    public ActionButtonConfigEvent(boolean valid) {
        this.valid = valid;
    }

    public ActionButtonConfigEvent(byte[] data) {
        // The else branch reads bytes 0 to 2, so it needs at least three bytes of input.
        if (data.length == 1 && data[0] == 0x04) {
            valid = false;
        } else {
            valid = true;
            buttonId = data[0];
            buttonEventType = data[1];
            // Java bytes are signed, so a value above 0x7F, such as 0x80, reaches getByValue as a
            // negative int (-128).
            configuredFunctionality = ActionButtonMode.getByValue((int) data[2]);
            supportedFunctionality = parseSupportedFunctionality(Arrays.copyOfRange(data, 3, data.length));
        }

    }

    public int getButtonId() {
        return buttonId;
    }

    public int getButtonEventType() {
        return buttonEventType;
    }

    public ActionButtonMode getConfiguredFunctionality() {
        return configuredFunctionality;
    }

    public List<ActionButtonMode> getSupportedFunctionality() {
        return supportedFunctionality;
    }

    // converts from a bitfield to a list of modes
    private List<ActionButtonMode> parseSupportedFunctionality(byte[] data) {
        BitSet set = BitSetUtils.bytesToBitSet(data);

        List<ActionButtonMode> returnList = new ArrayList<>();
        // Walks the set bits from the lowest index to the highest, in BitSetUtils' bit numbering.
        // Inserting each at index 0 reverses that order, so bits 1 and 3 give [mode for 3, mode
        // for 1].
        for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i+1)) {
            returnList.add(0, ActionButtonMode.getByValue(i));
        }
        // An empty bitfield gives a one-entry list holding NOT_CONFIGURED, never an empty list.
        if (returnList.size() == 0){
            returnList.add(ActionButtonMode.NOT_CONFIGURED);
        }
        return returnList;
    }
}
