/*
 * Runs the real app under Robolectric as one JUnit test and drives it from lines typed on standard
 * input, printing what each screen shows and what happens. main hands the class to JUnitCore. run
 * enables Bluetooth, starts StandInServer, runs the -Dsimble.before commands, launches the
 * launcher activity and then executes one line at a time, calling settle after each. Robolectric
 * only records started activities and services, so settle builds them itself: it keeps a stack of
 * ActivityControllers with a parallel list of request codes, pops finished screens and delivers
 * their results. Commands find views in the top window by id name or quoted text.
 */
package cn.calvito.simble;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.simble.start.AdvertiseRecorder;
import cn.calvito.simble.start.StandInLamp;
import cn.calvito.simble.start.StandInPeer;
import cn.calvito.simble.start.StandInMeshLight;
import cn.calvito.simble.start.StandInServer;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the real app under Robolectric and reads typed commands from standard input, so
 * that its screens can be used as on a phone. Type "help" for the commands.
 */
@RunWith(AppStart.Phone.class)
@Config(shadows = AppStart.PhoneBack.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * The screens built so far, bottom first; top() is the last one. Only push adds to it and only
     * settle removes from it, and each touches requestCodes at the same index.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Parallel to stack: the request code each screen was started with for a result, or -1. settle
     * uses it to call onActivityResult on the screen below when that screen finishes.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    private Application app;
    /**
     * Keyed by the MAC text upper-cased, so a MAC typed in either case reaches the same lamp,
     * which keeps answering transports once created.
     */
    private final java.util.Map<String, StandInLamp> lamps = new java.util.HashMap<>();
    /**
     * The one running peer; peer stops it before making a new one.
     */
    private StandInPeer peer;
    /**
     * One controller per service class name, so a repeated start reaches the same instance with
     * another start command; a stop removes the entry.
     */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private StandInServer server;
    private final java.util.Map<String, StandInMeshLight> meshLights = new java.util.HashMap<>();
    /**
     * The toast settle reported last, compared by identity so each new toast is printed once.
     */
    private android.widget.Toast lastToast;
    /**
     * Permission requests perm has already answered, held by identity. Running perm again while
     * the same request is still the last one then dispatches no second result.
     */
    private final java.util.Set<Object> answeredRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Runs the app as a phone in the language of -Dsimble.locale (Robolectric qualifiers, e.g. zh-rCN). */
    public static class Phone extends RobolectricTestRunner {
        /**
         * Every test run by this runner gets the Robolectric qualifiers named by the simble.locale
         * property, which sets the language the app runs in.
         */
        public Phone(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test, defaultInjector().bind(org.robolectric.pluginapi.config.GlobalConfigProvider.class,
                    () -> new Config.Builder().setQualifiers(System.getProperty("simble.locale", "")).build()).build());
        }
    }

    /** Back as on a phone: Activity.onBackPressed ends in the screen's finish(), its override included. */
    @Implements(Activity.class)
    public static class PhoneBack extends ShadowActivity {
        @Implementation
        protected void onBackPressed() {
            // Calls finish() on the real activity, so a screen's own override of finish runs;
            // settle then sees isFinishing and pops the screen.
            realActivity.finish();
        }
    }

    public static void main(String[] args) {
        // The log is printed from the first line, the Application's start-up included.
        System.setProperty("robolectric.logging", "stdout");
        // The one test, run, returns only when input ends or quit is typed, so exit code 0 means
        // the session ended that way and 1 means run threw, after the failure's trace is printed.
        // settle may also end the process itself with 0 when no screen is left.
        JUnitCore core = new JUnitCore();
        core.addListener(new RunListener() {
            @Override
            public void testFailure(org.junit.runner.notification.Failure failure) {
                System.out.println("FAILED: " + failure.getTrace());
            }
        });
        System.exit(core.run(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Bluetooth is on from the start, and the server runs before anything else, so the
        // before-commands and the app can both reach it.
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        server = StandInServer.start();
        System.out.println("> stand-in server at " + server.address());
        // Commands from -Dsimble.before are separated by ';' and run before the launch. For
        // example "bt off;server down" starts the app with Bluetooth off and the server down.
        // Blank pieces are skipped.
        for (String before : System.getProperty("simble.before", "").split(";")) {
            if (!before.trim().isEmpty()) {
                System.out.println("> " + before.trim());
                command(before.trim());
            }
        }
        // Frames come only as settle moves the clock (three frames a round), so an endless
        // animation (the voice chat's pulsing mic) cannot hold idle() for ever.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The package manager's launcher intent names the first screen; push builds it and sets it
        // up, and settle then follows whatever it starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> starting " + launch.getComponent().getClassName());
        push(launch);
        settle();
        // Frames come as the clock passes (as on a phone), so an endless animation cannot hold up the looper.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // Read as UTF-8 so quoted texts in any script match what the views show. Blank lines and
        // lines starting with # are skipped, and quit ends the session.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.println("ready (type help)");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            // A failing command only prints its error and trace, and the session goes on. settle
            // still runs, so whatever the command did before failing is followed.
            try {
                command(line);
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            settle();
        }
    }

    private void command(String line) throws Exception {
        // Only the first word is split off (limit 2), so rest keeps the spaces of a text such as
        // "type edit_name Living room".
        String[] a = line.split("\\s+", 2);
        String rest = a.length > 1 ? a[1] : "";
        switch (a[0]) {
            case "help":
                System.out.println("ls | tap ID|\"text\" [n] | long ID [n] | type ID [n] TEXT | type \"shown\" TEXT | seek ID [n] VALUE"
                        + " | menu [ITEM_ID] | back | pull ID | wait MS | open CLASS [key=value ...]"
                        + " | shot FILE.png | bt on|off | adv | lamp MAC TYPE GROUP [on=0|1 bright=N cctW=N cctY=N sub=N"
                        + " light=N time=N sens=N owner=HEX] | peer send MAC [ID:TYPE:NAME ...] | peer receive"
                        + " | perm grant|deny CAMERA|RECORD_AUDIO|overlay ..."
                        + " | scan [TEXT] | server [code OWNER [AGE_S] [JSON] | version VER [force] [signed] [FILE] | updated MAC | down | up]"
                        + " | mesh MAC [off|firmware RAW] | return (from a system screen) | say [TEXT] | float TAG | quit");
                break;
            case "ls":
                // Names the top screen's class and whether a popup or a dialog covers it, then
                // prints the visible views of the same window that commands act on.
                System.out.println("[" + top().getClass().getName() + (popup() != null ? " + popup" : dialog() != null ? " + dialog" : "") + "]");
                list(window(), 0);
                break;
            case "tap":
                tap(find(rest));
                break;
            case "long":
                find(rest).performLongClick();
                break;
            case "type": {
                // For example, the rest "Name" Lamp 1 (Name in quotes) gives close = 5, so the
                // view showing Name gets the text Lamp 1.
                if (rest.startsWith("\"")) {
                    // type "text shown" NEW: the view that shows the text (e.g. a dialog's input)
                    int close = rest.indexOf('"', 1);
                    ((TextView) find(rest.substring(0, close + 1))).setText(rest.substring(close + 1).trim());
                    break;
                }
                // At most three parts: id, optional index, text. The index counts only when there
                // are three parts and the second is numeric. So "edit_name 1 Kitchen" fills the
                // second edit_name view, while "edit_name Kitchen lamp" fills the first one with
                // "Kitchen lamp".
                String[] p = rest.split("\\s+", 3);
                boolean nth = p.length == 3 && p[1].matches("\\d+");
                View v = find(nth ? p[0] + " " + p[1] : p[0]);
                ((TextView) v).setText(nth ? p[2] : rest.substring(p[0].length()).trim());
                break;
            }
            case "seek": {
                // The value is the last word, so the view part may carry an index or a quoted
                // text: "sb_bright 1 80" seeks the second sb_bright view to 80.
                int cut = rest.lastIndexOf(' ');
                seek(find(rest.substring(0, cut)), Integer.parseInt(rest.substring(cut + 1)));
                break;
            }
            case "menu":
                menu(rest);
                break;
            case "back":
                back();
                break;
            case "return":
                // Used after an intent to a screen outside the app: the top screen goes through
                // pause, stop, restart and resume, as when the user comes back on a phone.
                stack.get(stack.size() - 1).pause().stop().restart().resume();
                break;
            case "pull":
                pull(find(rest));
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            case "open":
                open(rest);
                break;
            case "shot":
                shot(rest);
                break;
            case "bt":
                // Sets the adapter state and also broadcasts ACTION_STATE_CHANGED, so the app's
                // registered receivers hear the change. Any word other than on means off.
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(rest.equals("on"));
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, rest.equals("on") ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
                System.out.println("bluetooth " + rest);
                break;
            case "adv":
                System.out.println("advertised: " + lastAdvertisement());
                break;
            case "lamp":
                lamp(rest);
                break;
            case "peer":
                peer(rest);
                break;
            case "perm":
                perm(rest);
                break;
            case "scan":
                com.uuzuche.lib_zxing.activity.CaptureActivity.scan(rest.isEmpty() ? null : rest);
                System.out.println("the scanner reads " + (rest.isEmpty() ? "no code" : rest));
                break;
            case "server":
                server(rest);
                break;
            case "mesh":
                mesh(rest);
                break;
            case "float": {
                // Guarded against a tag with no window. Only a window that is attached and visible
                // is clicked, so a hidden or removed one is reported instead.
                View v = com.yhao.floatwindow.FloatWindow.get(rest) == null ? null : com.yhao.floatwindow.FloatWindow.get(rest).getView();
                if (v != null && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                    v.performClick();
                } else {
                    System.out.println("no floating window " + rest + " on the screen");
                }
                break;
            }
            case "say":
                com.iflytek.cloud.SpeechRecognizer.hear(rest);
                System.out.println("the user says \"" + rest + "\"");
                break;
            default:
                System.out.println("unknown command (type help)");
        }
    }

    /** The manufacturer data of the last advertisement handed to Android, as hex. */
    static String lastAdvertisement() {
        // With no recorded frame the answer is none; otherwise the bytes are hex joined by spaces.
        byte[] frame = AdvertiseRecorder.last();
        return frame == null ? "none" : HexUtil.bytesToHex(frame, " ");
    }

    /** A stand-in lamp puts its status frame on the air, and answers transports from now on. */
    private void lamp(String rest) {
        // Words: MAC in hex, type in hex, group in decimal, then key=value settings. "lamp
        // A1B2C3D4E5F6 1A 3 on=1 bright=80" gives type 0x1A = 26, group 3 and state {on=1,
        // bright=80}.
        String[] p = rest.split("\\s+");
        byte[] mac = HexUtil.hexToBytes(p[0]);
        // The first use of a MAC creates the lamp and starts its transport answering once. Later
        // uses reuse it and only advertise a new frame.
        StandInLamp lamp = lamps.get(p[0].toUpperCase());
        if (lamp == null) {
            lamp = new StandInLamp(mac);
            lamp.answerTransport();
            lamps.put(p[0].toUpperCase(), lamp);
        }
        // The owner defaults to the SDK's phone device id, and owner=HEX replaces it. Every other
        // key must have a decimal value.
        byte[] owner = SimpleBleSdk.getInstance().getPhoneMacDevice();
        java.util.Map<String, Integer> state = new java.util.HashMap<>();
        for (String kv : Arrays.copyOfRange(p, 3, p.length)) {
            String[] pair = kv.split("=");
            if (pair[0].equals("owner")) {
                owner = HexUtil.hexToBytes(pair[1]);
            } else {
                state.put(pair[0], Integer.parseInt(pair[1]));
            }
        }
        byte[] frame = lamp.frame(owner, Integer.parseInt(p[1], 16), Integer.parseInt(p[2]), state);
        lamp.advertise(frame);
        System.out.println("lamp " + p[0] + " advertises " + HexUtil.bytesToHex(frame, " "));
    }

    /** The other phone: offers records (type 00 a scene) to the app's receiver, or receives what the app sends. */
    private void peer(String rest) {
        String[] p = rest.split("\\s+");
        if (peer != null) {
            peer.stop();
        }
        // The second word is the peer id in hex. "peer receive" has no second word, so the fixed
        // default id is used.
        peer = new StandInPeer(HexUtil.hexToBytes(p.length > 1 ? p[1] : "A1B2C3D4"), System.out::println);
        if (p[0].equals("send")) {
            // Records start at the third word, and each ID:TYPE:NAME is split into at most three,
            // so "5:00:Eve:late" keeps Eve:late as the name.
            String[][] records = new String[p.length - 2][];
            for (int i = 2; i < p.length; i++) {
                records[i - 2] = p[i].split(":", 3);
            }
            byte[] payload = StandInPeer.payload(HexUtil.hexToBytes(p[1]), records);
            peer.send(payload);
            System.out.println("peer offers " + StandInPeer.describe(payload));
        } else {
            peer.receive();
            System.out.println("peer waits for a handshake");
        }
    }

    /** Grants or denies permissions (overlay: drawing over apps) and answers the top screen's open request. */
    private void perm(String rest) {
        String[] p = rest.split("\\s+");
        // Anything other than grant denies. A name without a dot gets the android.permission.
        // prefix, so CAMERA becomes android.permission.CAMERA. overlay sets whether the app may
        // draw over other apps.
        boolean grant = p[0].equals("grant");
        for (String name : Arrays.copyOfRange(p, 1, p.length)) {
            if (name.equals("overlay")) {
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(grant);
            } else if (grant) {
                shadowOf(app).grantPermissions(name.contains(".") ? name : "android.permission." + name);
            } else {
                shadowOf(app).denyPermissions(name.contains(".") ? name : "android.permission." + name);
            }
        }
        // Then answers the top screen's latest request, once. Each result is the app's current
        // check of that permission, so permissions not named here keep their earlier state.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && answeredRequests.add(request)) {
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            }
            System.out.println("answered request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions));
            // As Android answers: through the activity's result, which also ends the pending request.
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        }
    }

    /** The stand-in server: its state, a share code made by another phone, the offered app version, an updated light. */
    private void server(String rest) throws Exception {
        // At most four parts, so the JSON of code may contain spaces. "code A1B2 600 [...]" makes
        // a code owned by A1B2, created 600 s (600 000 ms) before now. Without an age the code is
        // created now, and without JSON the content is [].
        String[] p = rest.isEmpty() ? new String[0] : rest.split("\\s+", 4);
        if (p.length == 0) {
            System.out.println("server " + server.address() + " codes " + server.codes.keySet() + " updated " + server.updatedMacs);
        } else if (p[0].equals("code")) {
            com.google.gson.JsonObject data = new com.google.gson.JsonObject();
            data.addProperty("ower", p[1]);
            data.addProperty("contentdesc", "test");
            data.addProperty("content", p.length > 3 ? p[3] : "[]");
            long age = p.length > 2 ? Long.parseLong(p[2]) * 1000 : 0;
            data.addProperty("createtime", String.valueOf(System.currentTimeMillis() - age));
            System.out.println("code " + server.createCode(data));
        } else if (p[0].equals("version")) {
            // Re-split without a limit, so force and signed are found anywhere. The file is the
            // last word only when there are more than two words and that word is no flag: "version
            // 2.1 force" keeps target/resources.ap_, while "version 2.1 signed app.apk" uses
            // app.apk.
            String[] v = rest.split("\\s+");
            String file = v.length > 2 && !v[v.length - 1].matches("force|signed") ? v[v.length - 1] : "target/resources.ap_";
            server.offer(p[1], Arrays.asList(v).contains("force"), new java.io.File(file));
            if (Arrays.asList(v).contains("signed")) {
                signedApk(p[1]);
            }
            System.out.println("server offers version " + p[1] + " " + file);
        } else if (p[0].equals("down") || p[0].equals("up")) {
            // up and down switch the server's down flag; a sub-command matching no branch does
            // nothing.
            server.down = p[0].equals("down");
        } else if (p[0].equals("updated")) {
            // Stored without colons and in lower case: AA:BB:CC becomes aabbcc.
            server.updatedMacs.add(p[1].replace(":", "").toLowerCase());
        }
    }

    /**
     * The phone reads the APK it downloads for this version as this app signed with its key
     * (Robolectric reads no signatures), and has a package installer.
     */
    private void signedApk(String version) throws Exception {
        // Registers an installer screen for ACTION_VIEW of content: URIs with the APK type, so an
        // install intent for the download resolves.
        android.content.ComponentName installer = new android.content.ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // The installed package gets a fixed signature. The archive info below gets the same
        // package name and signatures, so the two compare equal.
        android.content.pm.PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("5349474e")};
        android.content.pm.PackageInfo apk = new android.content.pm.PackageInfo();
        apk.packageName = app.getPackageName();
        apk.signatures = installed.signatures;
        // The archive info applies only to this exact path: filesDir/download/<package without
        // dots>_update_<version without dots>.apk. For example, version 2.1.0 gives
        // _update_210.apk.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(app.getFilesDir() + "/download/"
                + app.getPackageName().replace(".", "") + "_update_" + version.replace(".", "") + ".apk", apk);
    }

    /** A SIG mesh light not in a mesh advertises the provisioning service (off: stops; firmware: the image the app has for it). */
    private void mesh(String rest) {
        String[] p = rest.split("\\s+");
        // Keyed by the MAC without colons, in upper case, and created on first use with that key.
        // A second word off stops the light; firmware NAME points each matching ThreeTuples entry
        // at the raw resource NAME; anything else makes the light advertise.
        StandInMeshLight light = meshLights.computeIfAbsent(p[0].replace(":", "").toUpperCase(), StandInMeshLight::new);
        if (p.length > 1 && p[1].equals("off")) {
            light.off();
        } else if (p.length > 2 && p[1].equals("firmware")) {
            for (com.telink.sig.mesh.model.ThreeTuples tuples : com.telink.sig.mesh.TelinkApplication.getInstance().mThreeTuplesList) {
                if (tuples.mMac.equalsIgnoreCase(p[0].replace(":", ""))) {
                    tuples.binName = p[2];
                    // getIdentifier gives 0 when the app has no raw resource of that name.
                    tuples.binRawResId = app.getResources().getIdentifier(p[2], "raw", app.getPackageName());
                }
            }
        } else {
            light.on();
        }
        // Prints the words after the MAC as typed, or "advertises" when there are none.
        System.out.println("mesh light " + light.address() + (p.length > 1 ? rest.substring(p[0].length()) : " advertises"));
    }

    /** Creates the services the app starts (Robolectric only records them) and destroys the stopped ones. */
    private boolean services() throws ClassNotFoundException {
        // Under Robolectric a started service is only queued. Each queued start builds the service
        // once per class and sends it a start command (flags 0, start id 1). Each queued stop
        // destroys the controller, if one exists. Any change returns true, so settle runs another
        // round, because a start may post work or start more.
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create());
                System.out.println("> service created " + name);
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            org.robolectric.android.controller.ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                System.out.println("> service destroyed " + intent.getComponent().getClassName());
                changed = true;
            }
        }
        return changed;
    }

    // ---- the activity stack ----

    private void push(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so only explicit intents can be pushed.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int requestCode = -1;
        if (!stack.isEmpty()) {
            // If the top screen's next pending start-for-result has an equal intent (filterEquals
            // ignores extras), its request code is kept for the result; otherwise the code stays
            // -1.
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(intent)) {
                requestCode = forResult.requestCode;
            }
            // The screen below is paused and stopped but kept, as a phone keeps it in the back
            // stack.
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup creates, starts and resumes the screen and makes it visible. The request code goes
        // in at the same index.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    private void settle() throws Exception {
        // Up to 20 rounds. Each round runs due tasks and three frame delays, since frames come
        // only as the clock moves. It then handles one change (services, a started activity or one
        // finished screen) and starts over. A round with none of these ends the loop, so a new
        // toast alone is printed but adds no round.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int frame = 0; frame < 3; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            }
            if (services()) {
                continue;
            }
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != lastToast) {
                lastToast = org.robolectric.shadows.ShadowToast.getLatestToast();
                System.out.println("> toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // An implicit intent to something outside the app is only printed; return later
                // brings the top screen back.
                if (next.getComponent() == null) {
                    System.out.println("> intent to the system: " + next);
                    continue;
                }
                System.out.println("> started " + next.getComponent().getClassName());
                push(next);
                continue;
            }
            boolean popped = false;
            // Looks from the top down and removes the first finishing screen with its request
            // code. Only when that screen was on top does the one now on top get onActivityResult
            // (through reflection, since the method is protected), then a restart and resume.
            // Example: stack [Main, Scan], Scan started for result 7. Scan finishes at i = 1, the
            // size becomes 1, and Main gets onActivityResult(7, Scan's result code, Scan's result
            // intent).
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity act = stack.get(i).get();
                if (act.isFinishing()) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    c.pause().stop().destroy();
                    System.out.println("> finished " + act.getClass().getName());
                    if (!stack.isEmpty() && i == stack.size()) {
                        if (requestCode >= 0) {
                            java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                            result.setAccessible(true);
                            result.invoke(top(), requestCode, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
                        }
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    popped = true;
                    break;
                }
            }
            if (!popped) {
                break;
            }
        }
        // No screen left means the app was closed: the process ends with 0 without returning to
        // JUnit.
        if (stack.isEmpty()) {
            System.out.println("> no activity left");
            System.exit(0);
        }
        // One frame: what changed is laid out and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /**
     * Real time and looper time advance together in 50 ms steps, rounded up: wait 120 runs three
     * steps, 150 ms in all. The sleep gives other threads real time too.
     */
    private void pass(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void open(String rest) throws Exception {
        // CLASS, then key=value extras. A key ending in :s forces a string. Otherwise 1 to 9
        // digits, optionally negative, give an int, true or false gives a boolean, and anything
        // else a string. "open x.Y id=42 code:s=007 on=true" puts int 42, string 007 and boolean
        // true. Ten digits stay a string, so parseInt never overflows.
        String[] p = rest.split("\\s+");
        Intent intent = new Intent(app, Class.forName(p[0]));
        for (String kv : Arrays.copyOfRange(p, 1, p.length)) {
            String key = kv.substring(0, kv.indexOf('='));
            String value = kv.substring(kv.indexOf('=') + 1);
            if (key.endsWith(":s")) {
                intent.putExtra(key.substring(0, key.length() - 2), value);
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        push(intent);
    }

    // ---- the top window ----

    /** The last shown dialog of the top activity that is still showing. */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Newest first, skipping dialogs dismissed since and dialogs made for a screen lower
            // in the stack.
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Whether a window made in this context belongs to the top activity (or to none). */
    private boolean onTop(android.content.Context c) {
        // A window's context may wrap the activity, as a theme wrapper does. Unwrapping stops at
        // the first Activity or non-wrapper, and a window in a context with no activity counts as
        // on top.
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == top();
    }

    private View window() {
        // Picks the window commands act on. A showing popup on top wins when no dialog shows. Over
        // a dialog, only a popup whose context is the top screen itself wins. Otherwise the newest
        // dialog's decor view is used, else the activity's.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && dialog() == null && onTop(popup.getContentView().getContext())) {
            return popup.getContentView();
        }
        Dialog d = dialog();
        if (popup() != null) {
            return popup().getContentView();
        }
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The popup window showing over the top screen, or null. */
    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == top() ? p : null;
    }

    private void list(View v, int depth) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            s.append("  ");
        }
        s.append(v.getClass().getSimpleName());
        // Ids that are no resource throw from getResourceEntryName and are printed as numbers.
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                s.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof EditText && ((EditText) v).getHint() != null) {
            s.append(" hint=\"").append(((EditText) v).getHint()).append('"');
        }
        if (v instanceof Checkable) {
            s.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        }
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            s.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        if (!v.isEnabled()) {
            s.append(" (disabled)");
        }
        // A view is printed when it has an id, is a TextView, has a click listener or is a leaf. A
        // group that is not printed does not indent its children, so they appear at its depth.
        boolean interesting = v.getId() != View.NO_ID || v instanceof TextView || v.hasOnClickListeners()
                || !(v instanceof ViewGroup);
        if (interesting) {
            System.out.println(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                list(g.getChildAt(i), interesting ? depth + 1 : depth);
            }
        }
    }

    /** Finds the Nth (from 0) visible view with the id name, or with the text in quotes. */
    private View find(String spec) {
        // A trailing number is the index unless the spec ends in a quote. So "Room 2" in quotes is
        // one text; "Room" in quotes followed by 2 is the third view showing Room; btn_ok 1 is the
        // second btn_ok.
        spec = spec.trim();
        int n = 0;
        int space = spec.lastIndexOf(' ');
        if (space > 0 && spec.substring(space + 1).matches("\\d+") && !spec.endsWith("\"")) {
            n = Integer.parseInt(spec.substring(space + 1));
            spec = spec.substring(0, space).trim();
        }
        List<View> found = new ArrayList<>();
        collect(window(), spec, found);
        // Fewer than n + 1 matches throws, naming the spec and any index.
        if (found.size() <= n) {
            throw new IllegalArgumentException("no view " + spec + (n > 0 ? " #" + n : ""));
        }
        return found.get(n);
    }

    private void collect(View v, String spec, List<View> found) {
        // Depth first in child order, which is the order find's index counts in; invisible
        // subtrees are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean match;
        // A quoted spec matches the whole text exactly, once every quote character is removed from
        // the spec.
        if (spec.startsWith("\"")) {
            match = v instanceof TextView && ((TextView) v).getText().toString().equals(spec.replace("\"", ""));
        } else {
            // An id name is looked up in the app first and then in android, so dialog buttons such
            // as button1 are found. A name in neither gives 0 and matches nothing.
            int id = app.getResources().getIdentifier(spec, "id", app.getPackageName());
            if (id == 0) {
                id = app.getResources().getIdentifier(spec, "id", "android");
            }
            match = id != 0 && v.getId() == id;
        }
        if (match) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), spec, found);
            }
        }
    }

    /**
     * As a finger does, the touch goes to the nearest clickable view around it (a tab's text: the tab;
     * a name in a list row: the row's clickable view), else to the list's item click; a disabled view
     * takes it and does nothing.
     */
    private void tap(View v) {
        // Climbs from the found view to the first one that is clickable or has a listener,
        // stopping at the root or just below an AdapterView. A row of a list then gets an item
        // click at the row's position. Otherwise the view reached gets performClick, even the root
        // when nothing on the way was clickable.
        while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View
                && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            System.out.println("disabled: nothing happens");
        } else if (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    private void seek(View v, int value) {
        // SeekArc: the finger goes on the ring at a third of the size from the centre. For 50 the
        // angle is 120 + 150 = 270 degrees, cos 0 and sin -1, so it lands at (w/2, h/2 - h/3),
        // straight above the centre.
        if (v instanceof com.triggertrap.seekarc.SeekArc) {
            // A finger on the ring at the value's angle: the ring starts at 120 degrees and spans 300 for 0..100.
            double angle = Math.toRadians(120 + 300.0 * value / 100);
            drag(v, v.getWidth() / 2f + (float) (v.getWidth() / 3.0 * Math.cos(angle)),
                    v.getHeight() / 2f + (float) (v.getHeight() / 3.0 * Math.sin(angle)));
            return;
        }
        if (v instanceof SeekBar) {
            SeekBar bar = (SeekBar) v;
            // The listener gets the calls a drag makes, in this order: start, change with fromUser
            // true, stop. With no listener, only the progress is set.
            SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
            if (l != null) {
                l.onStartTrackingTouch(bar);
            }
            bar.setProgress(value);
            if (l != null) {
                l.onProgressChanged(bar, value, true);
                l.onStopTrackingTouch(bar);
            }
        } else if (v instanceof com.warkiz.widget.IndicatorSeekBar) {
            // The bar's own listener, as a drag to the value tells it.
            com.warkiz.widget.IndicatorSeekBar bar = (com.warkiz.widget.IndicatorSeekBar) v;
            // The listener is read from the bar's private field "listener", and the seek params
            // are built through their constructor by reflection. params.progress is the bar's
            // progress after setProgress, not the value asked for.
            com.warkiz.widget.OnSeekChangeListener l = org.robolectric.util.ReflectionHelpers.getField(bar, "listener");
            l.onStartTrackingTouch(bar);
            bar.setProgress(value);
            com.warkiz.widget.SeekParams params = org.robolectric.util.ReflectionHelpers.callConstructor(com.warkiz.widget.SeekParams.class,
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(com.warkiz.widget.IndicatorSeekBar.class, bar));
            params.progress = bar.getProgress();
            l.onSeeking(params);
            l.onStopTrackingTouch(bar);
        } else {
            throw new IllegalArgumentException(v.getClass().getName() + " is no seek bar");
        }
    }

    /** A finger put down on the view at (x, y) and lifted there: start, change from the user, stop. */
    private void drag(View v, float x, float y) {
        // Down and up at the same point, 100 ms apart and with no move, in the view's own
        // coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void menu(String item) {
        Activity act = top();
        // The options menu the shadow recorded. With none, a screen whose action bar is a Toolbar
        // keeps its menu in the first Toolbar found in the decor view.
        Menu menu = shadowOf(act).getOptionsMenu();
        if (menu == null && act.getActionBar() != null) {
            // A Toolbar set as the action bar holds the menu itself.
            List<View> bars = new ArrayList<>();
            collectToolbars(act.getWindow().getDecorView(), bars);
            menu = bars.isEmpty() ? null : ((android.widget.Toolbar) bars.get(0)).getMenu();
        }
        // With no item, lists each entry with its id name, title and a hidden mark; nothing is
        // printed when there is no menu.
        if (item.isEmpty()) {
            for (int i = 0; menu != null && i < menu.size(); i++) {
                System.out.println("  " + app.getResources().getResourceEntryName(menu.getItem(i).getItemId())
                        + " \"" + menu.getItem(i).getTitle() + "\"" + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
            }
            return;
        }
        // Item ids are looked up in the app, then in android, so home names the up button.
        int id = app.getResources().getIdentifier(item, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(item, "id", "android");
        }
        // An item found in the menu is selected as the options panel selects it; otherwise the
        // shadow's clickMenuItem tries the id. The output says whether the screen handled it.
        android.view.MenuItem real = menu == null ? null : menu.findItem(id);
        System.out.println((real != null ? act.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, real)
                : shadowOf(act).clickMenuItem(id)) ? "  handled" : "  not handled");
    }

    private void collectToolbars(View v, List<View> found) {
        // Does not look inside a Toolbar, and the first one in child order comes first in the
        // list.
        if (v instanceof android.widget.Toolbar) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectToolbars(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    private void back() {
        // Order as on a phone: a popup over the top screen is dismissed first, else the newest
        // dialog gets back, else the screen.
        if (popup() != null) {
            popup().dismiss();
            return;
        }
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
            return;
        }
        Activity act = top();
        long now = SystemClock.uptimeMillis();
        // A screen that takes the key down (onKeyDown) keeps it: the key up then does nothing.
        boolean down = act.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        // onBackPressed runs only when neither the down nor the up event was consumed. With
        // PhoneBack it ends in finish(), and settle then pops the screen.
        if (!act.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0)) && !down) {
            act.onBackPressed();
        }
    }

    /** A downward drag across the view, as a finger pulls a list down. */
    private void pull(View v) {
        // Down at (10, 10), then ten moves 40 px apart down to y 400, each timed at its y in ms,
        // then up at 450 ms: a 390 px pull in view coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private void shot(String file) throws Exception {
        View root = window();
        // A list with no width yet is laid out at 480 x 800 first, so it has something to draw.
        if (root.getWidth() == 0 && root instanceof AbsListView) {
            root.layout(0, 0, 480, 800);
        }
        // At least 1 x 1, since a bitmap cannot have a zero size, so a view that was never laid
        // out saves as a one-pixel image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
