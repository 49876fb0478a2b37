/*
 * Serves the JSON endpoints for pending rebate-clearing records and a dealer rebate preview. Save,
 * update, delete, state change and the paged list queries parse or validate request input, then
 * hand off to RebUpointsClearService. For save and update, the tenant code is taken from the
 * request rather than from the posted JSON. queryUserPricePage combines three other services: it
 * lists dealer users, loads each user's monthly shipment totals for the current year, finds a
 * points rule by channel name, and multiplies the totals by that rule's rate.
 * makeRebMemjobListReDomains turns those monthly totals into per-month rebate rows.
 */
package cn.com.qj.bff.controller.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebMemjobListReDomain;
import cn.com.qj.bff.domain.reb.RebPointsReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsCleargoodsReDomain;
import cn.com.qj.bff.domain.sg.SgSendgoodsUserMonthDomain;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.reb.RebPointsService;
import cn.com.qj.bff.service.reb.RebUpointsClearService;
import cn.com.qj.bff.service.sg.SgSendgoodsService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.springmvc.SpringmvcController;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.EmptyUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/reb/upointsClear", name = "待结算返利")
public class RebUpointsClearCon extends SpringmvcController {
    /**
     * Prefix for every log key in this controller, with the method name appended after a dot.
     */
    private static String CODE = "reb.upointsClear.con";

    /**
     * Backs the CRUD, state and paged-list endpoints, plus the per-record goods lookup in
     * queryUpointsClearPagetoStr.
     */
    @Autowired
    private RebUpointsClearService rebUpointsClearService;
    /**
     * Used only by queryUserPricePage, to page dealer users.
     */
    @Autowired
    private UserService userService;
    /**
     * Used only by queryUserPricePage, to fetch a user's yearly and monthly shipment totals.
     */
    @Autowired
    private SgSendgoodsService sgSendgoodsService;
    /**
     * Used only by queryUserPricePage, to look up the points rule whose value is used as the
     * rebate rate.
     */
    @Autowired
    private RebPointsService rebPointsService;

    /**
     * Context name passed to the SpringmvcController base class.
     */
    @Override
    protected String getContext() {
        return "upointsClear";
    }

