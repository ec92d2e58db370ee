/*
 * Stand-in for xUtils 3's Selector (no registry serves xUtils 3): a query of one entity class with
 * a WHERE clause whose values are bound as parameters.
 */
package org.xutils.db;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

public final class Selector<T> {

    private final DbManager db;
    private final Class<T> entityType;
    private final WhereBuilder where = WhereBuilder.b();

    public Selector(DbManager db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector<T> and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public List<T> findAll() throws DbException {
        String clause = where.getClause();
        return db.query(entityType, clause.isEmpty() ? null : clause,
                clause.isEmpty() ? null : where.getArgs(), null, null);
    }

    public T findFirst() throws DbException {
        String clause = where.getClause();
        List<T> list = db.query(entityType, clause.isEmpty() ? null : clause,
                clause.isEmpty() ? null : where.getArgs(), null, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
