package com.bratetix.commonapp.widget.view.edit;

// SKELETON
public class KeyboardHeightObserver {
}
