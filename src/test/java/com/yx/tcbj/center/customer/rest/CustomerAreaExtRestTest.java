/*
 * Runs the sales-area endpoints through MockMvc against the configured database, checking stored
 * areas with SQL and failures through the messages they carry. The sale-area and import tests
 * build area trees by name and read them back as name, level, parent and top. The import test
 * serves a generated xlsx from a local HTTP server, then reads the sheet of refused rows back with
 * EasyPoiExportUtil.
 */
package com.yx.tcbj.center.customer.rest;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.brasanor.yundt.cube.center.customer.api.dto.response.CustomerAreaImportDto;
import com.brasanor.yundt.cube.center.customer.biz.utils.EasyPoiExportUtil;
import com.jayway.jsonpath.JsonPath;
import com.sun.net.httpserver.HttpServer;
import com.yx.tcbj.center.customer.CustomerCenterApplication;
import com.yx.tcbj.center.shop.api.InMemorySellerExpandApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(classes = CustomerCenterApplication.class)
@AutoConfigureMockMvc
class CustomerAreaExtRestTest {

    private static final String URL = "/v1/customer-area-ext";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * In-memory seller API bean, read to see which area levels sale-area passed on for a seller.
     */
    @Autowired
    private InMemorySellerExpandApi sellerExpandApi;

