package lib.util;

import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * Copies a file, creating the target's folders; false when anything fails.
     */
    public static boolean copyFileResult(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies a folder and everything in it.
     */
    public static boolean copyDir(String srcDir, String destDir) {
        File src = new File(srcDir);
        File[] children = src.listFiles();
        if (children == null) {
            return false;
        }
        File dest = new File(destDir);
        dest.mkdirs();
        boolean ok = true;
        for (File child : children) {
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                ok &= copyDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                ok &= copyFileResult(child.getAbsolutePath(), target.getAbsolutePath());
            }
        }
        return ok;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Unpacks a zip archive into destDir. Archives packed with a password are not supported by
     * java.util.zip: their entries fail to read and the result is false. An entry whose name
     * leaves destDir is refused.
     */
    public static boolean unZipFile(File zipFile, String destDir, String password) {
        if (zipFile == null || !zipFile.isFile()) {
            return false;
        }
        File dest = new File(destDir);
        dest.mkdirs();
        ZipInputStream zis = null;
        try {
            String destCanonical = dest.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            boolean any = false;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    if (out.getParentFile() != null) {
                        out.getParentFile().mkdirs();
                    }
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                    try {
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                }
                any = true;
                zis.closeEntry();
            }
            return any;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(zis);
        }
    }

    /**
     * The folder under dir (dir itself included) that holds the unpacked files: a sub folder
     * named name is preferred, otherwise the first folder that directly contains a file. Folders
     * added by macOS archivers are skipped. Null when there is none.
     */
    public static File findFinalDirIn(File dir, String name) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile() && !child.getName().startsWith(".")) {
                return dir;
            }
        }
        for (File child : children) {
            if (child.isDirectory() && child.getName().equals(name)) {
                File found = findFinalDirIn(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        for (File child : children) {
            if (child.isDirectory() && !child.getName().equals("__MACOSX")) {
                File found = findFinalDirIn(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The rotation that the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getPicDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
