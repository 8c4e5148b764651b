// Stand-in.
package shz.core.msg;

public class ServerFailureMsg {
    public static void requireNon(boolean condition, String msg) {
        if (condition) throw new IllegalStateException(msg);
    }
}
