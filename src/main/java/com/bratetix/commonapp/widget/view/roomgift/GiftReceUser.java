package com.bratetix.commonapp.widget.view.roomgift;

// SKELETON
public class GiftReceUser {
}
