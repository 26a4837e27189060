/*
 * Shows a print's dialogs on the given activity. showProgress opens a progress dialog and keeps
 * it. showResult dismisses that dialog, if there is one, and then shows an alert with the result
 * text and an OK button.
 */
package io.dcloud.uniplugin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * The dialogs of a print: a progress dialog while it runs, then its result.
 */
public class MsgDialog {
    private final Activity mContext;
    private ProgressDialog mProgressDialog;

    public MsgDialog(Activity context) {
        mContext = context;
    }

    public void showProgress() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在打印，请稍等");
        mProgressDialog.show();
    }

    public void showResult(String result) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        new AlertDialog.Builder(mContext).setMessage(result).setPositiveButton(android.R.string.ok, null).show();
    }
}
