package lib.okhttp.simple;

import java.io.File;
import java.util.ArrayList;

/**
 * Request parameters in the order they were added, and the files of a multipart upload.
 */
public class RequestParam {

    private final ArrayList<ParamKV> params = new ArrayList<>();
    private final ArrayList<FileKV> files = new ArrayList<>();

    /**
     * Appends a parameter; a key may be added more than once. A null value is sent as "".
     */
    public void add(String key, String value) {
        params.add(new ParamKV(key, value == null ? "" : value));
    }

    /**
     * Sets a parameter, replacing any value that the key had.
     */
    public void put(String key, String value) {
        remove(key);
        add(key, value);
    }

    public void remove(String key) {
        for (int i = params.size() - 1; i >= 0; i--) {
            if (params.get(i).getKey().equals(key)) {
                params.remove(i);
            }
        }
    }

    /**
     * The value last added for the key, or null.
     */
    public String get(String key) {
        for (int i = params.size() - 1; i >= 0; i--) {
            if (params.get(i).getKey().equals(key)) {
                return params.get(i).getValue();
            }
        }
        return null;
    }

    /**
     * Adds a file; a request with files is sent as multipart/form-data.
     */
    public void addFile(String key, File file) {
        files.add(new FileKV(key, file));
    }

    public ArrayList<ParamKV> getParams() {
        return params;
    }

    public ArrayList<FileKV> getFiles() {
        return files;
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ParamKV kv : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(kv.getKey()).append('=').append(kv.getValue());
        }
        return sb.toString();
    }

    public static class ParamKV {
        private final String key;
        private final String value;

        public ParamKV(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class FileKV {
        private final String key;
        private final File file;

        public FileKV(String key, File file) {
            this.key = key;
            this.file = file;
        }

        public String getKey() {
            return key;
        }

        public File getFile() {
            return file;
        }
    }
}
