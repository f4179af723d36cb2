package lib.flashsupport.callback;

/**
 * Called once when an animation has played all its loops.
 */
public interface AnimCallBack {
    void call();
}
