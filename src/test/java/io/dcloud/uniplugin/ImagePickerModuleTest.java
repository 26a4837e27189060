/*
 * Checks that ImagePickerModule.chooseImage starts a pick activity with request code 2. Each
 * successful result should be answered through the callback with its URIs, whether they come as
 * clip data or as a single data URI. A cancelled result should get no answer at all.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerModuleTest {
    @Test
    public void chooseImageAnswersWithThePickedUris() throws Throwable {
        Host host = new Host();
        host.call("ImagePickerModule.chooseImage", JSON.parseArray("[{}]"));
        ShadowActivity.IntentForResult pick = shadowOf(host.page).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Intent two = new Intent();
        ClipData clip = ClipData.newRawUri("images", Uri.parse("content://media/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://media/2")));
        two.setClipData(clip);
        // Results are fed straight through the host without running a pick activity. The same
        // callback answers both OK results.
        host.result(2, Activity.RESULT_OK, two);
        host.result(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/3")));
        // A cancelled result with no data adds no report, so exactly two callbacks are expected.
        host.result(2, Activity.RESULT_CANCELED, null);

        assertEquals(List.of("callback {\"result\":[\"content://media/1\",\"content://media/2\"]}",
                "callback {\"result\":[\"content://media/3\"]}"), host.reports);
    }
}
