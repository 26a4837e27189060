/*
 * Drives ShareModule through the Host. isAppInstall should answer whether a package is installed.
 * shareTargetApp should start a share chooser that wraps a multi-image send intent aimed at a
 * package, or at one component of it. It should start nothing when the package or the URLs are
 * missing.
 */
package com.ralrovel.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {
    private static JSONArray args(String json) {
        return JSON.parseArray(json);
    }

    @Test
    public void isAppInstallAnswersWhetherThePackageIsInstalled() throws Throwable {
        Host host = new Host();
        // The test expects this package to count as installed and a made-up one not to. An
        // argument with no packageName answers false.
        assertEquals("{\"result\":true}", JSON.toJSONString(host.call("ShareModule.isAppInstall",
                args("[{\"packageName\":\"uni.dcloud.io.uniplugin_module\"}]"))));
        assertEquals("{\"result\":false}", JSON.toJSONString(host.call("ShareModule.isAppInstall",
                args("[{\"packageName\":\"com.example.missing\"}]"))));
        assertEquals("{\"result\":false}", JSON.toJSONString(host.call("ShareModule.isAppInstall", args("[{}]"))));
    }

    @Test
    public void shareTargetAppStartsAChooserForThePackageOrItsComponent() throws Throwable {
        Host host = new Host();
        host.call("ShareModule.shareTargetApp", args("[{\"urls\":[\"file:///a.jpg\",\"file:///b.jpg\"],\"packageName\":\"com.example.app\"}]"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later check
        // sees only what the next call started.
        Intent chooser = shadowOf(host.page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("com.example.app", share.getPackage());
        // The URL strings arrive as the stream extra's list, in the order they were given.
        assertEquals("[file:///a.jpg, file:///b.jpg]", share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());

        host.call("ShareModule.shareTargetApp", args("[{\"urls\":[\"file:///a.jpg\"],\"packageName\":\"com.example.app\",\"cls\":\"com.example.app.Share\"}]"));
        share = shadowOf(host.page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // When cls is given, the send intent names that component.
        assertEquals(new ComponentName("com.example.app", "com.example.app.Share"), share.getComponent());

        host.call("ShareModule.shareTargetApp", args("[{\"urls\":[\"file:///a.jpg\"]}]"));
        host.call("ShareModule.shareTargetApp", args("[{\"packageName\":\"com.example.app\"}]"));
        // Neither call started anything, because shareTargetApp needs both urls and packageName.
        assertNull(shadowOf(host.page).getNextStartedActivity());
    }
}
