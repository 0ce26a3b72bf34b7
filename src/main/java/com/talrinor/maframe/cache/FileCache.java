package com.talrinor.maframe.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrinor.maframe.concurrent.Callbackable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images and serializable objects kept as files under one folder, named by the hash of their key.
 */
public class FileCache {
    /**
     * One thread is shared by all instances, so reads and writes run in the order they were
     * queued, and a read queued after a write sees it.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private final File folder;

    public FileCache(String mainPath) {
        folder = new File(mainPath, "maframe_cache");
        folder.mkdirs();
    }

    private File file(String key, String suffix) {
        // Keys of equal hashCode share a file: "Aa" and "BB" both hash to 2112, giving 840.img.
        // Negative hashes print unsigned, so -1 gives ffffffff.
        return new File(folder, Integer.toHexString(key.hashCode()) + suffix);
    }

    public Bitmap getImage(String url) {
        File f = file(url, ".img");
        // This reads on the caller's thread, outside the queue, so a queued write may not have
        // landed yet.
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    public void setImageAsync(final String url, final Bitmap bitmap) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file(url, ".img"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    // Removes what a failed write left, so a later read finds no file rather than
                    // a partial one.
                    file(url, ".img").delete();
                }
            }
        });
    }

    /** When the object under the key was stored, or null when there is none. */
    public Date getObjectDate(String key) {
        File f = file(key, ".obj");
        // The file's last write time stands for when the object was stored.
        return f.exists() ? new Date(f.lastModified()) : null;
    }

    public void getObjectAsync(final String key, final Callbackable<Object> callback) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                Object obj = null;
                File f = file(key, ".obj");
                if (f.exists()) {
                    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                        obj = in.readObject();
                    } catch (Exception e) {
                        // Any read failure, such as a changed class, gives null just like a
                        // missing entry.
                        obj = null;
                    }
                }
                // Called exactly once, on the IO thread rather than the caller's.
                callback.callback(obj);
            }
        });
    }

    public void setObjectAsync(final String key, final Object obj) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, ".obj")))) {
                    out.writeObject(obj);
                } catch (Exception e) {
                    file(key, ".obj").delete();
                }
            }
        });
    }
}
