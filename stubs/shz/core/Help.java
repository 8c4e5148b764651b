// Stand-in.
package shz.core;

import java.util.Objects;

public class Help {
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
