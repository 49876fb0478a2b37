/*
 * A clear record plus its goods lines; row mapping leaves the list null, since no column matches
 * it.
 */
package cn.com.qj.bff.domain.reb;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RebUpointsClearReDomain extends RebUpointsClearDomain {
    private List<RebUpointsCleargoodsReDomain> cleargoodsReDomainList;
}
