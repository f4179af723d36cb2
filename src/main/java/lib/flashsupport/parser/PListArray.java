package lib.flashsupport.parser;

import java.util.ArrayList;

/**
 * A plist &lt;array&gt;.
 */
public class PListArray extends ArrayList<Object> {

    public PListDict getPListDict(int index) {
        Object value = get(index);
        return value instanceof PListDict ? (PListDict) value : new PListDict();
    }

    public String getString(int index) {
        Object value = get(index);
        return value == null ? null : String.valueOf(value);
    }
}
