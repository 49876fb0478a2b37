/*
 * One user's code, channel name and company short name, with a points amount and a list of member
 * limits.
 */
package cn.com.qj.bff.domain.um;

import cn.com.qj.bff.domain.reb.RebMemjobListReDomain;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class UmUserinfoReDomainBean {
    private String userinfoCode;
    private String userinfoChannelname;
    private String companyShortname;
    private BigDecimal userUpoints;
    private List<RebMemjobListReDomain> rebMemjobListReDomains;
}
