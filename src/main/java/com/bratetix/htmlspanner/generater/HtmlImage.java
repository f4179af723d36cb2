package com.bratetix.htmlspanner.generater;

/**
 * A picture inside an HtmlString, drawn width by height pixels: type "url" loads src from the
 * network, type "res" takes src as a drawable resource id; an empty src leaves a blank space of
 * that size.
 */
public class HtmlImage {
    public String type;
    public String src;
    public String width;
    public String height;

    /**
     * The picture as an HTML img tag, its settings packed into the source so that HtmlString
     * can read them back.
     */
    @Override
    public String toString() {
        return "<img src=\"" + HtmlString.packSource(this) + "\">";
    }
}
