// Stand-in for LineApiResponseCode of the LINE login SDK (com.linecorp.linesdk), which no Maven
// registry serves. The code compares with SUCCESS; the others tell a result that is not one.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
