/*
 * Runs the relation endpoints end to end through MockMvc against the configured database, checking
 * JSON replies and the stored rows directly through JdbcTemplate. Each test starts from the same
 * customers, so values that relations derive from the customer table are known in advance: dealer
 * P1, brand B (reached through merchant_id 900), and stores C1 and C2. Nothing rolls back between
 * tests; the @BeforeEach reset is what isolates them.
 */
package com.brasanor.yundt.cube.center.customer.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.yx.tcbj.center.customer.CustomerCenterApplication;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(classes = CustomerCenterApplication.class)
@AutoConfigureMockMvc
class CustomerRelationRestTest {

    /**
     * Two children, C1 and C2, under dealer P1, all present in the customer table.
     */
    private static final String URL = "/v1/customer-relation";
    private static final String P1_BATCH = "[{\"parentThirdCode\":\"P1\",\"thirdCode\":\"C1\"},{\"parentThirdCode\":\"P1\",\"thirdCode\":\"C2\"}]";
    /**
     * A relation whose codes match no customer, so every value it holds is only what was sent.
     */
    private static final String X1_Y1 = "{\"parentThirdCode\":\"X1\",\"thirdCode\":\"Y1\",\"orgCode\":\"X1\",\"orgLevel\":\"3\","
            + "\"orgName\":\"Other\",\"thirdName\":\"Else\",\"brandCode\":\"BX\"}";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Brand B has org_info_id 900 and dealer P1 has merchant_id 900, which ties them together; L1
     * appears in no relation.
     */
    @BeforeEach
    void customers() {
        jdbc.update("DELETE FROM customer_relation");
        jdbc.update("DELETE FROM customer");
        jdbc.update("INSERT INTO customer (id, code, name, third_party_id, merchant_id, org_info_id) VALUES"
                + " (1, 'B', 'Brand B', 'B1', NULL, 900), (2, 'P', 'Dealer P', 'P1', 900, NULL),"
                + " (3, 'C1', 'Store C1', 'C1', NULL, NULL), (4, 'C2', 'Store C2', 'C2', NULL, NULL), (5, 'L', 'Loner', 'L1', NULL, NULL)");
    }

    /**
     * Also asserts HTTP 200; a service exception is not turned into an error status but is thrown
     * out of perform, which the remove test relies on.
     */
    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    /**
     * Returns the raw body, which for add is the new id as text.
     */
    private String add(String body) throws Exception {
        return send(post(URL), body).andReturn().getResponse().getContentAsString();
    }

    /**
     * CONCAT_WS skips NULL columns, so a row shows only its non-null values in column order, e.g.
     * Q9|sent; rows are ordered by third_code.
     */
    private List<String> rows(String columns) {
        return jdbc.queryForList("SELECT CONCAT_WS('|', " + columns + ") FROM customer_relation ORDER BY third_code", String.class);
    }

    @Test
    void addThenQueryById() throws Exception {
        String id = add(X1_Y1);
        send(get(URL + "/" + id), "").andExpect(jsonPath("$.thirdCode").value("Y1")).andExpect(jsonPath("$.orgName").value("Other"));
    }

    @Test
    void addBatchFillsFromCustomersAndReplacesTheParentsRows() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        String columns = "parent_third_code, org_code, org_name, parent_third_name, parent_code, brand_id, third_name, code, brand_name, brand_code";
        // org_code, org_name, parent_third_name and parent_code come from P1's customer row, code
        // and third_name from each child, and brand_id 900 leads to customer B through
        // org_info_id.
        assertEquals(List.of("P1|P1|Dealer P|Dealer P|P|900|Store C1|C1|Brand B|B", "P1|P1|Dealer P|Dealer P|P|900|Store C2|C2|Brand B|B"), rows(columns));

