// Stand-in for the outside library's utility: only what this project calls.
package com.yqbsoft.laser.service.tool.util;

import org.springframework.util.ObjectUtils;

public class EmptyUtil {
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }
}
