package host;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host example: runs the script that the system property host.script names, one line a call.
 * <pre>
 * Module.method [args]             args: a JSON array (a UniJSCallback parameter takes none)
 * result REQUEST RESULT [URI ...]  hands an activity result with those URIs to the modules
 * back                             leaves the page a module opened, handing its result on
 * wait MILLIS                      runs the main looper while background work goes on
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintSystem.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("host.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            try {
                if (words[0].equals("back")) {
                    host.back();
                } else if (words[0].equals("wait")) {
                    host.waitFor(Long.parseLong(words[1]));
                } else if (words[0].equals("result")) {
                    host.result(Integer.parseInt(line.split("\\s+")[1]), Integer.parseInt(line.split("\\s+")[2]), data(line));
                } else {
                    Object value = host.call(words[0], JSON.parseArray(words.length > 1 ? words[1] : "[]"));
                    System.out.println("returned " + JSON.toJSONString(value));
                }
            } catch (Throwable e) {
                System.out.println("threw " + e);
            }
            host.reportPage();
        }
    }

    /** One URI as the data, several as clip data. */
    private static Intent data(String line) {
        String[] uris = line.split("\\s+");
        Intent data = new Intent();
        if (uris.length == 4) {
            data.setData(Uri.parse(uris[3]));
        } else if (uris.length > 4) {
            ClipData clip = ClipData.newRawUri("images", Uri.parse(uris[3]));
            for (int i = 4; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(Uri.parse(uris[i])));
            }
            data.setClipData(clip);
        }
        return data;
    }
}
