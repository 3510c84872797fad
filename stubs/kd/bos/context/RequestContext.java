/*
 * Stand-in for the host ERP platform's request context, written from this project's callers: it
 * holds the signed-in user, whom the host (the example, a test) sets.
 */
package kd.bos.context;

/**
 * The context of the current request.
 */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    /**
     * The current context.
     */
    public static RequestContext get() {
        return CURRENT;
    }

    /**
     * The id of the signed-in user.
     */
    public long getCurrUserId() {
        return currUserId;
    }

    /**
     * Signs a user in.
     */
    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
