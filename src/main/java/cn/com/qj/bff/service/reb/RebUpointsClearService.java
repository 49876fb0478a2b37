/*
 * Writes and reads reb_upoints_clear records over JdbcTemplate and pages clear records and their
 * goods lines through the shared queryPage. Each write returns an HtmlJsonReBean from changed():
 * success when the statement touched a row, otherwise an error carrying the given message. Reads
 * map columns to properties by name.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.reb.RebUpointsClearDomain;
import cn.com.qj.bff.domain.reb.RebUpointsClearReDomain;
import cn.com.qj.bff.domain.reb.RebUpointsCleargoodsReDomain;
import cn.com.qj.bff.service.BaseService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

@Service
public class RebUpointsClearService extends BaseService {
    private static final String TABLE = "reb_upoints_clear";

    /**
     * No id is inserted, so the database must supply upoints_clear_id; a zero row count becomes
     * the error "not saved".
     */
    public HtmlJsonReBean saveUpointsClear(RebUpointsClearDomain domain) {
        return changed(jdbcTemplate.update("insert into reb_upoints_clear (upoints_clear_code, member_bcode, upoints_clear_amount, data_state, tenant_code) values (?, ?, ?, ?, ?)",
                domain.getUpointsClearCode(), domain.getMemberBcode(), domain.getUpointsClearAmount(), domain.getDataState(), domain.getTenantCode()), "not saved");
    }

    /**
     * Rewrites all five columns from the domain, so a field left null there becomes null in the
     * row; an unmatched id gives the not-found error.
     */
    public HtmlJsonReBean updateUpointsClear(RebUpointsClearDomain domain) {
        return changed(jdbcTemplate.update("update reb_upoints_clear set upoints_clear_code = ?, member_bcode = ?, upoints_clear_amount = ?, data_state = ?, tenant_code = ? where upoints_clear_id = ?",
                domain.getUpointsClearCode(), domain.getMemberBcode(), domain.getUpointsClearAmount(), domain.getDataState(), domain.getTenantCode(), domain.getUpointsClearId()), "upointsClear not found");
    }

    public HtmlJsonReBean deleteUpointsClear(Integer upointsClearId) {
        return changed(jdbcTemplate.update("delete from reb_upoints_clear where upoints_clear_id = ?", upointsClearId), "upointsClear not found");
    }

    /**
     * singleResult gives null when no row matches and throws when more than one does; the goods
     * list stays null because no column maps to it.
     */
    public RebUpointsClearReDomain getUpointsClear(Integer upointsClearId) {
        return DataAccessUtils.singleResult(jdbcTemplate.query("select * from reb_upoints_clear where upoints_clear_id = ?",
                new BeanPropertyRowMapper<>(RebUpointsClearReDomain.class), upointsClearId));
    }

    /**
     * Acts as a compare-and-set: the row changes only while its data_state equals oldDataState, so
     * a record at 0 moves to 1 with oldDataState 0 but not with 1.
     */
    public HtmlJsonReBean updateUpointsClearState(Integer upointsClearId, Integer dataState, Integer oldDataState, Map<String, Object> map) {
        return changed(jdbcTemplate.update("update reb_upoints_clear set data_state = ? where upoints_clear_id = ? and data_state = ?",
                dataState, upointsClearId, oldDataState), "upointsClear not found in oldDataState");
    }

    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPage(Map<String, Object> param) {
        return queryPage(TABLE, param, RebUpointsClearReDomain.class, "upoints_clear_id");
    }

    public SupQueryResult<RebUpointsCleargoodsReDomain> queryUpointsCleargoodsPage(Map<String, Object> param) {
        return queryPage("reb_upoints_cleargoods", param, RebUpointsCleargoodsReDomain.class, "upoints_cleargoods_id");
    }

    /** Per tenant and member: the sum of upoints_clear_amount. */
    public SupQueryResult<RebUpointsClearReDomain> queryUpointsClearPageToGroup(Map<String, Object> param) {
        // The count wraps the grouped query, so total is the number of tenant–member groups, and
        // with order set, groups sort by member_bcode descending. Example: amounts 1 and 5 for M1
        // and 9 for M2 give total 2, M2 at 9 first, then M1 at 6.
        return queryPage("select tenant_code, member_bcode, sum(upoints_clear_amount) upoints_clear_amount", TABLE,
                " group by tenant_code, member_bcode", "member_bcode", param, RebUpointsClearReDomain.class);
    }

    /**
     * A zero count, such as a missed id or state, becomes an error with ERRORCODE and msg.
     */
    private HtmlJsonReBean changed(int rows, String msg) {
        return rows > 0 ? new HtmlJsonReBean() : new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, msg);
    }
}
