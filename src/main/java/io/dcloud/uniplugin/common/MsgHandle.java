package io.dcloud.uniplugin.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a print's dialogs on the main thread: 10002 opens the progress dialog, 10003 closes it and
 * shows the result set before.
 */
public class MsgHandle extends Handler {
    private final MsgDialog mDialog;
    private volatile String mResult;

    public MsgHandle(Activity context, MsgDialog dialog) {
        super(Looper.getMainLooper());
        mDialog = dialog;
    }

    public void setResult(String result) {
        mResult = result;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10002:
                mDialog.showProgress();
                break;
            case 10003:
                mDialog.showResult(mResult);
                break;
            default:
                break;
        }
    }
}
