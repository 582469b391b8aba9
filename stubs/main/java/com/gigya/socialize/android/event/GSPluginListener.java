// Stand-in for the sign-in SDK's GSPluginListener (com.gigya.socialize.android.event).
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

public interface GSPluginListener {
    void onLoad(GSPluginFragment pluginFragment, GSObject event);

    void onError(GSPluginFragment pluginFragment, GSObject error);

    void onEvent(GSPluginFragment pluginFragment, GSObject event);
}
