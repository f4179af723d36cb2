/*
 * Writes the byte array from AppDataLoader.loadBytes() to the file at StoragePaths.authScriptOne,
 * splitting that path into parent directory and file name for DataTransUtil.byte2File.
 */
package com.bratetix.commonapp.flavors;

import java.io.File;
import java.io.IOException;

import com.bratetix.commonapp.data.AppDataLoader;
import com.bratetix.commonbase.config.StoragePaths;

import lib.util.DataTransUtil;

/**
 * 配置文件导出器
 * 将内置数据写入存储目录
 */
public class ConfigFileExporter {

    /**
     * 导出配置文件到指定路径
     */
    public static void exportConfigFile() {
        File outputFile = new File(StoragePaths.authScriptOne);
        try {
            DataTransUtil.byte2File(AppDataLoader.loadBytes(),
                    outputFile.getParent(),
                    outputFile.getName());
        } catch (IOException e) {
            // 写入失败时静默处理
        }
    }
}
