// Stand-in for the outside library's utility: only what this project calls.
package com.yqbsoft.laser.service.tool.util;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class ListUtil {
    public static boolean isEmpty(List<?> list) {
        return CollectionUtils.isEmpty(list);
    }
}
