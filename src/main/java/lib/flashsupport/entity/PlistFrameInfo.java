package lib.flashsupport.entity;

/**
 * One frame of a plist sprite sheet: where it lies in the sheet image png (x, y; width and
 * height as shown, rotated when it is stored turned by 90 degrees) and where it goes on the
 * animation's canvas (offx, offy, moved right by transx). Frames sort by name.
 */
public class PlistFrameInfo implements Comparable<PlistFrameInfo> {
    public String name;
    public String png;
    public float x;
    public float y;
    public float width;
    public float height;
    public float offx;
    public float offy;
    public float transx;
    public boolean rotated;

    @Override
    public int compareTo(PlistFrameInfo other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareTo(b);
    }
}
