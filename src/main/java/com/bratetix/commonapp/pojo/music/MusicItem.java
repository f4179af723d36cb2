/*
 * Music track descriptor whose file name comes from address through StringUtil.splitFileName and
 * is placed in two storage directories. Download state is kept by the MusicDownloadManager
 * singleton rather than on the object, so isLoading and setLoading only query and register this
 * item there. The intended order is loadInTemp to fetch into tempDir, then copyTempToReal to place
 * the file in musicDir, after which isExist reports true. Every file method except getFilePath
 * returns false early when address or the derived file name is empty.
 */
package com.bratetix.commonapp.pojo.music;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.download.MusicDownloadManager;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.Serializable;

import lib.util.FileUtil;
import lib.util.StringUtil;

public class MusicItem implements Serializable {
    public String name;
    public String address;
    public String singer;

    public boolean isLoading() {
        return MusicDownloadManager.getInstance().isLoading(this);
    }

    public void setLoading() {
        MusicDownloadManager.getInstance().addLoading(this);
    }

    /**
     * Unlike the other file methods, no empty checks run here, so a null address goes straight to
     * splitFileName.
     */
    public String getFilePath() {
        String filename = StringUtil.splitFileName(address);
        return StoragePaths.musicDir + filename;
    }

    /**
     * Checks only the musicDir copy; a file that is still in tempDir does not count.
     */
    public boolean isExist() {
        if (StringUtil.isEmptyOrNull(address)) {
            return false;
        }
        String filename = StringUtil.splitFileName(address);
        if (StringUtil.isEmptyOrNull(filename)) {
            return false;
        }
        String filepath = StoragePaths.musicDir + filename;
        File file = new File(filepath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the boolean result of HttpHelper.download writing into tempDir; an empty address or
     * file name fails without any request.
     */
    public boolean loadInTemp() {
        if (StringUtil.isEmptyOrNull(address)) {
            return false;
        }
        String filename = StringUtil.splitFileName(address);
        if (StringUtil.isEmptyOrNull(filename)) {
            return false;
        }
        String filepath = StoragePaths.tempDir + filename;
        return HttpHelper.getInstance(App.getInstance()).download(address, filepath, null);
    }

    /**
     * Copies tempDir/name to musicDir/name and returns the outcome of FileUtil.copyFileResult; the
     * temp file is left in place here.
     */
    public boolean copyTempToReal() {
        if (StringUtil.isEmptyOrNull(address)) {
            return false;
        }
        String filename = StringUtil.splitFileName(address);
        if (StringUtil.isEmptyOrNull(filename)) {
            return false;
        }
        String source = StoragePaths.tempDir + filename;
        String dst = StoragePaths.musicDir + filename;
        return FileUtil.copyFileResult(source, dst);
    }
}
