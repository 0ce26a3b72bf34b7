/*
 * Keeps one device ID in two copies and reconciles them on read: a dfp file under the private .jdd
 * directory and an spf file under .jds on external storage. init must run first to set the context
 * and file paths. getId reads both copies, copies whichever exists to the other side and prefers
 * the internal one, while saveId writes both. External access depends on storage permissions, so
 * without them only the internal copy takes part.
 */
package logo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 设备ID存储策略
 *
 */
public class DeviceIdStore {
    private Context context;
    private File jddDir; //".jdd"
    private File jdsDir; //".jds"
    private File dfpFile;  //"dfp"
    private File spfFile; //"spf"

    public void init(Context context) {
        this.context = context;
        // The internal copy lives in the app files directory and needs no permission.
        String jddPath = context.getApplicationContext().getFilesDir().getPath() + File.separator + ".jdd";
        jddDir = new File(jddPath);
        dfpFile = new File(jddPath + File.separator + "dfp");


        // The external root comes from StoragePath, which reads it once when that class loads.
        String jdsPath = StoragePath.externalStoragePath + File.separator + ".jds";
        spfFile = new File(jdsPath + File.separator + "spf");
        jdsDir = new File(jdsPath);

        // Only the internal directory is created here. The external one is created later by
        // writeSdCard, once write permission is confirmed.
        if(!jddDir.exists()) {
            jddDir.mkdirs();
        }

    }

    /**
     * 获取设备ID（ FingerPrint）
     */
    public String getId() {
        String internalId = readInternal();
        String sdCardId = readSdCard();
        return resolveId(internalId, sdCardId);
    }

    /**
     * 将指纹写入到SD卡中
     */
    private boolean writeSdCard(String id) {
        // Without write permission nothing is written and false is returned. Debug builds log the
        // skip.
        if (!PermissionUtils.hasWriteExternalStoragePermission(context)) {
            if(DebugConfig.debug) {
                Log.e("orion", "write sd card fail");
            }
        } else {
            if (!jdsDir.exists()) {
                jdsDir.mkdirs();
            }
            // Writes only when the file already exists or could be created, and passes on the
            // write's own result.
            if (FileUtils.createFileIfAbsent(spfFile)) {
                return FileUtils.writeString(spfFile, id);
            }
        }
        return false;
    }

    /**
     * 将指纹写入到内部存储中
     */
    private boolean writeInternal(String id) {
        if(!jddDir.exists()) {
            jddDir.mkdirs();
        }
        if(FileUtils.createFileIfAbsent(dfpFile)) {
            return FileUtils.writeString(dfpFile, id);
        }
        return false;
    }

    /**
     * 从SD卡中读取指纹
     */
    private String readSdCard() {
        String eid = "";
        // Missing permission and a missing file both leave the empty string, so resolveId treats
        // them the same as having no ID.
        if (!PermissionUtils.hasReadExternalStoragePermission(context)) {
            //没有读取SD卡的权限
        } else if (!spfFile.exists()) {
            //SD卡中没有ID文件
        } else {
            eid = FileUtils.readText(spfFile);
            // An empty external file is deleted, so later reads find no file instead of an empty
            // one.
            if (TextUtils.isEmpty(eid)) {
                spfFile.delete();
                eid = "";
            }
        }
        return eid;
    }

    /**
     * 从内部存储中读取指纹
     */
    private String readInternal() {
        if(!dfpFile.exists()) {
            return "";
        }
        return FileUtils.readTextOrEmpty(dfpFile);
    }


    private String resolveId(String internal, String external) {
        boolean internalIsEmpty = TextUtils.isEmpty(internal);
        boolean externalIsEmpty = TextUtils.isEmpty(external);
        // Example: internal "A" with external "" writes "A" to the SD card and returns "A".
        // Internal "" with external "B" writes "B" internally. When both are present the internal
        // value wins even if they differ, and the external copy is left as it is.
        if (!internalIsEmpty && externalIsEmpty) {
            //仅内部存储有ID，同步到SD卡
            writeSdCard(internal);
            return internal;
        } else if (internalIsEmpty && !externalIsEmpty) {
            //仅SD卡有ID，同步到内部存储
            writeInternal(external);
            return external;
        } else if (!internalIsEmpty && !externalIsEmpty) {
            //两处都有ID时以内部存储为准
            return internal;
        } else {
            return "";
        }
    }


    /**
     * Both writes run every time. The call reports success when at least one copy was written.
     */
    public boolean saveId(String eid) {
        boolean internal = writeInternal(eid);
        boolean external = writeSdCard(eid);
        return internal || external;
    }
}
