package com.bratetix.commonapp.widget.view.edit;

// SKELETON
public interface EditStateListener {
}
