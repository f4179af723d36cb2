package lib.util;

public class IdcardUtils {

    /**
     * Gender from a Chinese resident ID number: the 17th digit (the 15th in the old 15-digit
     * form) is odd for men and even for women. Returns 1 for male, 0 for female and -1 when the
     * number has neither length or that digit is not a digit.
     */
    public static int getGenderByIdCard(String idCard) {
        if (idCard == null) {
            return -1;
        }
        String id = idCard.trim();
        char c;
        if (id.length() == 18) {
            c = id.charAt(16);
        } else if (id.length() == 15) {
            c = id.charAt(14);
        } else {
            return -1;
        }
        if (c < '0' || c > '9') {
            return -1;
        }
        return (c - '0') % 2 == 1 ? 1 : 0;
    }
}
