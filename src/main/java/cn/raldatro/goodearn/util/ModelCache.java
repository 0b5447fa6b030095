/*
 * Process-wide cache of Serializable beans keyed by their class. Each bean is kept in memory and
 * written to the app's files, so it is still there after the process restarts.
 */
package cn.raldatro.goodearn.util;

import android.content.Context;

import cn.raldatro.goodearn.ui.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ModelCache {

    private static ModelCache instance;

    private final Map<Class<?>, Object> models = new HashMap<>();
    private final File cacheDir;

    private ModelCache(Context context) {
        cacheDir = new File(context.getFilesDir(), "model_cache");
    }

    public static synchronized ModelCache getInstance() {
        if (instance == null) {
            instance = new ModelCache(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * The cached bean of this class, read from its file on first use; null when none was put.
     */
    public synchronized <T> T get(Class<T> clazz) {
        Object model = models.get(clazz);
        if (model == null) {
            File file = new File(cacheDir, clazz.getName());
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    model = in.readObject();
                    models.put(clazz, model);
                } catch (Exception e) {
                    // An unreadable file, for example from an older class version, counts as empty.
                    file.delete();
                    model = null;
                }
            }
        }
        return clazz.isInstance(model) ? clazz.cast(model) : null;
    }

    /**
     * Keeps the bean and writes it to its file; a null bean removes both.
     */
    public synchronized <T> void put(Class<T> clazz, T model) {
        File file = new File(cacheDir, clazz.getName());
        if (model == null) {
            models.remove(clazz);
            file.delete();
            return;
        }
        models.put(clazz, model);
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(model);
        } catch (Exception e) {
            // The bean stays in memory for this process even when it cannot be written.
            file.delete();
        }
    }
}
