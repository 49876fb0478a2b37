// Stand-in for the outside library's utility: only what this project calls.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {
    public static boolean isBlank(Object object) {
        return null == object || !org.springframework.util.StringUtils.hasText(object.toString());
    }
}
