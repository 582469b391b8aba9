package com.tellalin.bmap.ui.callbacks;

/**
 * This interface is used to deal with anything inside of the view holder
 */
public interface ViewHolderCallback extends ValueChangeListener {
    /**
     * This interface allows for a object to be passed back to a fragment so the view can know which
     * app component to configure
     *
     * @param itemPosition      position of the item in the list
     * @param newValue          an object that can be downcast as needed
     * @param uniqueId          a unique ID to that list of data that is present
     * @param featureArchitecture the enum architecture
     */
    void onObjectValueChanged(int itemPosition, Object newValue, long uniqueId, int featureArchitecture);

    /**
     * Interface to call to notify adapter to update a single item with a payload
     *
     * @param itemPosition      position of the item in the list
     * @param uniqueId          a unique ID to that list of data that is present
     * @param featureArchitecture the model identifier
     * @param payload       the payload for the item
     */
    void notifyPayloadChanged(int itemPosition, Object payload, long uniqueId, int featureArchitecture);

    /**
     * Typed as Object so this interface holds no view type, and callers downcast it. Implementers
     * also receive int changes through the inherited onValueChanged.
     */
    Object getCustomViewHolder();
}
