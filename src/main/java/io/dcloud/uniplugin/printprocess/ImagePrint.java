/*
 * Stores the list of image file paths given to setFiles. The constructor keeps none of its
 * arguments.
 */
package io.dcloud.uniplugin.printprocess;

import android.app.Activity;

import io.dcloud.uniplugin.common.MsgDialog;
import io.dcloud.uniplugin.common.MsgHandle;

import java.util.ArrayList;

/**
 * Prints image files.
 */
public class ImagePrint extends BasePrint {
    private ArrayList<String> mFiles;

    public ImagePrint(Activity context, MsgHandle handle, MsgDialog dialog) {
    }

    /**
     * The list is kept as passed, not copied.
     */
    public void setFiles(ArrayList<String> files) {
        mFiles = files;
    }
}
