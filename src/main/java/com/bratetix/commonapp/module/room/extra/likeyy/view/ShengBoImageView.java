package com.bratetix.commonapp.module.room.extra.likeyy.view;

public class ShengBoImageView extends android.widget.ImageView {
}
