package lib.flashsupport.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML property list. The root value comes back as a PListDict, a PListArray, a String
 * (string, date, data), a Long (integer), a Double (real) or a Boolean.
 */
public class PListParser {

    public static Object parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readValue(parser);
            }
            event = parser.next();
        }
        return null;
    }

    /**
     * Reads the value whose start tag the parser is on, and leaves it on the end tag.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                PListDict dict = new PListDict();
                String key = null;
                while (next(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        dict.put(key, readValue(parser));
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                PListArray array = new PListArray();
                while (next(parser) == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            }
            case "true":
                parser.nextTag();
                return Boolean.TRUE;
            case "false":
                parser.nextTag();
                return Boolean.FALSE;
            case "integer":
                return Long.parseLong(parser.nextText().trim());
            case "real":
                return Double.parseDouble(parser.nextText().trim());
            default:
                return parser.nextText();
        }
    }

    /**
     * Moves to the next start or end tag, skipping text.
     */
    private static int next(XmlPullParser parser) throws XmlPullParserException, IOException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT);
        return event;
    }
}
