package lib.util.gzip;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    /**
     * Gzip of the text's UTF-8 bytes.
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(str.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        return bos.toByteArray();
    }

    /**
     * The text whose UTF-8 bytes were gzipped, as compress writes it.
     */
    public static String uncompress(byte[] bytes) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = gzip.read(buffer)) > 0; ) {
            bos.write(buffer, 0, n);
        }
        gzip.close();
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
