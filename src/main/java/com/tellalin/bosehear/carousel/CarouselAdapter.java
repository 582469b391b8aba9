/*
 * Fills a RecyclerView carousel with one item per scanned device, followed by a single connection
 * tips item, and takes its data and actions from a DeviceListSource. Holders report clicks back to
 * the adapter through the PairingCallbacks interfaces. When hearing assistance is on, a device
 * click records selectedPosition and rebinds every item, so the chosen item shows as connecting
 * and the others are dimmed and cannot be tapped. A tips click asks the source to refresh.
 * showPreparing later finds the selected holder through the source and updates its text.
 */
package com.tellalin.bosehear.carousel;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellalin.bmap.ui.screens.pairing.HearingAssistanceState;
import com.tellalin.bmap.ui.screens.pairing.PairingCallbacks;
import com.tellalin.bmap.ui.util.ProductModel;
import com.tellalin.bosehear.R;

import io.intrepid.bose_bmap.model.ScannedDevice;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.BaseViewHolder>
        implements PairingCallbacks.ItemCallback, PairingCallbacks.Callback {

    private static final int DEVICE_ITEM_VIEW_TYPE = 1;
    /**
     * Only the position just past the last device gets this type, so the tips item is always last.
     */
    private static final int TIPS_ITEM_VIEW_TYPE = 0;
    private DeviceListSource dataSource;

    /**
     * -1 means no device has been chosen, and onBindViewHolder then leaves each item's connecting
     * state alone. Only onDeviceSelected changes it.
     */
    private int selectedPosition = -1;

    CarouselAdapter(DeviceListSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than DEVICE_ITEM_VIEW_TYPE gets a tips holder.
        return (viewType == DEVICE_ITEM_VIEW_TYPE) ?
                new BoseDeviceViewHolder(inflater, parent, this) :
                new ConnectionTipsViewHolder(inflater, parent, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This also runs for the tips position. With 3 devices, getDevice(3) is called for the
        // tips item, whose holder ignores the result.
        holder.bindDevice(dataSource.getDevice(position));
        if (selectedPosition != -1) {
            holder.updateConnectingState((position == selectedPosition), holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the tips item. With 3 devices there are 4 items: devices at 0 to 2 and tips at
        // 3. With no devices, only the tips item is shown.
        return dataSource.getNumberOfScannedBoseDevices() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == dataSource.getNumberOfScannedBoseDevices()) ?
                TIPS_ITEM_VIEW_TYPE : DEVICE_ITEM_VIEW_TYPE;
    }

    @Override
    public void onDeviceSelected(ScannedDevice device, int position) {
        dataSource.onDeviceClicked(device);
        // The position is stored before notifyDataSetChanged, so the rebind it triggers already
        // sees the new selection.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onSelectionChanged(int imageResId, int textResId) {
        dataSource.showProductInfo(imageResId, textResId);
    }

    @Override
    public void onDone() {
        dataSource.refreshDevices();
    }

    /**
     * The device at position has already left the data source; only the list is told.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void showPreparing() {
        // Does nothing before a selection. If findHolder returns null for the selected position,
        // the text is not changed.
        if (selectedPosition != -1) {
            BoseDeviceViewHolder holder = dataSource.findHolder(selectedPosition);
            if (holder != null) {
                holder.showGettingReady();
            }
        }
    }

    protected static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(view -> onItemClicked());
        }

        public abstract void onItemClicked();

        public abstract void bindDevice(ScannedDevice device);

        public abstract void updateConnectingState(boolean isSelected, View itemView);
    }

    public static class BoseDeviceViewHolder extends BaseViewHolder
            implements HearingAssistanceState.HearingAssistanceListener {
        @BindView(R.id.carousel_product_image) ImageView productImage;
        @BindView(R.id.carousel_headset_name) TextView productName;
        @BindView(R.id.carousel_headset_device_action) TextView deviceAction;
        @BindView(R.id.carousel_product_image_holder) FrameLayout carouselImageHolder;
        @BindView(R.id.carousel_connect_device_loading) ProgressBar progressBar;

        /**
         * This is the adapter that created the holder. onItemClicked sends device selections and
         * product info requests through it.
         */
        PairingCallbacks.ItemCallback listener;
        /** Tracks the bound device's state and reports it back through this holder's callbacks. */
        HearingAssistanceState presenter;

        BoseDeviceViewHolder(LayoutInflater inflater, ViewGroup parent, PairingCallbacks.ItemCallback listener) {
            super(inflater.inflate(R.layout.bose_device_view_holder, parent, false));
            this.listener = listener;
            // The presenter gets this holder as its HearingAssistanceListener, so changes in
            // hearing assistance state switch the action text and circle background below.
            presenter = new HearingAssistanceState(this);
        }

        @Override
        public void bindDevice(ScannedDevice device) {
            int productImageResId = ProductModel.productImageIdFromDevice(device);
            productImage.setImageResource(productImageResId);
            productName.setText(device.getDeviceName());
            presenter.updateDevice(device);
        }

        @Override
        public void onItemClicked() {
            // updateConnectingState blocks tapping on every item except the selected one once a
            // device has been chosen.
            if (presenter.isDisabledToTap()) {
                return;
            }

            // With hearing assistance on, a tap starts the connect path through onDeviceSelected.
            // Otherwise it only asks the source to show product info.
            if (presenter.isHearingAssistanceOn()) {
                // getAdapterPosition gives the holder's position at click time, which is what the
                // adapter stores as selectedPosition.
                listener.onDeviceSelected(presenter.getScannedBoseDevice(), getAdapterPosition());
            } else {
                listener.onSelectionChanged(presenter.getProductImageResId(),
                        presenter.getProductShortNameResId());
            }
        }

        @Override
        public void onHearingAssistanceOn() {
            // The connect text and the filled circle mark a device that can be connected.
            deviceAction.setText(R.string.carousel_device_connect_device);
            carouselImageHolder.setBackground(ContextCompat.getDrawable(carouselImageHolder.getContext(), R.drawable.carousel_gray_circle));
        }

        @Override
        public void onHearingAssistanceOff() {
            // The more info text and the ring mark a device whose tap only shows product info.
            deviceAction.setText(R.string.carousel_device_more_info);
            carouselImageHolder.setBackground(ContextCompat.getDrawable(carouselImageHolder.getContext(), R.drawable.carousel_gray_ring));
        }

        @Override
        public void updateConnectingState(boolean isSelected, View itemView) {
            // A holder is reused for other positions, so each state is also set back.
            if (isSelected) {
                // The selected item is fully opaque, shows the spinner and the connecting text,
                // and stays tappable.
                progressBar.setVisibility(View.VISIBLE);
                deviceAction.setText(R.string.connecting);
                itemView.setAlpha(1f);
                presenter.setDisabledToTap(false);
            } else {
                // Other items are faded to 0.6 alpha, hide the spinner and ignore taps.
                progressBar.setVisibility(View.GONE);
                itemView.setAlpha(0.6f);
                presenter.setDisabledToTap(true);
            }
        }

        /**
         * The adapter reaches this only through showPreparing, for the selected position.
         */
        void showGettingReady() {
            deviceAction.setText(R.string.getting_things_ready);
        }
    }

    /**
     * The last carousel item. A tap asks the adapter to refresh the device list through onDone.
     */
    public static class ConnectionTipsViewHolder extends BaseViewHolder {
        PairingCallbacks.Callback listener;

        ConnectionTipsViewHolder(LayoutInflater inflater, ViewGroup parent, PairingCallbacks.Callback listener) {
            super(inflater.inflate(R.layout.connection_tips_view_holder, parent, false));
            this.listener = listener;
        }

        @Override
        public void onItemClicked() {
            listener.onDone();
        }

        @Override
        public void bindDevice(ScannedDevice device) {
        }

        @Override
        public void updateConnectingState(boolean isSelected, View itemView) {

        }
    }

    /**
     * The adapter's only source of device data and of actions. getNumberOfScannedBoseDevices fixes
     * both the item count and where the tips item goes.
     */
    public interface DeviceListSource {
        int getNumberOfScannedBoseDevices();

        ScannedDevice getDevice(int position);

        void refreshDevices();

        void onDeviceClicked(ScannedDevice device);

        void showProductInfo(int productImageResId, int productShortNameResId);

        BoseDeviceViewHolder findHolder(int position);
    }
}
