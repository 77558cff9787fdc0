package com.brasanor.util;

import cn.hutool.core.util.IdUtil;

/**
 * Stand-in for the framework's id generator: hands on to hutool's snowflake ids.
 */
public final class IdGenrator {

    private IdGenrator() {
    }

    public static Long getDistributedId() {
        return IdUtil.getSnowflakeNextId();
    }
}
