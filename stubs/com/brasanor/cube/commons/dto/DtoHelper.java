package com.brasanor.cube.commons.dto;

import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the framework's DTO/entity copier, written from its callers: copies the properties
 * that source and target share by name; a null source leaves the target as it is.
 */
public final class DtoHelper {

    private DtoHelper() {
    }

    public static void dto2Eo(Object dto, Object eo) {
        copy(dto, eo);
    }

    public static void eo2Dto(Object eo, Object dto) {
        copy(eo, dto);
    }

    public static <T> void dtoList2EoList(List<?> dtoList, List<T> eoList, Class<T> eoClass) {
        copyList(dtoList, eoList, eoClass);
    }

    public static <T> void eoList2DtoList(List<?> eoList, List<T> dtoList, Class<T> dtoClass) {
        copyList(eoList, dtoList, dtoClass);
    }

    private static void copy(Object source, Object target) {
        if (source != null) {
            BeanUtils.copyProperties(source, target);
        }
    }

    private static <T> void copyList(List<?> sources, List<T> targets, Class<T> targetClass) {
        if (sources != null) {
            for (Object source : sources) {
                T target = BeanUtils.instantiateClass(targetClass);
                copy(source, target);
                targets.add(target);
            }
        }
    }
}
