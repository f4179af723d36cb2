package lib.ju4code;

import android.content.Context;

/**
 * Holds the application context for the app's code helpers; init is called once, from the
 * Application.
 */
public class Ju4Code {

    private static final Ju4Code INSTANCE = new Ju4Code();
    private Context context;

    public static Ju4Code getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
