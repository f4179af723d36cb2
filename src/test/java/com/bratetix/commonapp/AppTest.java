package com.bratetix.commonapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.launcher.launch.LauncherActivity;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.FastClickUtil;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.UserInfoXML;
import com.facebook.accountkit.internal.AccountKitInitProvider;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melsaria.rphy.pickme.location.LocationHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import apistub.ApiServer;
import lib.util.gzip.GzipUtil;
import lib.wheelview.one.widget.WheelView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The app under Robolectric, its host here: App is the application, the API stand-in runs on this
 * machine and the app is pointed at it through its host setting, as a user's device would be.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected ApiServer server;
    protected Application app;
    private int shots;

    @Before
    public void startApp() throws Exception {
        // each test is a new process: the app's caches of the last test's application start empty
        Object[][] statics = {{UserCache.class, "instance"}, {HttpHelper.class, "instance"}, {LevelCache.class, "instance"},
                {LocationHelper.class, "instance"}, {LocationHelper.class, "result"},
                {MessageDataManager.class, "unReadQuerier"}, {MessageCache.class, "instance"}};
        for (Object[] held : statics) {
            Field field = ((Class<?>) held[0]).getDeclaredField((String) held[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field tapped = FastClickUtil.class.getDeclaredField("lastId");// nor does it hold the last test's tap
        tapped.setAccessible(true);
        tapped.setInt(null, 0);
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Android creates the providers that the manifest declares; Robolectric leaves that to the host
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.bratetix.commonapp.FacebookInitProvider");
        // the manifest's INTERNET permission, which Android grants at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(AccountKitInitProvider.class, "com.bratetix.commonapp.AccountKitInitialization");
        HostCache hosts = new HostCache();
        hosts.api_host = server.baseUrl();
        hosts.im_host = server.chat().host();
        HostCache.saveCache(app, hosts);
        // as LauncherActivity (MetadataHelper) does at every start, for tests that open a screen directly
        ApiUrls.apiBaseUrl = hosts.api_host;
        ApiUrls.refreshHosts();
        // the user accepts the permission prompts
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // the next test is a new process: its EventBus holds only its own screens, none of this test's
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Signs in through the app's own login helper as a user that the server holds. */
    protected ApiServer.User signIn() throws Exception {
        ApiServer.User user = server.addUser("13800000001", "Tester", "secret1");
        signIn(user, "secret1");
        return user;
    }

    protected void signIn(ApiServer.User user, String password) throws Exception {
        new LoginHelper(app).loginAccount(user.number, password);
        // the session comes first, then the app loads the user: signed in once both are cached
        waitFor(() -> UserCache.getInstance().validUser() && user.id.equals(UserCache.getInstance().userid)
                && user.nickname.equals(UserCache.getInstance().getCache().nickname));
    }

    /** Signs in as a user whom the server holds with the coins. */
    protected ApiServer.User signInWithBalance(String balance) throws Exception {
        ApiServer.User user = server.addUser("13800000001", "Tester", "secret1");
        user.profile.put("balance", balance);
        signIn(user, "secret1");
        waitFor(() -> balance.equals(UserCache.getInstance().getCache().balance));
        return user;
    }

    /** The device's location fix, as its network provider reports it. */
    protected void locate(double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** The code that the server sent to the number, once it has come and the send button counts down to the next one. */
    protected String sentCode(View button, String mobile) throws Exception {
        waitFor(() -> ((TextView) button).getText().toString().matches("\\d+") && server.lastCode(mobile) != null);
        return server.lastCode(mobile);
    }

    /** Starts the app at its launcher, which loads the server's config; the screen it goes on to is left unopened. */
    protected void launch(Condition loaded) throws Exception {
        Activity launcher = screen(new Intent(app, LauncherActivity.class));
        waitFor(() -> launcher.isFinishing() && loaded.holds());
        while (shadowOf(app).getNextStartedActivity() != null) {
            idle();
        }
    }

    /** The signed-in user's "me" page, as the app's start and the bottom bar's "Me" tab open it. */
    protected Activity mePage() throws Exception {
        Activity home = next(screen(new Intent(app, LauncherActivity.class)));
        click(home.findViewById(R.id.dLL));
        return next(home);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True while the app has a call to the API stand-in running: OkHttp names its thread after the url. */
    protected boolean apiCallRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp " + server.baseUrl()));
    }

    /** Waits for the screen that the given one starts, and opens it. */
    protected Activity next(Activity from) throws Exception {
        return screen(started(from));
    }

    /** Opens the page of a PageRegistry key through its launcher, as the app's callers do. */
    protected Activity open(String key, Intent extras) throws Exception {
        PageRegistry.getActivity(key).start(app, extras);
        return screen(shadowOf(app).getNextStartedActivity());
    }

    /** Opens the started screen, as Android does. */
    protected Activity screen(Intent started) throws Exception {
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(cls, started).setup().get());
    }

    /** The next screen that the given one starts, without opening it. */
    protected Intent started(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The screen class that the app's launcher for key opens. */
    protected String pageClass(String key) {
        PageRegistry.getActivity(key).start(app, new Intent());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    protected Dialog waitForDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** What the server answers at the address, as another device or a browser fetches it. */
    protected static byte[] fetch(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Prints the visible text of the screen and writes its screenshot to target/screens/. */
    protected <T extends Activity> T show(T screen) throws Exception {
        idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName() + ": " + visibleText(root));
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%s-%02d-%s.png", getClass().getSimpleName(), ++shots, screen.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return screen;
    }

    protected static List<String> visibleText(View view) {
        List<String> texts = new ArrayList<>();
        collectText(view, texts);
        return texts;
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

    /** The shown TextView whose text is text; null if none. */
    protected static TextView text(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the shown text, as a finger on it would. */
    protected static void tap(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        reach(view);
        View word = view;
        View under = buttonUnder(view);
        if (under != null) {
            under.performClick();
            return;
        }
        while (!view.hasOnClickListeners() && !(view instanceof Checkable) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners() || view instanceof Checkable) {
            view.performClick();
            return;
        }
        // a word on a picture (a placeholder icon): the finger lands on what lies under the word
        int[] at = new int[2];
        word.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clickable view that a word with no click of its own lies over in its parent, where a finger on the word lands; null if none. */
    private static View buttonUnder(View word) {
        if (word.hasOnClickListeners() || word instanceof Checkable || !(word.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) word.getParent();
        Rect at = new Rect();
        word.getHitRect(at);
        for (int i = parent.indexOfChild(word) - 1; i >= 0; i--) {
            View below = parent.getChildAt(i);
            Rect area = new Rect();
            below.getHitRect(area);
            if (below.isShown() && below.hasOnClickListeners() && area.contains(at.centerX(), at.centerY())) {
                return below;
            }
        }
        return null;
    }

    /** Clicks the view as a finger on it would. */
    protected static void click(View view) {
        reach(view);
        view.performClick();
    }

    /** A finger's slow drag from the middle of the view, up by dy pixels (down if negative), let go at rest. */
    protected static void drag(View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, y - dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the year, month and day wheels of the date dialog to the day, a row or two a drag, and taps its OK. */
    protected static void pickDate(Dialog dialog, LocalDate day) {
        ViewGroup wheels = dialog.findViewById(R.id.tw_date);
        int[] target = {day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()};
        for (int i = 0; i < target.length; i++) {
            WheelView<?> wheel = (WheelView<?>) wheels.getChildAt(i);
            for (int turns = 0, rows; (rows = target[i] - (Integer) wheel.getSelectionItem()) != 0; turns++) {
                if (turns > 60) {
                    throw new AssertionError("the wheel does not turn to " + day);
                }
                drag(wheel, Integer.signum(rows) * Math.min(2, Math.abs(rows)) * wheel.getChildAt(0).getHeight());
            }
        }
        tap(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.ui_ok));
    }

    protected static void longClick(View view) {
        reach(view);
        view.performLongClick();
    }

    /** Taps the shown row of the list at the position. */
    protected static void clickItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        reach(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * Fails unless a finger can reach the view: it and its parents are shown, it has a size and a
     * part of it lies inside its window. A scrolling parent is first scrolled to it, as a user would.
     */
    private static void reach(View view) {
        if (view == null) {
            throw new AssertionError("no view to tap");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("a finger can't reach " + view + " (shown " + view.isShown() + ")");
        }
    }

    protected static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** A picture of one colour (0xRRGGBB), as PNG. */
    protected static byte[] picture(int rgb) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Whether the view shows the colour (0xRRGGBB) at its middle, give or take a JPEG's rounding. */
    protected static boolean showsColour(View view, int rgb) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int shown = pixel(view, .5f, .5f);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (rgb >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The colour that the view shows at the point, given in parts of its width and height. */
    protected static int pixel(View view, float x, float y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    /** The list item (RecyclerView row) that shows the text. */
    protected static View row(View root, String text) {
        View view = text(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown views of the type, in screen order. */
    protected static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (view.isShown() && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Another user's device: signed in to the server, on the chat socket, as a plain websocket client. */
    protected class ChatPeer extends WebSocketListener {
        public final ApiServer.User user;
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();
        final WebSocket socket;

        public ChatPeer(ApiServer.User user, String password) throws Exception {
            this.user = user;
            OkHttpClient http = new OkHttpClient();
            String login = http.newCall(new Request.Builder().url(server.baseUrl() + "v4/users/login?account="
                    + user.number + "&password=" + password).build()).execute().body().string();
            String token = new Gson().fromJson(login, JsonObject.class).getAsJsonObject("data").get("token").getAsString();
            socket = http.newWebSocket(new Request.Builder().url("ws://" + server.chat().host() + "/chat?userid="
                    + user.id + "&token=" + token).build(), this);
            waitFor(() -> server.chat().online(user.id));
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            try {
                received.add(new Gson().fromJson(GzipUtil.uncompress(bytes.toByteArray()), JsonObject.class));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public void send(Object message) throws Exception {
            socket.send(ByteString.of(GzipUtil.compress(message.toString())));
        }

        /** A text message, written as the app's senders write one. */
        public ChatMessage text(String content) {
            ChatMessage message = new ChatMessage();
            message.userinfo = new UserInfoXML();
            message.userinfo.setUserid(user.id);
            message.userinfo.setName(user.nickname);
            message.userinfo.setTime(String.valueOf(System.currentTimeMillis()));
            message.body = new ChatBody();
            message.body.content = content;
            return message;
        }
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }
}
