package com.bratetix.commonapp.widget.layout;

/**
 * A layout that carries the AttrLayout attributes of its XML declaration.
 */
public interface AttrsProvider {
    AttrHelper getAttrs();
}
