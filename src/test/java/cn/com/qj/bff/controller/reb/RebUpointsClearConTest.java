/*
 * Boots the application on an in-memory H2 database and drives the upoints-clear endpoints with
 * GET requests through MockMvc, checking the JSON replies. clean() empties every table before each
 * test, and most tests seed records through save(), which writes one record with tenant T1 and
 * returns its id.
 */
package cn.com.qj.bff.controller.reb;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:test")
@AutoConfigureMockMvc
class RebUpointsClearConTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Removes every row from the five tables the tests use, so totals and the max(id) lookup see
     * only the current test's data.
     */
    @BeforeEach
    void clean() {
        for (String table : new String[] {"reb_upoints_clear", "reb_upoints_cleargoods", "um_userinfo", "sg_sendgoods", "reb_points"}) {
            jdbc.update("delete from " + table);
        }
    }

    /**
     * params are name/value pairs in turn; an odd count makes params[i + 1] run past the end of
     * the array.
     */
    private ResultActions call(String endpoint, String... params) throws Exception {
        var request = get("/web/reb/upointsClear/" + endpoint);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mvc.perform(request);
    }

    /**
     * The unknown JSON field is expected to be ignored rather than rejected, since success is
     * asserted. The new id is taken as the table's highest, which relies on each new row getting
     * the highest id so far.
     */
    private int save(String code, String member, String amount) throws Exception {
        call("saveUpointsClear.json", "tenantCode", "T1", "rebUpointsClearDomainStr",
                "{\"upointsClearCode\":\"" + code + "\",\"memberBcode\":\"" + member + "\",\"upointsClearAmount\":" + amount + ",\"dataState\":0,\"unknown\":1}")
                .andExpect(jsonPath("$.success").value(true));
        return jdbc.queryForObject("select max(upoints_clear_id) from reb_upoints_clear", Integer.class);
    }

    @Test
    void saveThenGet() throws Exception {
        int id = save("C1", "M1", "12.5");
        call("getUpointsClear.json", "upointsClearId", "" + id)
                .andExpect(jsonPath("$.upointsClearCode").value("C1"))
                .andExpect(jsonPath("$.upointsClearAmount").value(12.5))
                .andExpect(jsonPath("$.tenantCode").value("T1"));
    }

    @Test
    void updateThenDelete() throws Exception {
        int id = save("C1", "M1", "12.5");
        // Only id, member and amount are in the JSON; the test checks only that the member changed
        // to M2.
        call("updateUpointsClear.json", "tenantCode", "T1", "rebUpointsClearDomainStr", "{\"upointsClearId\":" + id + ",\"memberBcode\":\"M2\",\"upointsClearAmount\":3}")
                .andExpect(jsonPath("$.success").value(true));
        call("getUpointsClear.json", "upointsClearId", "" + id).andExpect(jsonPath("$.memberBcode").value("M2"));
        call("deleteUpointsClear.json", "upointsClearId", "" + id).andExpect(jsonPath("$.success").value(true));
        call("getUpointsClear.json", "upointsClearId", "" + id).andExpect(content().string(""));
        // The second delete finds no row, so the reply carries errorCode "error".
        call("deleteUpointsClear.json", "upointsClearId", "" + id).andExpect(jsonPath("$.errorCode").value("error"));
    }

    @Test
    void blankParameterAnswersError() throws Exception {
        // With no parameters, each write answers with errorCode "error" and the read answers with
        // an empty body.
        call("saveUpointsClear.json").andExpect(jsonPath("$.errorCode").value("error"));
        call("updateUpointsClear.json").andExpect(jsonPath("$.errorCode").value("error"));
        call("deleteUpointsClear.json").andExpect(jsonPath("$.errorCode").value("error"));
        call("updateUpointsClearState.json").andExpect(jsonPath("$.errorCode").value("error"));
        call("getUpointsClear.json").andExpect(content().string(""));
    }

    @Test
    void stateChangesOnlyFromOldState() throws Exception {
        int id = save("C1", "M1", "1");
        // save() stored dataState 0, so a change guarded by oldDataState 1 matches no row and
        // fails, while the same change guarded by 0 succeeds.
        call("updateUpointsClearState.json", "upointsClearId", "" + id, "dataState", "1", "oldDataState", "1")
                .andExpect(jsonPath("$.success").value(false));
        call("updateUpointsClearState.json", "upointsClearId", "" + id, "dataState", "1", "oldDataState", "0")
                .andExpect(jsonPath("$.success").value(true));
        call("getUpointsClear.json", "upointsClearId", "" + id).andExpect(jsonPath("$.dataState").value(1));
    }

    @Test
    void pageFiltersPagesAndCounts() throws Exception {
        save("C1", "M1", "1");
        save("C2", "M1", "5");
        save("C3", "M2", "9");
        // Of amounts 1, 5 and 9, only C2 and C3 lie within 2 to 9, so total is 2. rows 1 with page
        // 2 gives startRow 1, and C2 is expected there, which is second when ordered newest id
        // first (C3, C2).
        call("queryUpointsClearPage.json", "tenantCode", "T1", "upointsClearAmountQstart", "2", "upointsClearAmountQend", "9", "rows", "1", "page", "2")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.list[0].upointsClearCode").value("C2"));
        call("queryUpointsClearPage.json", "tenantCode", "T2").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void pageToStrAddsGoods() throws Exception {
        save("C1", "M1", "1");
        jdbc.update("insert into reb_upoints_cleargoods (upoints_clear_code, goods_code, goods_name, goods_num, tenant_code) values ('C1', 'G1', 'Wine', 6, 'T1')");
        call("queryUpointsClearPagetoStr.json", "tenantCode", "T1", "cleagoods", "true")
                .andExpect(jsonPath("$.list[0].cleargoodsReDomainList[0].goodsCode").value("G1"));
    }

    @Test
    void groupSumsPerMember() throws Exception {
        save("C1", "M1", "1");
        save("C2", "M1", "5");
        save("C3", "M2", "9");
        // M1 sums 1 + 5 = 6 and M2 has 9, so the count over groups is 2; M2 is listed first, as
        // with member_bcode descending, and M1 second with 6.0.
        call("queryUpointsClearPagetoGroup.json", "tenantCode", "T1")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.list[0].memberBcode").value("M2"))
                .andExpect(jsonPath("$.list[1].upointsClearAmount").value(6.0));
    }

    @Test
    void userPriceIsYearlyGoodsTimesRate() throws Exception {
        jdbc.update("insert into um_userinfo (userinfo_code, userinfo_channelname, company_shortname, userinfo_quality, tenant_code) values ('M1', 'east', 'Acme', 'dealer', 'T1'), ('M2', 'east', 'Acme Shop', 'shop', 'T1'), ('M3', 'east', 'Acme Two', 'dealer', 'T1'), ('M4', 'east', 'Other', 'dealer', 'T1')");
        LocalDateTime now = LocalDateTime.now();
        // other is another month of the current year, January or, when now is January, February,
        // so the two counted shipments fall in different months.
        LocalDateTime other = now.withMonth(now.getMonthValue() == 1 ? 2 : 1);
        jdbc.update("insert into sg_sendgoods (member_bcode, goods_num, data_state, gmt_create, tenant_code) values ('M1', 100, 9, ?, 'T1'), ('M1', 50, 9, ?, 'T1'), ('M1', 999, 1, ?, 'T1')", other, now, now);
        // Rates for channel east in member_code: 0.02 runs from yesterday to tomorrow and 0.5
        // starts tomorrow, so only 0.02 spans now.
        jdbc.update("insert into reb_points (channel_name, member_code, points_startdate, points_estartdate, tenant_code) values ('east', '0.02', ?, ?, 'T1'), ('east', '0.5', ?, ?, 'T1')",
                now.minusDays(1), now.plusDays(1), now.plusDays(1), now.plusDays(9));
        // Three company names contain cme, yet total is 2. M1's 3.0 equals (100 + 50) × 0.02: the
        // two data_state 9 shipments times the rate in force now, leaving out the 999 row and the
        // 0.5 rate. The other listed user has no shipments, so it shows 0.0 and no limit list.
        call("queryUserPricePage.json", "tenantCode", "T1", "companyShortname", "cme")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.list[1].userinfoCode").value("M1"))
                .andExpect(jsonPath("$.list[1].userUpoints").value(3.0))
                .andExpect(jsonPath("$.list[1].rebMemjobListReDomains", hasSize(2)))
                .andExpect(jsonPath("$.list[1].rebMemjobListReDomains[0].memjobListLimit").value(other.getMonthValue() == 1 ? 2.0 : 1.0))
                .andExpect(jsonPath("$.list[0].userUpoints").value(0.0))
                .andExpect(jsonPath("$.list[0].rebMemjobListReDomains").value(nullValue()));
    }
}
