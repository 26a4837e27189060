/*
 * Builds every configured module once in the constructor, then serves tests and scripts. call
 * dispatches by reflection, and callbacks and global events become report lines. reportPage turns
 * what Robolectric recorded since the last look into more lines. Toasts and dialogs live in global
 * Robolectric lists, so the host keeps counts of entries already seen. Opening an in-app activity
 * inside reportPage is what lets back finish it later and route its result to every module.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the uni-app runtime's part under Robolectric: starts the page Activity, creates each module
 * registered in assets/dcloud_uniplugins.json once with that page, calls their methods, forwards
 * activity results, and reports callbacks, global events and what the page shows.
 */
public class Host {
    /**
     * setup takes the Activity through create, start and resume, so modules get a page that is
     * already showing.
     */
    public final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Kept in config order and keyed by plugin name, which is the part of a call target before the
     * dot.
     */
    public final Map<String, UniModule> modules = new LinkedHashMap<>();
    /** Everything reported, one line each: "callback ...", "event NAME ...", "toast ...", "dialog ...", "started ...". */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts of entries already reported from Robolectric's shown-toast and shown-dialog lists.
     */
    private int toastsSeen, dialogsSeen;
    /**
     * The last activity that reportPage opened, and its request code. back needs these to be set.
     */
    private Activity opened;
    private int openedRequestCode;

    public Host() throws Exception {
        // Starts past whatever was shown before this host existed.
        toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        dialogsSeen = ShadowDialog.getShownDialogs().size();
        try (InputStream in = page.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : config.getJSONArray("nativePlugins")) {
                for (Object item : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) item;
                    // Each plugin class needs a public no-argument constructor. One instance per
                    // entry serves every call.
                    UniModule module = (UniModule) Class.forName(plugin.getString("class")).getConstructor().newInstance();
                    // The module's instance uses the host page, and its global events become
                    // "event" report lines.
                    module.mUniSDKInstance = new UniSDKInstance(page) {
                        @Override
                        public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                            report("event " + eventName + " " + JSON.toJSONString(params));
                        }
                    };
                    modules.put(plugin.getString("name"), module);
                }
            }
        }
    }

    public void report(String line) {
        reports.add(line);
        System.out.println(line);
    }

    /** Calls "Module.method" with a JSON array of arguments; each UniJSCallback parameter gets a callback. */
    public Object call(String target, JSONArray args) throws Throwable {
        String[] name = target.split("\\.");
        UniModule module = modules.get(name[0]);
        // The first public method with this name whose count of non-callback parameters equals the
        // JSON argument count is used. Among equal candidates, getMethods order decides.
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            long callbacks = Arrays.stream(types).filter(t -> t == UniJSCallback.class).count();
            if (!method.getName().equals(name[1]) || types.length - callbacks != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, next = 0; i < types.length; i++) {
                // Callback parameters take no JSON argument. The other parameters consume
                // arguments in order, converted by fastjson to the parameter type. For
                // m(JSONObject, UniJSCallback) with [{}], values is [{}, callback].
                values[i] = types[i] == UniJSCallback.class ? callback() : args.getObject(next++, types[i]);
            }
            try {
                return method.invoke(module, values);
            } catch (InvocationTargetException e) {
                // Rethrows the module's own exception, so callers and scripts see it rather than
                // the reflection wrapper.
                throw e.getCause();
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " arguments");
    }

    /**
     * A fresh callback is made per parameter. invoke and invokeAndKeepAlive report differently, so
     * tests can tell which one the module used.
     */
    private UniJSCallback callback() {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                report("callback " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                report("callback (kept alive) " + JSON.toJSONString(data));
            }
        };
    }

    /** Forwards the page's onActivityResult to every module, as the runtime does. */
    public void result(int requestCode, int resultCode, Intent data) {
        // Every module sees every result, whatever request code it started with.
        for (UniModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Runs the main looper for the given time while background work goes on. */
    public void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once, even for zero. Idling runs posted main-thread work, and the
        // sleep lets other threads advance between passes.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Reports the toasts and dialogs shown and the activities started since the last call. */
    public void reportPage() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast text is read by reflection from the shadow's field named text.
            report("toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            ShadowAlertDialog dialog = Shadow.extract(dialogs.get(dialogsSeen));
            report("dialog " + dialog.getMessage());
        }
        ShadowActivity.IntentForResult started;
        // Drains the page's queue of activities started for a result, reporting each one with its
        // request code.
        while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
            report("started (request code " + started.requestCode + ") " + describe(started.intent));
            ComponentName component = started.intent.getComponent();
            // Only intents naming a component in this app's own package are built and kept. A
            // later one replaces an earlier one, so back leaves only the latest.
            if (component != null && component.getPackageName().equals(page.getPackageName())) {
                opened = Robolectric.buildActivity(classOf(component), started.intent).setup().get();
                openedRequestCode = started.requestCode;
                report("opened " + component.getShortClassName());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(ComponentName component) {
        return (Class<? extends Activity>) ReflectionHelpers.loadClass(Host.class.getClassLoader(), component.getClassName());
    }

    /** Leaves the page that a module opened; its result goes back to the modules. */
    public void back() {
        // The result code and intent are the ones the opened page set, read after finish.
        opened.finish();
        ShadowActivity left = shadowOf(opened);
        report("left it with result code " + left.getResultCode());
        result(openedRequestCode, left.getResultCode(), left.getResultIntent());
    }

    static String describe(Intent intent) {
        // Prints the main intent fields and then every extra. A nested Intent, such as a chooser's
        // EXTRA_INTENT, is described the same way, and object arrays are spelled out.
        StringBuilder s = new StringBuilder("{action=" + intent.getAction() + " type=" + intent.getType()
                + " package=" + intent.getPackage() + " component=" + intent.getComponent() + " data=" + intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                s.append(' ').append(key).append('=').append(value instanceof Intent ? describe((Intent) value)
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.append('}').toString();
    }
}
