package com.brasanor.yundt.cube.center.user.api.util;

import cn.hutool.core.bean.BeanUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the user centre's utility, written from its callers.
 */
public final class BeanPropertyNullUtil {

    private BeanPropertyNullUtil() {
    }

    /**
     * The list without the rows whose fields are all null, such as blank spreadsheet rows.
     */
    public static <T> List<T> getAllFieldNullList(List<T> list) {
        return list.stream().filter(row -> !BeanUtil.isEmpty(row)).collect(Collectors.toList());
    }
}
