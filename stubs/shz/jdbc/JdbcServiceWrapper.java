// Stand-in.
package shz.jdbc;

public interface JdbcServiceWrapper<S> {
    S getService();
}
