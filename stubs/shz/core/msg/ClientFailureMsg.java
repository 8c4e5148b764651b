// Stand-in.
package shz.core.msg;

public class ClientFailureMsg {
    public static void requireNonNull(Object obj, String msg) {
        if (obj == null) throw new IllegalArgumentException(msg);
    }
}
