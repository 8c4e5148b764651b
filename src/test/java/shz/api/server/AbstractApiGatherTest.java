/*
 * Integration tests for the demo gather against the database left by its startup sync. Every test
 * shares that database and the gather, and nothing is rolled back. The expectations assume demo
 * owns GET /hello and POST /echo, another app owns GET /other, and id 2 is that other app's row.
 */
package shz.api.server;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import shz.DemoApplication;
import shz.api.server.entity.SysApi;
import shz.api.server.vo.*;
import shz.spring.model.PageVo;

@SpringBootTest
class AbstractApiGatherTest {
    @Autowired AbstractApiGather<SysApi, ApiDetail> gather;
    @Autowired JdbcTemplate jdbc;

    /**
     * Joins app name, method and path with || and sorts the rows, so the whole table compares as
     * one list.
     */
    List<String> rows() {
        return jdbc.queryForList("select app_name||method||path from sys_api order by 1", String.class);
    }

    long id(String path) {
        return jdbc.queryForObject("select id from sys_api where path=?", Long.class, path);
    }

    @Test
    void syncsOnStartup() {
        assertEquals(List.of("demoGET/hello", "demoPOST/echo", "otherGET/other"), rows());
        // afterDelete received only id 1, the single row the sync removed.
        assertEquals(List.of(1L), DemoApplication.deletedApiIds);
    }

    @Test
    void loadsWithoutInit() {
        List<String> before = rows();
        // Loader for app other that reuses the demo gather's jdbcService and skips init, so
        // execute only reads the table.
        var loader = new AbstractApiGather<SysApi, ApiDetail>("other", () -> gather.jdbcService) {
            protected boolean init() {
                return false;
            }
        };
        loader.execute();
        assertNotNull(loader.getApiDetail("GET", "/other"));
        assertNull(loader.getApiDetail("GET", "/hello"));
        // Only the other app's API is cached, and the table is left as it was.
        assertEquals(before, rows());
    }

    @Test
    void getsApiDetail() {
        assertNotNull(gather.getApiDetail("GET", "/hello"));
        assertNull(gather.getApiDetail("POST", "/hello"));
    }

    @Test
    void listsAndPagesThisAppOnly() {
        QueryApiVo vo = new QueryApiVo();
        vo.setAppName("other");
        List<SysApi> list = gather.list(vo);
        // The appName says other, yet the list holds demo's two paths.
        assertEquals(Set.of("/hello", "/echo"), Set.of(list.get(0).getPath(), list.get(1).getPath()));
        PageVo<QueryApiVo, SysApi> pageVo = new PageVo<>();
        pageVo.setPage(2);
        pageVo.setSize(1);
        vo.setAppName("other");
        pageVo.setData(vo);
        var page = gather.page(pageVo);
        assertEquals(2, page.getTotal());
        // Page 2 of size 1 is the list's second element, so page and list use the same order.
        assertEquals(list.subList(1, 2), page.getData());
    }

    @Test
    void updates() {
        UpdateApiVo vo = new UpdateApiVo();
        vo.setId(id("/echo"));
        vo.setLogin(true);
        vo.setQpsLimit(5);
        gather.update(vo);
        ApiDetail detail = gather.getApiDetail("POST", "/echo");
        assertEquals(5, detail.getRateLimiter().getPermits());
        vo.setLogin(null);
        vo.setQpsLimit(0);
        gather.update(vo);
        // detail was fetched before this update, so the cached object is changed in place, and a
        // qpsLimit of 0 removes its limiter.
        assertNull(detail.getRateLimiter());
        // A null login keeps the stored true.
        assertTrue(detail.getLogin());
        assertEquals(Map.of("LOGIN", true, "QPS_LIMIT", 0), jdbc.queryForMap("select login, qps_limit from sys_api where id=?", vo.getId()));
        vo.setId(-1L);
        assertEquals("接口不存在", assertThrows(RuntimeException.class, () -> gather.update(vo)).getMessage());
        vo.setId(2L);
        assertEquals("当前应用不存在该接口", assertThrows(RuntimeException.class, () -> gather.update(vo)).getMessage());
    }

    @Test
    void dropsDown() {
        jdbc.update("update sys_api set permission=1 where path='/hello'");
        assertEquals(List.of("/hello"), gather.dropDown().stream().map(SysApi::getPath).toList());
    }

    @Test
    void selectsByIds() {
        // Id 2 belongs to another app yet is returned, so selectByIds is not limited to this app,
        // unlike update.
        assertEquals(2, gather.selectByIds(Set.of(id("/hello"), 2L)).size());
    }
}
