/*
 * One goods line of a clear record, tied to it through upointsClearCode and read from
 * reb_upoints_cleargoods.
 */
package cn.com.qj.bff.domain.reb;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class RebUpointsCleargoodsReDomain {
    private String upointsClearCode;
    private String goodsCode;
    private String goodsName;
    private BigDecimal goodsNum;
}
