/* Stand-in for the uni-app runtime (a host program no registry serves): the base class of a module. */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    /** Set by the runtime when it creates the module for a page. */
    public UniSDKInstance mUniSDKInstance;

    /** The runtime forwards the page Activity's results to each module. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