    /**
     * Areas and bindings are emptied before each test, because nothing rolls back between tests.
     */
    @BeforeEach
    void clean() {
        jdbc.update("DELETE FROM customer_area");
        jdbc.update("DELETE FROM r_customer_region");
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body)).andExpect(status().isOk());
    }

    /**
     * Service errors come out of perform as exceptions; the most specific cause holds the
     * service's own message, which the tests compare exactly.
     */
    private String failure(MockHttpServletRequestBuilder request, String body) {
        Exception e = assertThrows(Exception.class, () -> mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body)));
        return NestedExceptionUtils.getMostSpecificCause(e).getMessage();
    }

    private List<String> areas(String columns) {
        return jdbc.queryForList("SELECT CONCAT_WS('|', " + columns + ") FROM customer_area ORDER BY code", String.class);
    }

    /**
     * Each area as name|level|parent's name (or parent code)|top area's name, by name.
     */
    private List<String> tree() {
        // A top area's parent code 0 names no area, so COALESCE shows the code itself, e.g.
        // A|0|0|A; the LEFT JOINs keep areas whose parent or top row is missing.
        return jdbc.queryForList("SELECT CONCAT_WS('|', a.name, a.level, COALESCE(p.name, a.parent_code), t.name) FROM customer_area a"
                + " LEFT JOIN customer_area p ON p.code = a.parent_code LEFT JOIN customer_area t ON t.id = a.top_id ORDER BY a.name", String.class);
    }

    /**
     * Areas named only, without code, all for seller 5 and the given organisation.
     */
    private static String path(long orgInfoId, String... names) {
        return Stream.of(names).map(name -> "{\"name\":\"" + name + "\",\"orgInfoId\":" + orgInfoId + ",\"sellerId\":5}")
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Test
    void addStoresANewCodeAndUpdatesAnExistingOne() throws Exception {
        send(post(URL), "{\"code\":\"A\",\"parentCode\":\"0\",\"name\":\"East\"}");
        // A new code is stored with extension 1; writing the same code again updates that row and
        // makes extension 2.
        assertEquals(List.of("A|East|1"), areas("code, name, extension"));
        send(post(URL), "{\"code\":\"A\",\"parentCode\":\"0\",\"name\":\"East 2\"}");
        assertEquals(List.of("A|East 2|2"), areas("code, name, extension"));

        // Each missing required field gives its own message, checked one at a time, and the table
        // stays unchanged.
        assertEquals("编码不能为空", failure(post(URL), "{\"parentCode\":\"0\",\"name\":\"N\"}"));
        assertEquals("父编码不能为空", failure(post(URL), "{\"code\":\"B\",\"name\":\"N\"}"));
        assertEquals("区域名称不能为空", failure(post(URL), "{\"code\":\"B\",\"parentCode\":\"0\"}"));
        assertEquals(List.of("A|East 2|2"), areas("code, name, extension"));
    }

    @Test
    void updateNeedsAnExistingCode() throws Exception {
        send(post(URL), "{\"code\":\"A\",\"parentCode\":\"0\",\"name\":\"East\"}");
        send(put(URL), "{\"code\":\"A\",\"parentCode\":\"0\",\"name\":\"East 2\"}");
        assertEquals(List.of("A|East 2|2"), areas("code, name, extension"));
        // Updating an unknown code is refused, and the message names the code after the colon.
        assertEquals("更新销售区域数据失败，该编码对应区域不存在:Z", failure(put(URL), "{\"code\":\"Z\",\"parentCode\":\"0\",\"name\":\"N\"}"));
    }

    @Test
    void areasByCustomerLeaveOutDeletedBindingsAndAreas() throws Exception {
        // Area B is removed (dr 1) and the binding 20–A is removed, so customer 10 keeps only East
        // and customer 20 only North.
        jdbc.update("INSERT INTO customer_area (id, code, name, dr) VALUES (1, 'A', 'East', 0), (2, 'B', 'West', 1), (3, 'C', 'North', 0)");
        jdbc.update("INSERT INTO r_customer_region (id, customer_id, region_code, dr) VALUES (1, 10, 'A', 0), (2, 10, 'B', 0), (3, 20, 'C', 0), (4, 20, 'A', 1)");
        send(post(URL + "/by-customer-ids"), "[10, 20]")
                .andExpect(jsonPath("$['10'][*].name", contains("East")))
                .andExpect(jsonPath("$['20'][*].name", contains("North")));
        // No ids gives an empty JSON object, not an error.
        send(post(URL + "/by-customer-ids"), "[]").andExpect(content().json("{}"));
    }

    @Test
    void saleAreaCreatesAPathAndMovesAnExistingAreaToTheTop() throws Exception {
        send(post(URL + "/sale-area"), path(7, "A", "A1", "A11"));
        // Each name is a child of the one before: levels 0, 1 and 2, parents 0, A and A1, all
        // under top A.
        List<String> created = List.of("A|0|0|A", "A1|1|A|A", "A11|2|A1|A");
        assertEquals(created, tree());
        // Sending an existing top area again changes nothing.
        send(post(URL + "/sale-area"), path(7, "A"));
        assertEquals(created, tree());

        // Sending A1 alone makes it a top area with parent 0; A11 follows it to level 1 with A1 as
        // its top, and A is untouched.
        send(post(URL + "/sale-area"), path(7, "A1"));
        assertEquals(List.of("A|0|0|A", "A1|0|0|A1", "A11|1|A1|A1"), tree());
        Map<String, String> levels = new HashMap<>();
        jdbc.query("SELECT code, level FROM customer_area", row -> {
            levels.put(row.getString(1), row.getString(2));
        });
        // Seller 5 must now hold every area as code mapped to level, matching the table after the
        // move.
        assertEquals(levels, sellerExpandApi.getSellerAreas(5L));

        assertEquals("必传参数为空", failure(post(URL + "/sale-area"), "[]"));
    }

    @Test
    void importCreatesTheMissingLevelsAndReportsTheRefusedRows() throws Exception {
        // Organisation 77 starts with the trees East>E1>E11 and West>W1.
        send(post(URL + "/sale-area"), path(77, "East", "E1", "E11"));
        send(post(URL + "/sale-area"), path(77, "West", "W1"));
        // Of nine data rows, the blank one is not counted, so total is 8. Four rows are refused:
        // X>Y, which has no first level; East>E1, because E1 exists and nothing lies below it;
        // East>E1>E11, which already exists in full; and East>W1>W11, because W1 already exists
        // under West. N1 is reused for N12 once the row before it has created N1.
        byte[] sheet = sheet(new String[][] {{"一级区域", "二级区域", "三级区域"}, {"East", "E2", null}, {null, "X", "Y"},
                {null, null, null}, {"East", "E1", null}, {"East", "E1", "E11"}, {"North", "N1", "N11"},
                {"North", "N1", "N12"}, {"North", "N2", null}, {"East", "W1", "W11"}});
        // Serves the sheet from a loopback server on a free port, so the import reads it over
        // HTTP.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/areas.xlsx", exchange -> {
            exchange.sendResponseHeaders(200, sheet.length);
            exchange.getResponseBody().write(sheet);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The organisation header selects the areas of organisation 77 created above.
            String body = mvc.perform(post(URL + "/import").param("url", base + "/areas.xlsx").header("yes-req-cus-b2b-organizationId", "77"))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            Map<String, Object> result = JsonPath.read(body, "$");
            // failFileUrl varies from run to run, so it is removed before the rest is compared.
            String failFileUrl = (String) result.remove("failFileUrl");
            // failReason joins the refusal messages with commas in row order.
            assertEquals(Map.of("total", 8, "successNum", 4, "failNum", 4, "failReason", "一级区域为空,二级区域已存在,三级区域已存在,二级区域已存在"), result);
            // E2, North, N1, N11, N12 and N2 are new; W11 is absent because its row was refused.
            assertEquals(List.of("E1|1|East|East", "E11|2|E1|East", "E2|1|East|East", "East|0|0|East",
                    "N1|1|North|North", "N11|2|N1|North", "N12|2|N1|North", "N2|1|North|North", "North|0|0|North",
                    "W1|1|West|West", "West|0|0|West"), tree());
            try (InputStream failFile = new URL(failFileUrl).openStream()) {
                // The refused-rows sheet has one title row and one header row; each row keeps its
                // cells and gets its reason in failMsg.
                List<CustomerAreaImportDto> failed = EasyPoiExportUtil.importExcel(failFile, 1, 1, CustomerAreaImportDto.class).getList();
                assertEquals(List.of("|X|Y|一级区域为空", "East|E1||二级区域已存在", "East|E1|E11|三级区域已存在", "East|W1|W11|二级区域已存在"), failed.stream()
                        .map(row -> Stream.of(row.getOneAreaName(), row.getTwoAreaName(), row.getThreeAreaName(), row.getFailMsg())
                                .map(cell -> cell == null ? "" : cell).collect(Collectors.joining("|")))
                        .collect(Collectors.toList()));
            }

            // A path that the server does not serve fails with the parse-failure prefix.
            String message = failure(post(URL + "/import").param("url", base + "/missing.xlsx").header("yes-req-cus-b2b-organizationId", "77"), "");
            assertTrue(message.startsWith("导入客户区域解析失败"), message);
            assertEquals("导入客户区域解析失败：不允许从该主机导入：localhost", failure(post(URL + "/import")
                    .param("url", "http://localhost:" + server.getAddress().getPort() + "/areas.xlsx").header("yes-req-cus-b2b-organizationId", "77"), ""));
        } finally {
            // The server is stopped even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }

    /**
     * Writes the rows as an xlsx with the first row as header; a null leaves its cell created but
     * empty.
     */
    private static byte[] sheet(String[][] rows) throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    Cell cell = row.createCell(c);
                    if (rows[r][c] != null) {
                        cell.setCellValue(rows[r][c]);
                    }
                }
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
