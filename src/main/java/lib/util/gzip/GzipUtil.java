package lib.util.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
}
