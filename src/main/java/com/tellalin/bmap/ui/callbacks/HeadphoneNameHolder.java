/*
 * Lets callers read a headphone name and set a new one with an update.
 */
package com.tellalin.bmap.ui.callbacks;

public interface HeadphoneNameHolder {
    String getHeadphoneName();

    void setHeadphoneNameAndUpdate(String updatedHeadphoneName);
}
