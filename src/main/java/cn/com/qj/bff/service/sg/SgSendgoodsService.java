/*
 * Builds one aggregate query over sg_sendgoods for a member's yearly and monthly goods totals.
 */
package cn.com.qj.bff.service.sg;

import cn.com.qj.bff.domain.sg.SgSendgoodsUserMonthDomain;
import cn.com.qj.bff.service.BaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

@Service
public class SgSendgoodsService extends BaseService {
    /** Goods sent to the member in `currentYear`: the yearly sum and each month's (null where none). */
    public SgSendgoodsUserMonthDomain getSendgoodsGoodsUserMonth(Map<String, Object> param) {
        // Placeholders bind in text order, so the twelve month values go first, then where() adds
        // its filter values, and currentYear goes last; reordering these steps shifts every
        // binding.
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select sum(goods_num) sum_year");
        for (int month = 1; month <= 12; month++) {
            sql.append(", sum(case when month(gmt_create) = ? then goods_num end) month").append(month);
            args.add(month);
        }
        // where() opens with "where 1 = 1", so the appended "and" is valid with no filters; an
        // aggregate without group by always yields one row for queryForObject.
        sql.append(" from sg_sendgoods").append(where("sg_sendgoods", param, args)).append(" and year(gmt_create) = ?");
        args.add(param.get("currentYear"));
        return jdbcTemplate.queryForObject(sql.toString(), new BeanPropertyRowMapper<>(SgSendgoodsUserMonthDomain.class), args.toArray());
    }
}
