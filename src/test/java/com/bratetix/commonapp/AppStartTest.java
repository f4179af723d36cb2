package com.bratetix.commonapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

/**
 * Starts the app as a user would: App, then LauncherActivity, against the API stand-in on this
 * machine, following each screen that the app opens. Prints the visible text of each screen and
 * writes a screenshot of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private ApiServer server;
    private int shots;

    @Before
    public void pointAppAtServer() throws Exception {
        // Android creates the providers that the manifest declares; Robolectric leaves that to the host
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bratetix.commonapp.FacebookInitProvider");
        server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HostCache hosts = new HostCache();
        hosts.api_host = server.baseUrl();
        HostCache.saveCache(app, hosts);
        // the user accepts the permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newInstallShowsLauncherThenLogin() throws Exception {
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        show(screen);
        screen = next(screen);
        show(screen);
        assertEquals(LoginActivity.class, screen.getClass());
    }

    /** Waits for the screen that the given one starts, and opens it. */
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    private void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("== " + screen.getClass().getName() + ": " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectText(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }
}
