/*
 * Fields of one reb_upoints_clear row, which the service's insert and update write; upointsClearId
 * is the key updates match on.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebUpointsClearDomain {
    private Integer upointsClearId;
    private String upointsClearCode;
    private String memberBcode;
    private BigDecimal upointsClearAmount;
    private Integer dataState;
    private String tenantCode;
}
