/*
 * Keeps an in-memory table of per-endpoint access settings for one application, built from
 * database rows, and serves list, page, update and lookup calls over those rows. On startup, run
 * calls execute, which in test or dev profiles syncs the generated API list into the table through
 * jdbcService.init, matching rows by appName, path and method; in other profiles it only loads
 * this application's existing rows. Each loaded row is turned by existApi into a D filled by
 * setApiDetail and stored under its method and path. update writes a row and then refreshes that
 * same cached D in place.
 */
package shz.api.server;

import com.alibaba.fastjson2.JSON;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.boot.CommandLineRunner;

import shz.api.server.entity.SysApi;
import shz.api.server.vo.QueryApiVo;
import shz.api.server.vo.UpdateApiVo;
import shz.core.AccessibleHelp;
import shz.core.FieldSetter;
import shz.core.Help;
import shz.core.TypeHelp;
import shz.core.id.IdInfo;
import shz.core.id.SFIdProducer;
import shz.core.model.PageInfo;
import shz.core.msg.ClientFailureMsg;
import shz.core.msg.ServerFailureMsg;
import shz.core.structure.RateLimiter;
import shz.jdbc.JdbcService;
import shz.jdbc.JdbcServiceWrapper;
import shz.spring.BeanContainer;
import shz.spring.api.ApiInfo;
import shz.spring.model.PageVo;

/**
 * 抽象api收集类
 *
 * @param <T> 数据表实体类
 * @param <D> api引用类
 */
public abstract class AbstractApiGather<T extends SysApi, D extends ApiDetail> implements CommandLineRunner {

    /**
     * Both classes are read from the subclass's declared type arguments, so a subclass must bind T
     * and D to concrete classes.
     */
    private final Class<T> tCls = TypeHelp.getParameterizedType(getClass(), AbstractApiGather.class, "T");

    private final Class<D> dCls = TypeHelp.getParameterizedType(getClass(), AbstractApiGather.class, "D");

    /**
     * Keyed by HTTP method then path; getApiDetail reads it and update changes its entries in
     * place.
     */
    private final ApiInfo<D> apiDetail = ApiInfo.of();

    protected final String appName;
    protected final JdbcService jdbcService;

    protected AbstractApiGather(String appName, JdbcServiceWrapper<?> serviceWrapper) {
        this.appName = appName;
        this.jdbcService = (JdbcService) serviceWrapper.getService();
    }

    protected AbstractApiGather(String appName, DataSource dataSource) {
        this.appName = appName;
        jdbcService = new JdbcService();
        jdbcService.setDataSource(dataSource);
        // This constructor and the next build their own JdbcService with an SFIdProducer so that
        // inserted rows receive ids.
        jdbcService.setIdProducer(new SFIdProducer(new IdInfo()));
    }

    protected AbstractApiGather(String appName, String driverClassName, String url, String username, String password) {
        this.appName = appName;
        jdbcService = new JdbcService();
        jdbcService.setDataSource(driverClassName, url, username, password);
        jdbcService.setIdProducer(new SFIdProducer(new IdInfo()));
    }

    public void run(String... args) {
        execute();
    }

    public final void execute() {
        BeanContainer.set(() -> {
            if (init()) {
                // Filled by the delete callback during the sync and handed to afterDelete only
                // after init returns.
                List<Long> deletedApiIds = new LinkedList<>();
                // Passes the generated entities, the id getter, a filter limiting the sync to rows
                // of this appName, existApi for rows to cache, a delete callback, and the key
                // columns.
                jdbcService.init(tCls, ApiInfo.generate(dto -> {
                    T sysApi = FieldSetter.create(dto, tCls);
                    sysApi.setAppName(appName);
                    // Request and response shapes are stored as JSON text.
                    sysApi.setReq(JSON.toJSONString(dto.getReqVo()));
                    sysApi.setRes(JSON.toJSONString(dto.getResVo()));
                    return sysApi;
                }), SysApi::getId, sysApi -> Help.equals(appName, sysApi.getAppName()), this::existApi,
                        sysApi -> deletedApiIds.add(sysApi.getId()), "appName", "path", "method");
                afterDelete(deletedApiIds);
            } else
                jdbcService.selectListByColumn(tCls, "appName", appName)
                        .forEach(this::existApi);
        });
    }