    @RequestMapping(value = "saveUpointsClear.json", name = "增加待结算返利")
    @ResponseBody
    public HtmlJsonReBean saveUpointsClear(HttpServletRequest request, String rebUpointsClearDomainStr) {
        // A blank or missing JSON string gets an error bean with message "null", and the service
        // is never called.
        if (StringUtils.isBlank(rebUpointsClearDomainStr)) {
            logger.error(CODE + ".saveUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebUpointsClearDomain rebUpointsClearDomain = (RebUpointsClearDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebUpointsClearDomainStr, RebUpointsClearDomain.class);
        // Overwrites any tenant code present in the posted JSON with the request's tenant, so a
        // record is always saved under the caller's tenant.
        rebUpointsClearDomain.setTenantCode(getTenantCode(request));
        return rebUpointsClearService.saveUpointsClear(rebUpointsClearDomain);
    }


    @RequestMapping(value = "getUpointsClear.json", name = "获取待结算返利信息")
    @ResponseBody
    public RebUpointsClearReDomain getUpointsClear(Integer upointsClearId) {
        // When the id is missing, the response body is null rather than an error bean, unlike the
        // other endpoints.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".getUpointsClear", "param is null");
            return null;
        }
        return rebUpointsClearService.getUpointsClear(upointsClearId);
    }

    @RequestMapping(value = "updateUpointsClear.json", name = "更新待结算返利")
    @ResponseBody
    public HtmlJsonReBean updateUpointsClear(HttpServletRequest request, String rebUpointsClearDomainStr) {
        if (StringUtils.isBlank(rebUpointsClearDomainStr)) {
            logger.error(CODE + ".updateUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        RebUpointsClearDomain rebUpointsClearDomain = (RebUpointsClearDomain) JsonUtil.buildNormalBinder().getJsonToObject(rebUpointsClearDomainStr, RebUpointsClearDomain.class);
        // As in save, the tenant code from the request replaces whatever the JSON carried.
        rebUpointsClearDomain.setTenantCode(getTenantCode(request));
        return rebUpointsClearService.updateUpointsClear(rebUpointsClearDomain);
    }


    @RequestMapping(value = "deleteUpointsClear.json", name = "删除待结算返利")
    @ResponseBody
    public HtmlJsonReBean deleteUpointsClear(Integer upointsClearId) {
        // A missing id returns the error bean without calling the service.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".deleteUpointsClear", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return rebUpointsClearService.deleteUpointsClear(upointsClearId);
    }


    @RequestMapping(value = "queryUpointsClearPage.json", name = "查询待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Adds the order and fuzzy flags to the request parameters before the query;
            // queryUpointsClearPagetoStr adds only order.
            param.put("order", true);
            param.put("fuzzy", true);
        }
        return rebUpointsClearService.queryUpointsClearPage(param);
    }

    @RequestMapping(value = "updateUpointsClearState.json", name = "更新待结算返利状态")
    @ResponseBody
    public HtmlJsonReBean updateUpointsClearState(String upointsClearId, Integer dataState, Integer oldDataState) {
        // Only blankness is checked here, so a non-numeric id such as "abc" passes and then fails
        // in Integer.valueOf with NumberFormatException. The last service argument is always null
        // from this endpoint.
        if (StringUtils.isBlank(upointsClearId)) {
            logger.error(CODE + ".updateUpointsClearState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "null");
        }
        return rebUpointsClearService.updateUpointsClearState(Integer.valueOf(upointsClearId), dataState, oldDataState, null);
    }

    @RequestMapping(value = "queryUpointsClearPagetoStr.json", name = "查询待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPagetoStr(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
        }
        // The base query is the same as queryUpointsClearPage except that the fuzzy flag is not
        // set.
        SupQueryResult<RebUpointsClearReDomain> supQueryResult = rebUpointsClearService.queryUpointsClearPage(param);
        if (null != supQueryResult && !ListUtil.isEmpty(supQueryResult.getList())) {
            // Goods lines are attached only when the request carries a non-empty cleagoods
            // parameter; otherwise the page is returned exactly as the service produced it.
            if (null != param.get("cleagoods") && !"".equals(param.get("cleagoods"))) {
                // Makes one extra service call per row on the page. A page of 20 clearing records
                // therefore costs 21 service calls in total.
                for (RebUpointsClearReDomain clearReDomain : supQueryResult.getList()) {
                    // Each row gets its own lookup map, keyed by that row's tenant code and
                    // clearing code, so the goods lines belong to that record only.
                    Map<String, Object> map = new HashMap<>();
                    map.put("tenantCode", clearReDomain.getTenantCode());
                    map.put("upointsClearCode", clearReDomain.getUpointsClearCode());
                    SupQueryResult<RebUpointsCleargoodsReDomain> cleargoodsPage = rebUpointsClearService.queryUpointsCleargoodsPage(map);
                    if (null != cleargoodsPage && !ListUtil.isEmpty(cleargoodsPage.getList())) {
                        clearReDomain.setCleargoodsReDomainList(cleargoodsPage.getList());
                    } else {
                        // A record with no goods lines is still returned; it simply has no list
                        // attached and a log entry is written.
                        logger.error(CODE + ".queryUpointsClearPagetoStr", "cleargoodsPage is null");
                    }
                }
            }
            return supQueryResult;
        } else {
            // An empty or null result is logged and then returned unchanged, so callers may
            // receive null.
            logger.error(CODE + ".queryUpointsClearPagetoStr", "supQueryResult is null");
            return supQueryResult;
        }
    }


    @RequestMapping(value = "queryUserPricePage.json", name = "查询用户待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<UmUserinfoReDomainBean> queryUserPricePage(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Limits the user page to users whose userinfoQuality is dealer.
        param.put("userinfoQuality", "dealer");
        SupQueryResult<UmUserinfoReDomainBean> queryResult = userService.queryUserinfoPage(param);
        if (!EmptyUtil.isEmpty(queryResult) && !ListUtil.isEmpty(queryResult.getList())) {
            // This map is built once and reused for every user in the loop. Only memberBcode
            // changes per iteration, while the tenant, state 9 and year stay fixed.
            HashMap<String, Object> querySendgoodsMap = new HashMap<>();
            querySendgoodsMap.put("tenantCode", getTenantCode(request));
            querySendgoodsMap.put("dataState", 9);
            // The year comes from the server clock, so shipment totals always cover the calendar
            // year in which the request is made.
            querySendgoodsMap.put("currentYear", Calendar.getInstance().get(Calendar.YEAR) + "");
            HashMap<String, Object> queryPointsMap = new HashMap<>();
            // One Date instance serves as the value of both date keys, so every user's points
            // lookup uses the same instant.
            Date queryDate = new Date();
            queryPointsMap.put("pointsStartdateQend", queryDate);
            queryPointsMap.put("pointsEstartdateQstart", queryDate);
            queryPointsMap.put("tenantCode", getTenantCode(request));
            // Fills userUpoints and the monthly rows on the user beans in place. The same page
            // object is returned, and users skipped below keep whatever those fields held before.
            for (UmUserinfoReDomainBean umUserinfoReDomainBean : queryResult.getList()) {
                //查询当前的积分
                querySendgoodsMap.put("memberBcode", umUserinfoReDomainBean.getUserinfoCode());
                SgSendgoodsUserMonthDomain sendgoodsGoodsUserMonth = sgSendgoodsService.getSendgoodsGoodsUserMonth(querySendgoodsMap);
                // A user with no shipment summary is left untouched: userUpoints is not set and no
                // monthly rows are built.
                if (null == sendgoodsGoodsUserMonth) {
                    continue;
                }
                //如果查询的可用的积分
                if (null == sendgoodsGoodsUserMonth.getSumYear()) {
                    umUserinfoReDomainBean.setUserUpoints(BigDecimal.ZERO);
                    continue;
                }
                // Without a channel name no points rule can be matched, so the user is skipped
                // with userUpoints unset.
                if (StringUtils.isBlank(umUserinfoReDomainBean.getUserinfoChannelname())) {
                    continue;
                }
                // Replaces the previous user's channel name in the shared map before the next
                // query.
                queryPointsMap.put("channelName", umUserinfoReDomainBean.getUserinfoChannelname());
                SupQueryResult<RebPointsReDomain> rebPointsResult = rebPointsService.queryPointsPage(queryPointsMap);
                if (!EmptyUtil.isEmpty(rebPointsResult) && !ListUtil.isEmpty(rebPointsResult.getList())) {
                    // Only the first rule on the returned page is used, whatever its position in
                    // the service's ordering.
                    RebPointsReDomain rebPointsReDomain = rebPointsResult.getList().get(0);
                    // The rule's memberCode string is parsed as the rate. A non-numeric value
                    // throws NumberFormatException and aborts the whole request.
                    BigDecimal rebateRate = new BigDecimal(rebPointsReDomain.getMemberCode());
                    //积分额度使用结算的返利点数为准
                    umUserinfoReDomainBean.setUserUpoints(sendgoodsGoodsUserMonth.getSumYear().multiply(rebateRate));
                    // The monthly rows use the same rate as the yearly figure, and each row is
                    // labelled with the user's company short name.
                    umUserinfoReDomainBean.setRebMemjobListReDomains(makeRebMemjobListReDomains(sendgoodsGoodsUserMonth, umUserinfoReDomainBean.getCompanyShortname(), rebateRate));
                } else {
                    // When no rule matches, the parameter map is logged and the user keeps no
                    // computed userUpoints or monthly rows.
                    logger.error(".queryMemjobListAndPricePage.queryPointsPage", queryPointsMap.toString());
                }
            }
            return queryResult;
        } else {
            return queryResult;
        }
    }

    /**
     * 按月生成返利明细，只包含发货量大于0的月份
     *
     * @param sendgoodsGoodsUserMonth 用户各月发货汇总
     * @param companyShortname 公司简称
     * @param rebateRate 返利点数
     * @return 各月返利明细
     */
    private List<RebMemjobListReDomain> makeRebMemjobListReDomains(SgSendgoodsUserMonthDomain sendgoodsGoodsUserMonth, String companyShortname, BigDecimal rebateRate) {
        // Months are checked in order from 1 to 12, so rows come out in calendar order. If no
        // month is positive, an empty list is returned, never null.
        List<RebMemjobListReDomain> rebMemjobListReDomains = new ArrayList<>();
        // Null, zero and negative months are all omitted. For example, month1 = 500, month2 = 0
        // and rate 0.02 produce a single row.
        if (null != sendgoodsGoodsUserMonth.getMonth1() && sendgoodsGoodsUserMonth.getMonth1().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            // Rebate for the month is the monthly total times the rate; 500 × 0.02 gives 10.00.
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth1().multiply(rebateRate));
            // The month label is stored in memberMcode as the month number followed by the 月
            // suffix.
            rebMemjobListReDomain.setMemberMcode("1月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth2() && sendgoodsGoodsUserMonth.getMonth2().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth2().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("2月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth3() && sendgoodsGoodsUserMonth.getMonth3().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth3().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("3月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth4() && sendgoodsGoodsUserMonth.getMonth4().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth4().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("4月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth5() && sendgoodsGoodsUserMonth.getMonth5().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth5().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("5月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth6() && sendgoodsGoodsUserMonth.getMonth6().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth6().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("6月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth7() && sendgoodsGoodsUserMonth.getMonth7().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth7().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("7月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth8() && sendgoodsGoodsUserMonth.getMonth8().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth8().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("8月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth9() && sendgoodsGoodsUserMonth.getMonth9().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth9().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("9月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth10() && sendgoodsGoodsUserMonth.getMonth10().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth10().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("10月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth11() && sendgoodsGoodsUserMonth.getMonth11().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth11().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("11月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        if (null != sendgoodsGoodsUserMonth.getMonth12() && sendgoodsGoodsUserMonth.getMonth12().compareTo(BigDecimal.ZERO) > 0) {
            RebMemjobListReDomain rebMemjobListReDomain = new RebMemjobListReDomain();
            rebMemjobListReDomain.setMemberName(companyShortname);
            rebMemjobListReDomain.setMemjobListLimit(sendgoodsGoodsUserMonth.getMonth12().multiply(rebateRate));
            rebMemjobListReDomain.setMemberMcode("12月");
            rebMemjobListReDomains.add(rebMemjobListReDomain);
        }
        // Holds at most 12 rows, one per month with a positive total.
        return rebMemjobListReDomains;
    }


    @RequestMapping(value = "queryUpointsClearPagetoGroup.json", name = "查询分組待结算返利分页列表")
    @ResponseBody
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPagetoGroup(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Only the order flag is added; fuzzy matching is not requested for the grouped query.
            param.put("order", true);
        }
        // Uses the grouped query variant of the service instead of queryUpointsClearPage.
        SupQueryResult<RebUpointsClearReDomain> supQueryResult = rebUpointsClearService.queryUpointsClearPageToGroup(param);
        // Both branches return the same object, so the check only decides whether an empty or null
        // result gets logged.
        if (null != supQueryResult && !ListUtil.isEmpty(supQueryResult.getList())) {
            return supQueryResult;
        } else {
            logger.error(CODE + ".queryUpointsClearPagetoStr", "supQueryResult is null");
            return supQueryResult;
        }
    }

}
