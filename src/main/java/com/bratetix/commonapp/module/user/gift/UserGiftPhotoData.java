package com.bratetix.commonapp.module.user.gift;

// SKELETON
public class UserGiftPhotoData {
}