    /**
     * Only an exact match ignoring case enables the sync, so a null profile, "prod", or a list
     * such as "test,dev" returns false and execute just loads existing rows.
     */
    protected boolean init() {
        String active = BeanContainer.getProperty("spring.profiles.active");
        return "test".equalsIgnoreCase(active) || "dev".equalsIgnoreCase(active);
    }

    private void existApi(T sysApi) {
        D detail = AccessibleHelp.newInstance(dCls);
        setApiDetail(detail, sysApi);
        // A later put with the same method and path replaces the earlier detail.
        apiDetail.put(sysApi.getMethod(), sysApi.getPath(), detail);
    }

    protected void setApiDetail(D detail, T sysApi) {
        detail.setPermission(sysApi.getPermission());
        detail.setLogin(sysApi.getLogin());
        detail.setEnabled(sysApi.getEnabled());
        // With qpsLimit 50, an existing limiter is reused and set to 50 permits; a null, 0 or
        // negative limit removes the limiter.
        if (sysApi.getQpsLimit() != null && sysApi.getQpsLimit() > 0) {
            RateLimiter rateLimiter = detail.getRateLimiter();
            if (rateLimiter == null) {
                rateLimiter = new RateLimiter();
                detail.setRateLimiter(rateLimiter);
            }
            rateLimiter.setPermits(sysApi.getQpsLimit());
        } else
            detail.setRateLimiter(null);
        detail.setReusable(sysApi.getReusable());
        detail.setRepeatedLimit(sysApi.getRepeatedLimit());
        detail.setRecord(sysApi.getRecord());
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void afterDelete(List<Long> deletedApiIds) {
    }

    public final D getApiDetail(String method, String path) {
        return apiDetail.get(method, path);
    }

    public final List<T> list(QueryApiVo vo) {
        // appName is overwritten, so callers only see this application's rows.
        vo.setAppName(appName);
        return jdbcService.selectList(tCls, jdbcService.where(tCls, vo), null, jdbcService.orderBys(tCls, vo), null);
    }

    public final PageInfo<T> page(PageVo<QueryApiVo, T> pageVo) {
        QueryApiVo query = pageVo.getData();
        query.setAppName(appName);
        return jdbcService.page(pageVo.map(), tCls, jdbcService.where(tCls, query), null, jdbcService.orderBys(tCls, query), null);
    }

    public final void update(UpdateApiVo vo) {
        T oldEntity = jdbcService.selectById(tCls, vo.getId());
        ClientFailureMsg.requireNonNull(oldEntity, "接口不存在");
        // A row from another application and a row missing from the cache both yield null and the
        // same client error.
        D detail = Help.equals(appName, oldEntity.getAppName()) ? getApiDetail(oldEntity.getMethod(), oldEntity.getPath()) : null;
        ClientFailureMsg.requireNonNull(detail, "当前应用不存在该接口");
        int row = jdbcService.updateById(FieldSetter.create(vo, tCls));
        ServerFailureMsg.requireNon(jdbcService.fail(row), "更新接口失败");
        // The cache is refreshed only after the row update succeeds, from vo's fields copied onto
        // the old entity.
        setApiDetail(detail, FieldSetter.copy(vo, oldEntity));
    }

    public final List<T> dropDown() {
        QueryApiVo vo = new QueryApiVo();
        vo.setAppName(appName);
        vo.setPermission(Arrays.asList(1, Integer.MAX_VALUE));
        return jdbcService.selectList(tCls, jdbcService.where(tCls, vo), null, jdbcService.orderBys(tCls, vo), null);
    }

    public final List<T> selectByIds(Set<?> ids) {
        // Unlike list and page, this lookup applies no appName filter.
        return jdbcService.selectByIds(tCls, ids);
    }

}
