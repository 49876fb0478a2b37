/*
 * Pages reb_points rows through the shared queryPage, ordering by points_id newest first when the
 * order flag is set; only the member_code column finds a property to fill.
 */
package cn.com.qj.bff.service.reb;

import cn.com.qj.bff.domain.reb.RebPointsReDomain;
import cn.com.qj.bff.service.BaseService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RebPointsService extends BaseService {
    public SupQueryResult<RebPointsReDomain> queryPointsPage(Map<String, Object> param) {
        return queryPage("reb_points", param, RebPointsReDomain.class, "points_id");
    }
}
