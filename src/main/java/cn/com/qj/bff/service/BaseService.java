package cn.com.qj.bff.service;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.EmptyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/** The query rule that every page query shares. */
public abstract class BaseService {
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /** Column names per table, read once from the table's metadata. */
    private final Map<String, List<String>> tableColumns = new ConcurrentHashMap<>();

    /**
     * Map keys that name a column of the table (camelCase) filter by equality, `…Qstart` by `>=`,
     * `…Qend` by `<=`, and with `fuzzy` true keys ending in `name` by `like`; values go to args.
     */
    protected String where(String table, Map<String, Object> param, List<Object> args) {
        // The query returns no rows, only metadata. The column list is cached per table, so a
        // column added later is seen only after a restart.
        List<String> columns = tableColumns.computeIfAbsent(table,
                name -> Arrays.asList(jdbcTemplate.queryForRowSet("select * from " + name + " where 1 = 0").getMetaData().getColumnNames()));
        // "1 = 1" lets every filter, and a caller's own extra condition, start with " and".
        StringBuilder sql = new StringBuilder(" where 1 = 1");
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            String operator = "=";
            if (key.endsWith("Qstart")) {
                operator = ">=";
            } else if (key.endsWith("Qend")) {
                operator = "<=";
            } else if (Boolean.TRUE.equals(param.get("fuzzy")) && key.toLowerCase().endsWith("name")) {
                operator = "like";
            }
            // For example, upointsClearAmountQstart becomes upointsClearAmount and then
            // UPOINTS_CLEAR_AMOUNT. This is compared case-sensitively with the metadata names.
            String column = key.replaceAll("(Qstart|Qend)$", "").replaceAll("([A-Z])", "_$1").toUpperCase();
            // Null or empty values add nothing, and so do keys with no column, such as rows, page,
            // order and fuzzy. Only names taken from the metadata reach the SQL text; values
            // always go through "?".
            if (EmptyUtil.isEmpty(entry.getValue()) || !columns.contains(column)) {
                continue;
            }
            sql.append(" and ").append(column).append(' ').append(operator).append(" ?");
            // A like value is wrapped as %value%, so it matches anywhere in the column.
            args.add("like".equals(operator) ? "%" + entry.getValue() + "%" : entry.getValue());
        }
        return sql.toString();
    }

    protected <T> SupQueryResult<T> queryPage(String table, Map<String, Object> param, Class<T> type, String idColumn) {
        return queryPage("select *", table, "", idColumn, param, type);
    }

    /** `order` true sorts by orderColumn, newest first; `startRow`/`rows` page the list; total counts every match. */
    protected <T> SupQueryResult<T> queryPage(String select, String table, String group, String orderColumn, Map<String, Object> param, Class<T> type) {
        List<Object> args = new ArrayList<>();
        String sql = select + " from " + table + where(table, param, args) + group;
        SupQueryResult<T> result = new SupQueryResult<>();
        // This is counted before order and limit are added, and as a subquery. Total is therefore
        // every match, or every group when group is set.
        result.setTotal(jdbcTemplate.queryForObject("select count(*) from (" + sql + ") t", Long.class, args.toArray()));
        // order must be Boolean TRUE for the sort to apply.
        if (Boolean.TRUE.equals(param.get("order"))) {
            sql += " order by " + orderColumn + " desc";
        }
        // limit and offset come last, so their two values follow the where args in placeholder
        // order. startRow defaults to 0.
        if (!EmptyUtil.isEmpty(param.get("rows"))) {
            sql += " limit ? offset ?";
            args.add(param.get("rows"));
            args.add(param.getOrDefault("startRow", 0));
        }
        result.setList(jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(type), args.toArray()));
        return result;
    }
}
