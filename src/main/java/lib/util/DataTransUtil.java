package lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between strings, byte arrays, streams and files.
 */
public class DataTransUtil {

    public static InputStream String2Input(String str) {
        return new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String Input2String(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FileUtil.copy(in, bos);
        } finally {
            in.close();
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Writes the stream to a file (creating its folders) and closes the stream.
     */
    public static void Input2File(InputStream in, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                FileUtil.copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static InputStream File2Input(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public static InputStream File2Input(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    public static byte[] File2byte(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            FileUtil.copy(in, bos);
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }

    public static void byte2File(byte[] data, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
