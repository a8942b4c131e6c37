// Stand-in for mzip's ZipArchive (ir.mahdi.mzip), which is not served here.
package ir.mahdi.mzip.zip;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks plain zips with java.util.zip.
 */
public class ZipArchive {

    /**
     * Extracts zipFile under destDir, creating folders as needed. Entries that would resolve
     * outside destDir are skipped. The password is not used: only unencrypted zips are read.
     * Errors are logged, not thrown, so callers carry on with whatever was written.
     */
    public static void unzip(String zipFile, String destDir, String password) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            String base = new File(destDir).getCanonicalPath();
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(base, entry.getName());
                if (!target.getCanonicalPath().startsWith(base + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("ZipArchive", "unzip " + zipFile + ": " + e);
        }
    }
}
