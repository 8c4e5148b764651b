// Stand-in: hutool's snowflake ids.
package shz.core.id;

import cn.hutool.core.lang.Snowflake;

public class SFIdProducer extends Snowflake {
    public SFIdProducer(IdInfo info) {
    }
}
