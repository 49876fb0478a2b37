/*
 * Pages um_userinfo rows into UmUserinfoReDomainBean through the shared queryPage, newest
 * userinfo_id first when order is set; fields without a matching column stay null.
 */
package cn.com.qj.bff.service.um;

import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.service.BaseService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserService extends BaseService {
    public SupQueryResult<UmUserinfoReDomainBean> queryUserinfoPage(Map<String, Object> param) {
        return queryPage("um_userinfo", param, UmUserinfoReDomainBean.class, "userinfo_id");
    }
}
