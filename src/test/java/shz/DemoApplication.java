/*
 * Boots a demo web app with GET /hello and POST /echo, which returns its JSON body unchanged, and
 * a gather bean for app demo built on the DataSource. The gather's afterDelete hook stores the
 * deleted row ids in deletedApiIds so the tests can read them.
 */
package shz;

import java.util.*;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.*;
import shz.api.server.*;
import shz.api.server.entity.SysApi;

@SpringBootApplication
@RestController
public class DemoApplication {
    /**
     * Stays null if afterDelete is never called.
     */
    public static List<Long> deletedApiIds;

    public static void main(String[] args) {
        SpringApplication.run(DemoApplication.class, args);
    }

    @GetMapping("/hello")
    public String hello() {
        return "hello";
    }

    @PostMapping("/echo")
    public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
        return body;
    }

    @Bean
    public AbstractApiGather<SysApi, ApiDetail> apiGather(DataSource dataSource) {
        return new AbstractApiGather<>("demo", dataSource) {
            protected void afterDelete(List<Long> ids) {
                deletedApiIds = ids;
            }
        };
    }
}
