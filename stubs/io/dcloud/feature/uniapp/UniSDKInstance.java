/* Stand-in for the uni-app runtime (a host program no registry serves): the page a module belongs to. */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The runtime hands the event to the page's JS listeners; a host overrides this to deliver it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }
}
