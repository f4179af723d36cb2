package lib.flashsupport.parser;

import java.util.LinkedHashMap;

/**
 * A plist &lt;dict&gt;.
 */
public class PListDict extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBool(String key) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public PListArray getPListArray(String key) {
        Object value = get(key);
        return value instanceof PListArray ? (PListArray) value : new PListArray();
    }

    public PListDict getPListDict(String key) {
        Object value = get(key);
        return value instanceof PListDict ? (PListDict) value : new PListDict();
    }
}
