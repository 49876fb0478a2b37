/*
 * A member's name and code with a decimal limit, kept in a list on UmUserinfoReDomainBean.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebMemjobListReDomain {
    private String memberName;
    private BigDecimal memjobListLimit;
    private String memberMcode;
}
