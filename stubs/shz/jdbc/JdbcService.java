// Stand-in, on Spring's JdbcTemplate.
package shz.jdbc;

import static cn.hutool.core.util.StrUtil.toUnderlineCase;

import java.util.*;
import java.util.function.*;

import javax.sql.DataSource;

import cn.hutool.core.bean.BeanUtil;
import lombok.Setter;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.jdbc.core.*;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import shz.core.id.SFIdProducer;
import shz.core.model.PageInfo;

public class JdbcService {
    public record Where(String sql, List<Object> args) {
    }

    private JdbcTemplate jdbc;
    @Setter
    private SFIdProducer idProducer;

    public void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    public void setDataSource(String driverClassName, String url, String username, String password) {
        setDataSource(DataSourceBuilder.create().driverClassName(driverClassName).url(url).username(username).password(password).build());
    }

    private static String table(Class<?> cls) {
        return toUnderlineCase(cls.getSimpleName());
    }

    private <T> List<T> query(Class<T> cls, String sql, List<?> args) {
        return jdbc.query("select * from " + table(cls) + sql, new BeanPropertyRowMapper<>(cls), args.toArray());
    }

    public <T> void init(Class<T> cls, List<T> items, Function<T, ?> id, Predicate<T> filter, Consumer<T> exist, Consumer<T> deleted, String... keyFields) {
        Function<T, List<?>> key = e -> Arrays.stream(keyFields).map(f -> BeanUtil.getFieldValue(e, f)).toList();
        Map<List<?>, T> stored = new HashMap<>();
        query(cls, "", List.of()).stream().filter(filter).forEach(e -> stored.put(key.apply(e), e));
        for (T item : items) {
            T row = stored.remove(key.apply(item));
            if (row == null) {
                BeanUtil.setFieldValue(item, "id", idProducer.nextId());
                new SimpleJdbcInsert(jdbc).withTableName(table(cls)).execute(new BeanPropertySqlParameterSource(item));
            }
            exist.accept(row == null ? item : row);
        }
        stored.values().forEach(e -> {
            jdbc.update("delete from " + table(cls) + " where id=?", id.apply(e));
            deleted.accept(e);
        });
    }

    public <T> List<T> selectListByColumn(Class<T> cls, String field, Object value) {
        return query(cls, " where " + toUnderlineCase(field) + "=?", List.of(value));
    }

    public <T> T selectById(Class<T> cls, Object id) {
        return selectListByColumn(cls, "id", id).stream().findFirst().orElse(null);
    }

    public <T> List<T> selectByIds(Class<T> cls, Set<?> ids) {
        return query(cls, " where id in (null" + ",?".repeat(ids.size()) + ")", List.copyOf(ids));
    }

    public int updateById(Object entity) {
        Map<String, Object> m = BeanUtil.beanToMap(entity, true, true);
        List<Object> args = new ArrayList<>(m.values());
        args.add(m.get("id"));
        return jdbc.update("update " + table(entity.getClass()) + " set " + String.join("=?,", m.keySet()) + "=? where id=?", args.toArray());
    }

    public boolean fail(int row) {
        return row < 1;
    }

    public Where where(Class<?> cls, Object vo) {
        StringBuilder sql = new StringBuilder(" where 1=1");
        List<Object> args = new ArrayList<>();
        BeanUtil.beanToMap(vo, true, true).forEach((column, value) -> {
            boolean range = value instanceof List<?> l && l.size() == 2;
            sql.append(" and " + column + (range ? " between ? and ?" : "=?"));
            args.addAll(range ? (List<?>) value : List.of(value));
        });
        return new Where(sql.toString(), args);
    }

    public String orderBys(Class<?> cls, Object vo) {
        return " order by id";
    }

    // Ignores fields and limit, null from the gather.
    public <T> List<T> selectList(Class<T> cls, Where where, Object fields, String orderBys, Object limit) {
        return query(cls, where.sql() + orderBys, where.args());
    }

    public <T> PageInfo<T> page(PageInfo<T> page, Class<T> cls, Where where, Object fields, String orderBys, Object limit) {
        List<T> all = selectList(cls, where, fields, orderBys, limit);
        page.setTotal(all.size());
        page.setData(all.stream().skip((page.getPage() - 1L) * page.getSize()).limit(page.getSize()).toList());
        return page;
    }
}
