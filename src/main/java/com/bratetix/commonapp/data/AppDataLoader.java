package com.bratetix.commonapp.data;

import com.bratetix.commonbase.application.base.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data bundled with the app.
 */
public class AppDataLoader {
    private static final String AUTH_SCRIPT_ASSET = "auth/whosyourdad.js";

    /**
     * The bundled auth script (asset auth/whosyourdad.js); empty when the app has none.
     */
    public static byte[] loadBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = BaseApp.getApp().getAssets().open(AUTH_SCRIPT_ASSET);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
