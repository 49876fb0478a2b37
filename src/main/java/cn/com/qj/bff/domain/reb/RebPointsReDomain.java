package cn.com.qj.bff.domain.reb;

import lombok.Data;

/**
 * BeanPropertyRowMapper fills only member_code from reb_points rows and drops the other columns.
 */
@Data
public class RebPointsReDomain {
    /** The rebate rate. */
    private String memberCode;
}
