/*
 * Collects the parts of a SELECT through chained setters, and toSQL joins them in the order
 * SELECT, FROM, joins, WHERE (ANDed), ORDER BY; execute runs the result with the collected ?
 * values. setFrom must come first, because the short join, where and order-by setters read the
 * FROM table at call time. Values go into args in the order their clauses are added, which must
 * match the order of the ? placeholders.
 */
package com.dralatix.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SELECT on an event database. Values of where clauses go in as ? parameters.
 */
public class QMDatabaseQuery {

    public enum JOIN_TYPE {
        INNER_JOIN("INNER JOIN"), LEFT_JOIN("LEFT JOIN");

        private final String sql;

        JOIN_TYPE(String sql) {
            this.sql = sql;
        }
    }

    private final SQLiteDatabase database;
    /**
     * setSelect replaces this rather than adding to it; the default is "*".
     */
    private String[] select = {"*"};
    private boolean distinct;
    private String from;
    private final List<String> joins = new ArrayList<>();
    private final List<String> where = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    public QMDatabaseQuery(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Example: ("Sessions", "title") gives "Sessions.title".
     */
    public static String createParameter(String table, String column) {
        return table + "." + column;
    }

    public static String noCase(String expression) {
        return expression + " COLLATE NOCASE";
    }

    /**
     * The upper-cased first letter of the expression, as list headers group rows.
     */
    public static String indexLetter(String expression) {
        // For "name" it gives upper(substr(name,1,1)), so "anna" sorts and groups under "A".
        return "upper(substr(" + expression + ",1,1))";
    }

    public QMDatabaseQuery setSelect(String... columns) {
        select = columns;
        return this;
    }

    public QMDatabaseQuery addDistinct() {
        distinct = true;
        return this;
    }

    public QMDatabaseQuery setFrom(String table) {
        from = table;
        return this;
    }

    /**
     * Joins table on a column of the same name in the FROM table.
     */
    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String table, String column) {
        // Example: after setFrom("Sessions"), (INNER_JOIN, "Tracks", "trackId") adds INNER JOIN
        // Tracks ON Tracks.trackId = Sessions.trackId.
        return setJoinClause(type, table, column, from, column);
    }

    public QMDatabaseQuery setJoinClause(JOIN_TYPE type, String table, String column, String otherTable, String otherColumn) {
        joins.add(type.sql + " " + table + " ON " + table + "." + column + " = " + otherTable + "." + otherColumn);
        return this;
    }

    public QMDatabaseQuery setWhereClause(String column, String value) {
        return setWhereClause(from, column, value);
    }

    /**
     * Example: ("Speakers", "speakerId", "s1") adds Speakers.speakerId = ? with "s1" as its value.
     */
    public QMDatabaseQuery setWhereClause(String table, String column, String value) {
        where.add(table + "." + column + " = ?");
        args.add(value);
        return this;
    }

    /**
     * Adds clauses, as given, joined by OR into one condition.
     */
    public QMDatabaseQuery setWhereOr(String[] clauses) {
        where.add("(" + TextUtils.join(" OR ", clauses) + ")");
        return this;
    }

    /**
     * Adds clauses with ? placeholders, joined by OR into one condition, and their values in order.
     */
    public QMDatabaseQuery setWhereOr(String[] clauses, String... values) {
        // The values go after those of earlier clauses, so their count and order must match this
        // call's placeholders.
        setWhereOr(clauses);
        for (String value : values) {
            args.add(value);
        }
        return this;
    }

    public QMDatabaseQuery setOrderBy(String... columns) {
        for (String column : columns) {
            // Prefixes the FROM table as set at call time; setOrderByExact adds expressions
            // unprefixed, and setOrderByWithOverride names its own table.
            orderBy.add(from + "." + column);
        }
        return this;
    }

    public QMDatabaseQuery setOrderByExact(String[] expressions) {
        for (String expression : expressions) {
            orderBy.add(expression);
        }
        return this;
    }

    public QMDatabaseQuery setOrderByWithOverride(String column, String table) {
        orderBy.add(table + "." + column);
        return this;
    }

    private String toSQL() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (distinct) {
            sql.append("DISTINCT ");
        }
        // With joins, "*" keeps to the FROM table so that _id and the columns are that table's.
        sql.append(!joins.isEmpty() && select.length == 1 && "*".equals(select[0]) ? from + ".*" : TextUtils.join(", ", select));
        sql.append(" FROM ").append(from);
        for (String join : joins) {
            sql.append(' ').append(join);
        }
        // With no where clauses the query has no WHERE and returns every row of the FROM table and
        // its joins.
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", where));
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(TextUtils.join(", ", orderBy));
        }
        return sql.toString();
    }

    public Cursor execute() {
        // Runs on the database given at construction; the cursor belongs to the caller, who closes
        // it, as QMObject.values() does.
        return database.rawQuery(toSQL(), args.toArray(new String[0]));
    }
}
