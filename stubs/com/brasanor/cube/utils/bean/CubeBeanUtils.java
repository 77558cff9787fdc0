package com.brasanor.cube.utils.bean;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the framework's bean utility, written from its callers: the target comes first.
 */
public final class CubeBeanUtils {

    private CubeBeanUtils() {
    }

    public static void copyProperties(Object target, Object source, String... ignoreProperties) {
        BeanUtils.copyProperties(source, target, ignoreProperties);
    }
}
