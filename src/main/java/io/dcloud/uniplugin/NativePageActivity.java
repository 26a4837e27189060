package io.dcloud.uniplugin;

import android.app.Activity;
import android.os.Bundle;

/**
 * The native page that TestModule.gotoNativePage opens; when it is left, its caller gets RESULT_OK.
 */
public class NativePageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
    }
}
