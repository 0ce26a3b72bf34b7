/*
 * Unpacks a zip archive into a directory on an AsyncTask and reports through a TaskCallback.
 * unzipAsync skips the work when the destination exists and force is false. Otherwise UnzipTask
 * reads the archive twice. The first pass sums the uncompressed entry sizes. The second streams
 * each entry to disk and publishes the fraction of bytes written so far. An IOException stops the
 * unpack and is stored, then delivered to onError on the UI thread. On success, onResult receives
 * destDir.
 */
package app.helper;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

class ZipUtils {
    public static void unzipAsync(String src, String dst, boolean force, TaskCallback<String> callback) {
        // In the skip case the callback runs at once on the caller's thread, and its result is
        // null instead of the directory path.
        if (new File(dst).exists() && !force) {
            callback.onResult(null);
        } else {
            new UnzipTask(src, dst, callback).execute();
        }
    }

    private static class UnzipTask extends AsyncTask<Void, Double, Void> {
        private String zipPath;
        private String destDir;
        private TaskCallback<String> callback;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private Throwable error;

        UnzipTask(String zipPath, String destDir, TaskCallback<String> callback) {
            this.zipPath = zipPath;
            this.destDir = destDir;
            this.callback = callback;
            this.error = null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Total uncompressed bytes from the ZipFile's entry table, used as the denominator
                // for progress.
                long originalSize = 0L;

                {
                    ZipFile zip = new ZipFile(this.zipPath);
                    try {
                        for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                            originalSize += entries.nextElement().getSize();
                        }
                    } finally {
                        zip.close();
                    }
                }

                // The second pass uses ZipInputStream to read the entries in their stored order
                // without random access.
                ZipInputStream zis = new ZipInputStream(new FileInputStream(this.zipPath));
                try {
                    byte[] buffer = new byte[4096];
                    // progress counts bytes written across all entries
                    int complete = 0;
                    // The canonical form resolves ".." and symbolic links, so isInside compares
                    // real locations.
                    String destCanonical = new File(this.destDir).getCanonicalPath();
                    for (ZipEntry entry; (entry = zis.getNextEntry()) != null; ) {
                        File file = new File(this.destDir, entry.getName());
                        // An entry named like "../x" resolves outside destDir and aborts the whole
                        // unpack; files already written stay on disk.
                        if (!isInside(destCanonical, file)) {
                            throw new IOException("Entry is outside of the target directory: " + entry.getName());
                        }
                        File fileDir;
                        if (entry.isDirectory()) {
                            fileDir = file;
                        } else {
                            fileDir = file.getParentFile();
                        }
                        // Parent directories are created even for file entries, because an archive
                        // need not list directory entries before the files inside them.
                        if (!fileDir.isDirectory() && !fileDir.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " + fileDir.getAbsolutePath());
                        }
                        if (entry.isDirectory()) continue;

                        {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // read returns -1 at the end of the current entry, not the
                                // archive, so the loop then moves to the next entry.
                                for (int n; (n = zis.read(buffer)) != -1; ) {
                                    fos.write(buffer, 0, n);
                                    complete += n;
                                    // For example, if the total is 8192 and the first 4096-byte
                                    // chunk has been written, the published progress is 0.5.
                                    publishProgress((double) complete / originalSize);
                                }
                            } finally {
                                fos.close();
                            }
                        }
                    }
                } finally {
                    zis.close();
                }
            } catch (IOException e) {
                this.error = e;
            }
            return null;
        }

        /**
         * The trailing separator is added so that, with base "/data/out", a path "/data/out2/x" is
         * rejected while "/data/out/x" and "/data/out" itself pass.
         */
        private static boolean isInside(String baseCanonical, File file) throws IOException {
            String path = file.getCanonicalPath();
            String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
            return path.equals(baseCanonical) || path.startsWith(prefix);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            this.notifyResult(aVoid);
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            this.reportProgress(values);
        }

        protected void notifyResult(Void result) {
            if (this.error != null) {
                this.callback.onError(this.error);
            } else {
                this.callback.onResult(this.destDir);
            }
        }

        protected void reportProgress(Double... values) {
            // publishProgress always passes a single value, so values[0] is the current fraction,
            // reported under the tag "unpack".
            this.callback.onProgress("unpack", values[0].floatValue());
        }
    }
}
