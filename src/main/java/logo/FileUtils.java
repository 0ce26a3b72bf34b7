package logo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file helpers of the fingerprint store; none of them throws.
 */
class FileUtils {

    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // nothing to do
        }
    }

    /** True when the file exists afterwards. */
    static boolean createFileIfAbsent(File file) {
        try {
            // A file that already exists counts as success; a missing parent directory throws
            // IOException, which is reported as false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Replaces the file's content with the text (UTF-8); false when it could not. */
    static boolean writeString(File file, String text) {
        OutputStream out = null;
        try {
            // Opening the stream truncates an existing file, so a write that fails partway can
            // leave the file empty or partly written.
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the length at open time. A file that grows meanwhile is read
            // only up to that size, and one that shrinks stops at end of file.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read returns -1 at end of file, and returns 0 only for a zero-length request, which
            // the loop condition rules out.
            for (int n; read < data.length && (n = in.read(data, read, data.length - read)) > 0; ) {
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    static String readTextOrEmpty(File file) {
        String text = readText(file);
        // A missing file and an unreadable file both read as an empty string.
        return text == null ? "" : text;
    }
}
