/*
 * Persists one Java-serialized object per file name in the app's private files directory.
 * readObject returns null when the file is absent or cannot be read back; writeObject replaces the
 * file's content and reports success as a boolean. Reader and writer share nothing but the
 * directory and the file name, so callers must use the same name on both sides.
 */
package cn.jaldano.simpleblesdk.pair;

import android.content.Context;

import com.telink.sig.mesh.util.TelinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ObjectStore {

    /**
     * Errors are logged and swallowed, so a null result means a missing file, a failed read or a
     * stored null alike.
     */
    public static Object readObject(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists())
            return null;

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;

        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            object = ois.readObject();

        } catch (IOException | ClassNotFoundException e) {
            TelinkLog.w("read object error : ", e);
        } finally {
            // Closing the object stream also closes the file stream beneath it, so the file stream
            // is closed directly only when the object stream was never built.
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception ignored) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return object;

    }

    /**
     * Opening a FileOutputStream truncates earlier content; an IOException while creating, opening
     * or writing returns false, while an error from the closes in finally is ignored and true
     * still stands.
     */
    public static boolean writeObject(Context context, String fileName, Object object) {
        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);

            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (IOException e) {
        } finally {
            try {
                if (oos != null)
                    oos.close();

                if (fos != null)
                    fos.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

}
