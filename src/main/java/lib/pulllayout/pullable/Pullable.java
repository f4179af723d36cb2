package lib.pulllayout.pullable;

/**
 * A view inside a PullLayout that tells whether a pull may start: at its top (head) or at its
 * end (foot).
 */
public interface Pullable {

    boolean canPullHead();

    boolean canPullFoot();
}
