/*
 * Exposes two script-callable methods to a uni-app page: one reports whether a package is
 * installed by scanning the installed-package list, and the other sends a list of image URIs to a
 * chosen app through a share chooser. The share path first swaps the StrictMode VM policy, then
 * builds a multiple-send intent. Apart from the log tag and the SDK instance's context, the two
 * methods share no state.
 */
package com.ralrovel.uniplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class ShareModule extends UniModule {
    String TAG = "ShareModule";

    @UniJSMethod(uiThread = false)
    public JSONObject isAppInstall(JSONObject options) {
        Log.e(TAG, "in isAppInstall:>>>>>" + options.toJSONString());
        JSONObject result = new JSONObject();
        Context context = mUniSDKInstance.getContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = (String) options.get("packageName");
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 逐一比较已安装应用的包名
        for (int i = 0; i < packageInfos.size(); i++) {
            String pn = packageInfos.get(i).packageName;
            if (packageName != null && packageName.equals(pn)) {
                //App is installed
                result.put("result", true);
                return result;
            }
        }
        result.put("result", false);
        return result;

    }

    // Replaces the VM policy with an empty one so sharing file:// URIs does not throw
    public void checkFileUriExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @UniJSMethod(uiThread = true)
    public void shareTargetApp(JSONObject options) {
        checkFileUriExposure();

        List<String> picture = (List<String>) options.get("urls");
        Log.e(TAG, "List:>>>>>" + options.toJSONString());

        // Without "urls" nothing happens, while an empty list still opens the chooser with no
        // streams.
        if (picture == null)
            return;
        String packageName = (String) options.get("packageName");
        String cls = (String) options.get("cls");

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < picture.size(); i++) {
            Uri item = Uri.parse(picture.get(i));
            imageUris.add(item);
        }
        Intent shareIntent = new Intent();

        // Without "packageName" no intent is launched at all; with "cls" the target is one exact
        // component, otherwise any matching activity in that package.
        if (packageName != null) {
            if (cls != null) {
                shareIntent.setComponent(new ComponentName(packageName, cls));
            } else {
                shareIntent.setPackage(packageName);
            }
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("image/*");
            mUniSDKInstance.getContext().startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }
}
