/*
 * Lets a uni-app page pick gallery images through a JS method. chooseImage stores the JS callback
 * and starts a multi-select pick intent under REQUEST_CODE. The host later passes the outcome to
 * onActivityResult, which gathers the picked URIs as strings and invokes the stored callback with
 * them under "result". chooseImage has to run first, since onActivityResult answers only through
 * the callback it stored.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;

public class ImagePickerModule extends UniModule {
    String TAG = "ImagePickerModule";

    @UniJSMethod(uiThread = true)
    public void  chooseImage (JSONObject json,UniJSCallback jsCallback){
        Log.e(TAG, "chooseImage--" +json);
        if(jsCallback!=null){
            // Kept in a field because the answer arrives later in onActivityResult; a null
            // jsCallback launches nothing.
            callback = jsCallback;

            Intent intent = new Intent(Intent.ACTION_PICK,null);
            // With multiple selection, several picks come back as ClipData rather than a single
            // data URI.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            ((Activity)mUniSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE);
        }

    }

    /**
     * Compared in onActivityResult to pick out this request's result from other activity results.
     */
    public static int REQUEST_CODE = 2;

    public UniJSCallback callback;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes or a non-OK result fall through, so a cancelled pick never invokes
        // the callback.
        super.onActivityResult(requestCode, resultCode, data);

        // Chooses one (or more) images from the gallery and saves their URIs in an
        // array.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ClipData imageClipData = data.getClipData();
            ArrayList<String> uriStringList = new ArrayList<String>();
            if (imageClipData != null) {
                for (int i = 0; i < imageClipData.getItemCount(); i++) {
                    ClipData.Item imageItem = imageClipData.getItemAt(i);
                    uriStringList.add(imageItem.getUri().toString());
                }
            } else if (data.getData() != null) {
                // A single picked image may come back without clip data
                uriStringList.add(data.getData().toString());
            }
            JSONObject result  = new JSONObject();
            // The list is empty if the intent carried neither clip data nor a data URI.
            result.put("result",uriStringList);

            if(callback!=null){
                callback.invoke(result);
            }

            Log.e("on activity result", uriStringList.toString());

            Log.e("on activity result", String.valueOf(uriStringList.size()));
        }
    }


}
