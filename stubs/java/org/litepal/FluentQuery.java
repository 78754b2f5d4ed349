/* Stand-in for LitePal's chained query (not served): where conditions, an order, then find or findFirst. */
package org.litepal;

import org.litepal.crud.Mapper;

import java.util.List;

/**
 * Lacks LitePal's select, limit, offset and count.
 */
public class FluentQuery {
    private final String[] conditions;
    private String order;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An ORDER BY clause, e.g. "name asc". */
    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Mapper.query(modelClass, conditions, order, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Mapper.query(modelClass, conditions, order, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
