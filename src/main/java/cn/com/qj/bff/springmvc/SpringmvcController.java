/*
 * Base for web controllers: turns request parameters into the map the services filter and page on,
 * and reads the tenant from the request.
 */
package cn.com.qj.bff.springmvc;

import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SpringmvcController {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected abstract String getContext();

    /** Sign-in is not rebuilt: the tenant comes with the request. */
    protected String getTenantCode(HttpServletRequest request) {
        // Returns null when the request has no tenantCode parameter.
        return request.getParameter("tenantCode");
    }

    /** Every request parameter; `rows` (page size) with `page` (1-based) become `startRow`/`rows`. */
    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> param = new HashMap<>();
        // Only the first value of a repeated parameter is kept.
        request.getParameterMap().forEach((key, values) -> param.put(key, values[0]));
        if (!StringUtils.isBlank(param.get("rows"))) {
            // A non-numeric rows or page throws NumberFormatException. Example: rows=10 and page=3
            // give startRow (3 - 1) × 10 = 20, and without page, startRow is 0.
            int rows = Integer.parseInt(param.get("rows").toString());
            int page = StringUtils.isBlank(param.get("page")) ? 1 : Integer.parseInt(param.get("page").toString());
            param.put("rows", rows);
            param.put("startRow", (page - 1) * rows);
        }
        return param;
    }
}
