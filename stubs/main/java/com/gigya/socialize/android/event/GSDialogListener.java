// Stand-in for the sign-in SDK's GSDialogListener (com.gigya.socialize.android.event): told when a
// plugin dialog closes.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSDialogListener {
    void onDismiss(boolean canceled, GSObject result);
}
