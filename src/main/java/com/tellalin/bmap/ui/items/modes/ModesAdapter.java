/*
 * Shows editable hearing modes in a list whose first two rows are fixed. Position 0 carries the
 * list of fixed modes, position 1 carries the number of editable modes, and each later position
 * maps to items at position minus 2. Moves, deletes and undo change items in place and report
 * adapter positions to the ModesPresenter passed in. connect looks up the active device manager
 * once; setModeOnStetson then sends a mode's directionality, balance, volume and tone, and muting
 * to it, in that order.
 */
package com.tellalin.bmap.ui.items.modes;

import com.tellalin.bmap.rx.BmapConnectedDeviceManager;
import com.tellalin.bmap.rx.BmapManager;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.ui.callbacks.ModeChangeListener;
import com.tellalin.bmap.ui.hearing.SelectableItem;
import com.tellalin.bmap.ui.hearing.SelectableListAdapter;

import io.intrepid.bose_bmap.model.factories.HearingAssistancePackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ModesAdapter extends SelectableListAdapter<Mode, Object> {

    /**
     * Every mode deleted so far; undoDelete takes out only the most recent one.
     */
    private final Collection<Mode> deletedModes = new HashSet<>();
    private List<Mode> fixedModes;
    /**
     * Only the latest deletion can be undone; undoDelete clears this field, so a second undo does
     * nothing.
     */
    private Mode lastDeletedMode;
    protected BmapManager.HearingAssistanceActions manager;

    public ModesAdapter(ModesPresenter listener, List<Mode> fixedModes) {
        super(listener);
        this.fixedModes = fixedModes;
    }

    public void connect() {
        if (manager == null) {
            // Fetched only while no manager is held, so repeated connect calls keep the first
            // manager.
            manager = (BmapManager.HearingAssistanceActions) BmapConnectedDeviceManager.getActiveManager();
        }
    }

    public void disconnect() {
        // Releases the manager's event subscription but keeps the reference, so a later connect reuses it.
        if (manager != null) {
            manager.releaseEventSubscription();
        }
    }

    @Override
    public int getItemCount() {
        // The two fixed rows mean an empty list still shows 2 rows.
        return items.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemId(position)) {
            case 0:
                return fixedModes;
            case 1:
                // The count row's data is the number of editable modes, boxed as an Integer.
                return items.size();
            default:
                return items.get(getOffset(position));
        }
    }

    public <C> Class<C> getViewClass(int viewType) {
        switch (viewType) {
            case 0:
                return (Class<C>) ListHolder.ListView.class;
            case 1:
                return (Class<C>) NumberHolder.NumberView.class;
            default:
                return (Class<C>) ModeHolder.ModeView.class;
        }
    }

    public void moveMode(int from, int to) {
        // Targets 0 and 1 are the fixed rows and are refused. Items are swapped, not shifted, so a
        // move from 3 to 2 exchanges items 1 and 0.
        if (to > 1) {
            Collections.swap(items, from - 2, to - 2);
            ((ModesPresenter) listener).notifyMoved(from, to);
        }
    }

    public void deleteMode(int position) {
        // position is an adapter position. The mode is flagged and remembered before it is removed
        // so that undo can restore it.
        lastDeletedMode = items.get(position - 2);
        lastDeletedMode.setMarkedForDeletion(true);
        deletedModes.add(lastDeletedMode);
        // After the removal, the count row at position 1 is reported as changed, because its value
        // is items.size().
        items.remove(position - 2);
        ((ModesPresenter) listener).notifyRemoved(position);
        ((ModesPresenter) listener).notifyChanged(1);
    }

    public void undoDelete() {
        if (lastDeletedMode != null) {
            lastDeletedMode.setMarkedForDeletion(false);
            deletedModes.remove(lastDeletedMode);
            // The restored mode goes to the top of the editable list, at adapter position 2, not
            // back to where it was removed.
            items.add(0, lastDeletedMode);
            lastDeletedMode = null;
            ((ModesPresenter) listener).notifyInserted(2);
            ((ModesPresenter) listener).notifyChanged(1);
        }
    }

    public void setModeOnStetson(Mode m) {
        // Does nothing until connect has found a manager.
        if (manager != null) {
            applyDirectionality(manager, m.getDirectionality());
            applyBalance(manager, m.getBalance());
            applyVolumeTone(manager, m.getWorldVolume(), m.getTone());
            applyFocusMode(manager, m.isMuteLeft(), m.isMuteRight());
        }
    }

    public List<Mode> getListOfModes() {
        List<Mode> mutableList = items;
        // Builds a new list with the fixed modes first, then the editable modes. Deleted modes are
        // absent because deleteMode removed them from items.
        ArrayList<Mode> modes = new ArrayList<>(fixedModes);
        modes.addAll(mutableList);
        return modes;
    }

    public Mode getLastDeletedMode() {
        return lastDeletedMode;
    }

    public Collection<Mode> getDeletedModes() {
        // Returns the adapter's own set, so later deletes and undos show through it.
        return deletedModes;
    }

    private void applyDirectionality(BmapManager.HearingAssistanceActions manager, int directionality) {
        final HearingAssistancePackets.Directionality dir;

        // Only values 0, 2 and 3 send a directionality; any other value, including 1, returns
        // without a call.
        switch (directionality) {
            case 0:
                dir = HearingAssistancePackets.Directionality.EVERYWHERE;
                break;
            case 2:
                dir = HearingAssistancePackets.Directionality.FRONT;
                break;
            case 3:
                dir = HearingAssistancePackets.Directionality.FOCUSED;
                break;
            default:
                return;
        }

        manager.setDirectionality(dir);
    }

    private void applyBalance(BmapManager.HearingAssistanceActions manager, int balance) {
        HearingAssistancePackets.LoudnessMappingSetting bal = new HearingAssistancePackets.LoudnessMappingSetting(balance);

        manager.setLROffset(bal, false);
    }

    private void applyVolumeTone(BmapManager.HearingAssistanceActions manager, int volume, int tone) {
        // The cast keeps only the low 16 bits of volume, and tone fills both band values.
        HearingAssistancePackets.BandOffsetSetting bos = new HearingAssistancePackets.BandOffsetSetting((short) volume, tone, tone);

        manager.setLoudnessAndTone(bos, false);
    }

    private void applyFocusMode(BmapManager.HearingAssistanceActions manager, boolean leftMute, boolean rightMute) {
        // Left mute takes priority, so muting both sides still sends ONE.
        if (leftMute) {
            manager.setMuting(HearingAssistancePackets.MutingSetting.ONE);
        } else if (rightMute) {
            manager.setMuting(HearingAssistancePackets.MutingSetting.TWO);
        } else {
            manager.setMuting(HearingAssistancePackets.MutingSetting.ZERO);
        }
    }

    @Override
    public int getItemId(int position) {
        // These ids match getViewClass: 0 is the list row, 1 the count row and 2 a mode row.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public int getPosition(int offset) {
        return offset + 2;
    }

    @Override
    public int getOffset(int position) {
        // Rows 0 and 1 would give -2 and -1; getItem never calls this for them.
        return position - 2;
    }

    public static class NumberHolder extends SelectableItem<NumberHolder.NumberView, Integer> {

        @Override
        public void bind(NumberView view, Integer data, int position) {
            super.bind(view, data, position);
            // A null count is shown as 0.
            view.setValue(data == null ? 0 : data);
        }

        public interface NumberView extends SelectionListener {
            void setValue(int value);
        }
    }

    public static class ListHolder extends SelectableItem<ListHolder.ListView, List<Mode>> {
        ModeChangeListener presenter;

        public ListHolder(ModeChangeListener presenter) {
            this.presenter = presenter;
        }

        public void onItemClick(int index) {
            // index points into the fixed modes list bound to this row.
            Mode m = getData().get(index);
            presenter.onModeChanged(m);
        }

        public interface ListView extends SelectionListener {
        }
    }

    /**
     * Adapts items for views with a data model type of {@link Mode}.
     */
    public static class ModeHolder extends SelectableItem<ModeHolder.ModeView, Mode> {

        ModeChangeListener presenter;

        public ModeHolder(ModeChangeListener presenter) {
            this.presenter = presenter;
        }

        @Override
        public void bind(ModeView view, Mode data, int position) {
            super.bind(view, data, position);
            view.setIconAndName(data.getIconId(), data.getName());
        }

        public void onClick() {
            Mode m = this.getData();
            presenter.onModeChanged(m);
        }

        public interface ModeView extends SelectableItem.SelectionListener {
            void setIconAndName(String iconId, String name);
        }
    }

    /**
     * The positions passed to these calls are adapter positions and include the two fixed rows.
     */
    public interface ModesPresenter extends SelectableListAdapter.AdapterListener {
        void notifyInserted(int position);

        void notifyMoved(int from, int to);

        void notifyChanged(int position);

        void notifyRemoved(int position);
    }

}
