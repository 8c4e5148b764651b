// Stand-in, with no settings.
package shz.core.id;

public class IdInfo {
}
