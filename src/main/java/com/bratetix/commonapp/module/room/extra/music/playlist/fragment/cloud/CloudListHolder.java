package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

public class CloudListHolder {
}