        // A second P1 batch holding only C1 drops C2; Q9 is no customer, so only the orgName that
        // was sent is stored.
        send(post(URL + "/batch"), "[{\"parentThirdCode\":\"P1\",\"thirdCode\":\"C1\"},{\"parentThirdCode\":\"Q9\",\"thirdCode\":\"Y1\",\"orgName\":\"sent\"}]");
        // An empty batch must leave the rows as they are.
        send(post(URL + "/batch"), "[]");
        assertEquals(List.of("P1|P1|Dealer P|Dealer P|P|900|Store C1|C1|Brand B|B", "Q9|sent"), rows(columns));
    }

    @Test
    void modifyChangesOnlyTheFieldsSent() throws Exception {
        String id = add(X1_Y1);
        // The body carries only id and orgLevel, so orgName must survive.
        send(put(URL), "{\"id\":" + id + ",\"orgLevel\":\"2\"}");
        send(get(URL + "/" + id), "").andExpect(jsonPath("$.orgLevel").value("2")).andExpect(jsonPath("$.orgName").value("Other"));
    }

    @Test
    void removeIsLogicalAndRollsBackOnABadId() throws Exception {
        String id1 = add(X1_Y1);
        String id2 = add(X1_Y1);
        // A bad id fails the whole call, and the next check shows that id1 is still live.
        assertThrows(Exception.class, () -> mvc.perform(delete(URL + "/" + id1 + ",x")));
        send(post(URL + "/list"), "{}").andExpect(jsonPath("$.length()").value(2));

        send(delete(URL + "/" + id1 + "," + id2), "");
        send(post(URL + "/list"), "{}").andExpect(jsonPath("$.length()").value(0));
        // A removed row no longer reads by id.
        send(get(URL + "/" + id1), "").andExpect(jsonPath("$.id").doesNotExist());
        // Both rows remain with dr 1, so removal is logical.
        assertEquals(List.of("Y1|1", "Y1|1"), rows("third_code, dr"));
    }

    @Test
    void removeByParentCodeDeletesForGood() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        add(X1_Y1);
        // Spring splits the comma-separated parameter into two codes; Z9 matches nothing and must
        // not fail.
        send(delete(URL + "/by-parent-code").param("codes", "P1,Z9"), "");
        // rows() reads every row regardless of dr, so the P1 rows are gone from the table.
        assertEquals(List.of("X1|Y1"), rows("parent_third_code, third_code"));
    }

    @Test
    void pageByFilter() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        add(X1_Y1);
        // P1 has two rows, so page 2 of size 1 holds one of them, and its parentOrgName is P1's
        // customer name.
        send(get(URL + "/page").param("filter", "{\"parentThirdCode\":\"P1\"}").param("pageNum", "2").param("pageSize", "1"), "")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.list.length()").value(1))
                .andExpect(jsonPath("$.list[0].parentOrgName").value("Dealer P"));
        // Without parameters all three rows count.
        send(get(URL + "/page"), "").andExpect(jsonPath("$.total").value(3));
    }

    @Test
    void pageByRequestNarrowsByEachFilter() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        add(X1_Y1);
        // Totals over P1>C1, P1>C2 and X1>Y1: brands B matches brand code B but not BX, and
        // orgName Deal matches the two Dealer P rows.
        Map<String, Integer> totals = Map.of("{}", 3, "{\"thirdPartyCodes\":[\"C1\"]}", 1, "{\"brands\":[\"B\"]}", 2,
                "{\"orgCodes\":[\"X1\"]}", 1, "{\"orgLevels\":[\"3\"]}", 1, "{\"dealerCodes\":[\"P1\"]}", 2,
                "{\"orgName\":\"Deal\"}", 2, "{\"dealerName\":\"C2\"}", 1);
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            send(post(URL + "/page"), total.getKey()).andExpect(jsonPath("$.total").value(total.getValue()));
        }
        // Three rows in pages of two leave one row on page 2.
        send(post(URL + "/page"), "{\"pageNum\":2,\"pageSize\":2}").andExpect(jsonPath("$.list.length()").value(1));
    }

    @Test
    void middleCustomerNeedsARelation() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        // C1 is a child, so smallCusId 3 returns C1 itself; customer 2 is a parent, so greatCusId
        // returns P1.
        send(get(URL + "/middle-customer").param("smallCusId", "3"), "").andExpect(jsonPath("$.thirdPartyId").value("C1"));
        send(get(URL + "/middle-customer").param("greatCusId", "2"), "").andExpect(jsonPath("$.thirdPartyId").value("P1"));
        // An unrelated customer, an unknown id, a child passed as greatCusId and no id at all each
        // give an empty body.
        for (String query : List.of("?smallCusId=5", "?smallCusId=99", "?greatCusId=3", "")) {
            send(get(URL + "/middle-customer" + query), "").andExpect(content().string(""));
        }
    }

    @Test
    void listMatchesTheExample() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        // P1 alone would give two rows; adding code C2 narrows them to one.
        send(post(URL + "/list"), "{\"parentThirdCode\":\"P1\",\"code\":\"C2\"}")
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].thirdName").value("Store C2"));
    }

    @Test
    void replenishBringsCustomerChangesIntoRelations() throws Exception {
        send(post(URL + "/batch"), "[{\"parentThirdCode\":\"P1\",\"thirdCode\":\"C1\"}]");
        // A single add fills nothing from customers, so this row holds only orgName Other, even
        // though C2 is a customer.
        add("{\"parentThirdCode\":\"X1\",\"thirdCode\":\"C2\",\"orgName\":\"Other\"}");
        // These customer changes reach relations only through replenish.
        jdbc.update("UPDATE customer SET name = 'Dealer P2', code = 'P2' WHERE id = 2");
        jdbc.update("UPDATE customer SET name = 'Store C2b', code = 'C2b' WHERE id = 4");
        String columns = "org_name, parent_third_name, parent_code, third_name, code";
        // An empty code list updates nothing.
        send(post(URL + "/replenish"), "[]");
        assertEquals(List.of("Dealer P|Dealer P|P|Store C1|C1", "Other"), rows(columns));

        // P1 matches as parent code, so its org name, parent name and parent code are re-read;
        // C1's values do not change.
        send(post(URL + "/replenish"), "[\"P1\"]");
        assertEquals(List.of("Dealer P2|Dealer P2|P2|Store C1|C1", "Other"), rows(columns));
        // C2 matches as child code, so its new name and code are written; Other stays because
        // parent X1 is no customer, and a null re-read value does not overwrite.
        send(post(URL + "/replenish"), "[\"C2\"]");
        assertEquals(List.of("Dealer P2|Dealer P2|P2|Store C1|C1", "Other|Store C2b|C2b"), rows(columns));
    }

    @Test
    void byCustomerFindsTheRelationOfTheChild() throws Exception {
        send(post(URL + "/batch"), P1_BATCH);
        // Customer 3 is C1, a child of P1; customer 2 is only a parent, so no relation is found.
        send(get(URL + "/customer/3"), "").andExpect(jsonPath("$.parentThirdCode").value("P1")).andExpect(jsonPath("$.thirdCode").value("C1"));
        send(get(URL + "/customer/2"), "").andExpect(content().string(""));
    }
}
