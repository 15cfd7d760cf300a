package cn.calvito.simble;

import android.os.Handler;
import android.os.Looper;

import com.telink.sig.mesh.TelinkApplication;
import com.telink.sig.mesh.model.ThreeTuples;
import com.telink.sig.mesh.util.TelinkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import cn.calvito.simble.sigmesh.bean.Mesh;
import cn.calvito.simble.utils.ButtonSoundPlayer;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.pair.ObjectStore;

/**
 * The application: sets up the shared handler, the button sound, the BLE SDK and the table of
 * mesh lights whose firmware this app can upgrade.
 */
public class BaseApplication extends TelinkApplication {
    private static BaseApplication instance;
    public static ButtonSoundPlayer appHelper;
    private Mesh mesh;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkManager.handler = new Handler(Looper.getMainLooper());
        appHelper = new ButtonSoundPlayer(this);
        SimpleBleSdk.initSdk(this);
        loadThreeTuples();
    }

    /** Reads res/raw/sigmesh_three_tuples: one "mac,firmware raw name" line each; '#' starts a comment line. */
    private void loadThreeTuples() {
        try (InputStream in = getResources().openRawResource(R.raw.sigmesh_three_tuples);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] parts = line.split(",");
                if (parts.length < 2) continue;
                ThreeTuples tuples = new ThreeTuples();
                tuples.mMac = parts[0].trim().replace(":", "").toLowerCase();
                tuples.binName = parts[1].trim();
                tuples.binRawResId = getResources().getIdentifier(tuples.binName, "raw", getPackageName());
                mThreeTuplesList.add(tuples);
            }
        } catch (IOException e) {
            TelinkLog.w("read three tuples error : ", e);
        }
    }

    /** The app's mesh network (keys, addresses, nodes), read from storage or made on first use. */
    public Mesh getMesh() {
        if (mesh == null) {
            Object stored = ObjectStore.readObject(this, Mesh.STORAGE_NAME);
            if (stored instanceof Mesh) {
                mesh = (Mesh) stored;
            } else {
                mesh = new Mesh();
                mesh.saveOrUpdate(this);
            }
        }
        return mesh;
    }
}
