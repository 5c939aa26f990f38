/*
 * Builds SQLite statement text: the Builder collects a table name, column text, alias, data map,
 * condition maps, joining operator and row count, then build(op) assembles one statement for the
 * chosen SqlOperationType and wraps it in a Table whose getSql returns it. Plain variants inline
 * values as literals, with single quotes in strings doubled; the _PRE variants emit ? placeholders
 * in key iteration order, data keys first and condition keys after, so values must be bound in
 * that order. Row count DB_DATA_SINGLE limits UPDATE and DELETE to the first matching rowid
 * through a limit 1 subquery.
 */
package com.soldalor.core.vo;

import com.soldalor.core.constant.LocalConstants;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.ServiceException;
import com.soldalor.core.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Table {
    /**
     * SQL语句
     */
    private String sql;


    /**
     * sql操作类型
     */
    public enum SqlOperationType {

        /**
         * Each _PRE constant is the placeholder twin of its plain counterpart; INSERT_ALL and
         * RENAME read tableAliasName, while INFO and EXIST ask SQLite about the table itself.
         */
        CREATE, DROP, RENAME, ADD_COLUMN, INSERT_ALL, INSERT_PRE, INSERT, UPDATE, UPDATE_PRE, DELETE, DELETE_PRE, SELECT, SELECT_PRE, INFO, EXIST

    }

    /**
     * Only setTableName validates its input; every other setter stores its argument as given, and
     * the values are read only when build runs.
     */
    public static class Builder {

        private String tableName;

        private String tableColumns;

        private String tableAliasName;

        private Map<String, Object> data;

        /**
         * Each map contributes one key=value term per entry, and terms from all maps are joined by
         * logic; the default empty list means SELECT gets no where clause.
         */
        private List<LinkedHashMap> conditions = new ArrayList<>();

        /**
         * Inserted verbatim between consecutive terms, e.g. and or or; it is not checked here.
         */
        private String logic;

        /**
         * DB_DATA_MULTIPLE (1) lets UPDATE and DELETE touch every matching row; DB_DATA_SINGLE (0)
         * restricts them to one.
         */
        private int rowCount = LocalConstants.DB_DATA_MULTIPLE;

        /**
         * A blank name throws ServiceException with code 1022 at once, before build is ever
         * reached.
         */
        public Builder setTableName(String tableName) {
            if (StringUtil.isBlank(tableName)) {
                throw new ServiceException(LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR.getErrorCode());
            }
            this.tableName = tableName;
            return this;
        }

        public Builder setTableColumns(String tableColumns) {
            this.tableColumns = tableColumns;
            return this;
        }

        public Builder setTableAliasName(String tableAliasName) {
            this.tableAliasName = tableAliasName;
            return this;
        }

        public Builder setData(Map<String, Object> data) {
            this.data = data;
            return this;
        }

        public Builder setConditions(List<LinkedHashMap> conditions) {
            this.conditions = conditions;
            return this;
        }

        public Builder setLogic(String logic) {
            this.logic = logic;
            return this;
        }

        /**
         * The Integer is unboxed on assignment, so passing null throws NullPointerException here.
         */
        public Builder setRowCount(Integer rowCount) {
            this.rowCount = rowCount;
            return this;
        }


        /**
         * The counter i runs across all maps, so the operator appears only between terms. Example:
         * [{name:"O'Neil", age:3}] with logic and gives name='O''Neil' and age=3; a null value is
         * appended as the text null.
         */
        private String buildWhereSql() {
            StringBuilder conditionSql = new StringBuilder();
            int i = 0;
            for (Map<String, Object> hashMap : conditions) {
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    Object val = entry.getValue();
                    if (i > 0) {
                        conditionSql.append(" ").append(logic).append(" ");
                    }
                    if (val instanceof String) {
                        // single quotes are doubled so the value stays inside the literal
                        conditionSql.append(key).append("=").append("'").append(((String) val).replace("'", "''")).append("'");
                    } else {
                        conditionSql.append(key).append("=").append(val);
                    }
                    i++;
                }
            }
            return conditionSql.toString();
        }

        /**
         * Same shape as buildWhereSql but every value becomes ?; the example above gives name=?
         * and age=?, relying on LinkedHashMap insertion order for binding.
         */
        private String buildWherePreSql() {
            StringBuilder conditionSql = new StringBuilder();
            int i = 0;
            for (LinkedHashMap hashMap : conditions) {
                for (Object key : hashMap.keySet()) {
                    if (i > 0) {
                        conditionSql.append(" ").append(logic).append(" ");
                    }
                    conditionSql.append(key).append("=").append("?");
                    i++;
                }
            }
            return conditionSql.toString();
        }

        /**
         * Example: data {a:"x", b:2} gives a='x',b=2. An empty map leaves an empty string, so
         * charAt(-1) throws StringIndexOutOfBoundsException.
         */
        private String buildUpdateSql() {
            StringBuilder updateStrBuilder = new StringBuilder();
            for (Map.Entry entry : data.entrySet()) {
                updateStrBuilder.append(entry.getKey()).append("=");
                Object val = entry.getValue();
                if (val instanceof String) {
                    updateStrBuilder.append("'").append(((String) val).replace("'", "''")).append("'").append(",");

                } else {
                    updateStrBuilder.append(entry.getValue()).append(",");
                }
            }
            String updateSql = updateStrBuilder.toString();
            // Every pair is followed by a comma, so the final one is cut off here.
            if (updateSql.charAt(updateSql.length() - 1) == ',') {
                updateSql = updateSql.substring(0, updateSql.length() - 1);
            }
            return updateSql;
        }

        /**
         * Placeholder count equals data.size(), in the data map's key iteration order; a HashMap
         * gives its own order, not insertion order.
         */
        private String buildUpdatePreSql() {

            StringBuilder updateStrBuilder = new StringBuilder();
            for (Object key : data.keySet()) {
                updateStrBuilder.append(key).append("=").append("?").append(",");
            }
            String updateSql = updateStrBuilder.toString();
            if (updateSql.charAt(updateSql.length() - 1) == ',') {
                updateSql = updateSql.substring(0, updateSql.length() - 1);
            }
            return updateSql;
        }

        /**
         * Returns the column list and the value list as two strings built in the same loop, so
         * positions line up: {name:"a", n:1} gives ["name,n", "'a',1"].
         */
        private String[] buildInsertSql() {

            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (Map.Entry entry : data.entrySet()) {
                keys.append(entry.getKey()).append(",");
                Object val = entry.getValue();
                if (val instanceof String) {
                    values.append("'").append(((String) val).replace("'", "''")).append("'").append(",");
                } else {
                    values.append(entry.getValue()).append(",");
                }

            }
            String columns = keys.toString();
            if (columns.charAt(columns.length() - 1) == ',') {
                columns = columns.substring(0, columns.length() - 1);
            }
            String vals = values.toString();
            if (vals.charAt(vals.length() - 1) == ',') {
                vals = vals.substring(0, vals.length() - 1);
            }
            return new String[]{columns, vals};
        }

        /**
         * For data keys a and b this returns ["a,b", "?,?"]; values are bound in keySet order.
         */
        private String[] buildInsertPreSql() {
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (String key : data.keySet()) {
                keys.append(key).append(",");
                values.append("?").append(",");
            }
            String columns = keys.toString();
            if (columns.charAt(columns.length() - 1) == ',') {
                columns = columns.substring(0, columns.length() - 1);
            }
            String vals = values.toString();
            if (vals.charAt(vals.length() - 1) == ',') {
                vals = vals.substring(0, vals.length() - 1);
            }
            return new String[]{columns, vals};
        }

        /**
         * The rowid subquery picks at most one matching row, using SQLite's implicit row id; any
         * rowCount other than DB_DATA_SINGLE yields the empty string.
         */
        private String buildUniqueQuery() {
            StringBuilder stringBuilder = new StringBuilder();
            if (rowCount == LocalConstants.DB_DATA_SINGLE) {
                stringBuilder.append("rowid in (select rowid from ").append(tableName).append(" where ").append(buildWhereSql()).append(" limit 1)");
                return stringBuilder.toString();
            }
            return "";
        }

        /**
         * Placeholder form of buildUniqueQuery; its ? marks sit inside the subquery, after any set
         * placeholders.
         */
        private String buildUniquePreQuery() {
            StringBuilder stringBuilder = new StringBuilder();
            if (rowCount == LocalConstants.DB_DATA_SINGLE) {
                stringBuilder.append("rowid in (select rowid from ").append(tableName).append(" where ").append(buildWherePreSql()).append(" limit 1)");
                return stringBuilder.toString();
            }
            return "";
        }

        /**
         * Every current SqlOperationType has a case; the result is the text for that one case, and
         * a null operationType throws in the switch.
         */
        public Table build(SqlOperationType operationType) {
            StringBuilder sql = new StringBuilder();
            switch (operationType) {
                case SELECT:
                    // Example: table t with condition a=1 gives select * from t  where a=1, with a
                    // double space from the two appended spaces.
                    sql.append("select").append(" ").append("*").append(" ").append("from").append(" ").append(this.tableName);
                    String whereSql = buildWhereSql();
                    // The where clause is added only when at least one term exists, so an empty
                    // conditions list selects every row.
                    if (StringUtil.isNotBlank(whereSql)) {
                        sql.append(" ").append(" where ");
                        sql.append(whereSql);
                    }
                    break;
                case SELECT_PRE:
                    sql.append("select").append(" ").append("*").append(" ").append("from").append(" ").append(this.tableName);
                    String wherePreSql = buildWherePreSql();
                    if (StringUtil.isNotBlank(wherePreSql)) {
                        sql.append(" ").append(" where ");
                        sql.append(wherePreSql);
                    }
                    break;
                case DROP:
                    sql.append("drop").append(" ").append("table").append(" ").append(this.tableName);
                    break;
                case CREATE:
                    // tableColumns is definition text placed verbatim in parentheses: "id integer,
                    // name text" gives create table t(id integer, name text).
                    sql.append("create").append(" ").append("table").append(" ").append(this.tableName).append("(")
                            .append(this.tableColumns).append(")");
                    break;
                case EXIST:
                    // Counts sqlite_master rows of type table with this name, 1 if the table
                    // exists and 0 if not; the name is quoted with doubled single quotes, and a
                    // null name becomes the text null.
                    sql.append("select count(*) from sqlite_master where type='table' and name=").append("'")
                            .append(String.valueOf(this.tableName).replace("'", "''")).append("'");
                    break;
                // Unlike SELECT, where is appended unconditionally, so conditions are expected to
                // be non-empty. Example: {n:2} on t where id=5 gives update t set n=2 where id=5.
                case UPDATE:
                    sql.append("update").append(" ").append(this.tableName).append(" ").append("set").append(" ")
                            .append(this.buildUpdateSql()).append(" where ");
                    if (rowCount == LocalConstants.DB_DATA_MULTIPLE) {
                        sql.append(this.buildWhereSql());
                    } else {
                        sql.append(this.buildUniqueQuery());
                    }
                    break;
                // Placeholders come in order: set columns first, then condition keys, matching the
                // bind order.
                case UPDATE_PRE:
                    sql.append("update").append(" ").append(this.tableName).append(" ").append("set").append(" ")
                            .append(this.buildUpdatePreSql()).append(" where ");
                    if (rowCount == LocalConstants.DB_DATA_MULTIPLE) {
                        sql.append(this.buildWherePreSql());
                    } else {
                        sql.append(this.buildUniquePreQuery());
                    }
                    break;
                // With DB_DATA_SINGLE this becomes delete from t where rowid in (select rowid from
                // t where ... limit 1).
                case DELETE:
                    sql.append("delete").append(" ").append("from").append(" ").append(this.tableName).append(" where ");
                    if (rowCount == LocalConstants.DB_DATA_MULTIPLE) {
                        sql.append(this.buildWhereSql());
                    } else {
                        sql.append(this.buildUniqueQuery());
                    }
                    break;
                case DELETE_PRE:
                    sql.append("delete").append(" ").append("from").append(" ").append(this.tableName).append(" where ");
                    if (rowCount == LocalConstants.DB_DATA_MULTIPLE) {
                        sql.append(this.buildWherePreSql());
                    } else {
                        sql.append(this.buildUniquePreQuery());
                    }
                    break;
                // SELECT * with no column list copies rows from tableAliasName positionally, so
                // both tables need matching column order and count.
                case INSERT_ALL:
                    sql.append("INSERT INTO").append(" ").append(this.tableName).append(" ").append("SELECT * FROM")
                            .append(" ").append(this.tableAliasName);
                    break;
                // Example: {name:"a", n:1} gives INSERT INTO t (name,n) values ('a',1).
                case INSERT:
                    sql.append("INSERT INTO").append(" ").append(this.tableName).append(" ");
                    String[] strings = this.buildInsertSql();
                    sql.append("(").append(strings[0]).append(")").append(" values (")
                            .append(strings[1]).append(")");
                    break;
                case INSERT_PRE:
                    sql.append("INSERT INTO").append(" ").append(this.tableName).append(" ");
                    String[] string = this.buildInsertPreSql();
                    sql.append("(").append(string[0]).append(")").append(" values (")
                            .append(string[1]).append(")");
                    break;
                // tableAliasName is the new table name here.
                case RENAME:
                    sql.append("ALTER TABLE").append(" ").append(this.tableName).append(" ").append("RENAME TO")
                            .append(" ").append(this.tableAliasName);
                    break;
                case INFO:
                    sql.append("PRAGMA  table_info").append("(").append(this.tableName).append(")");
                    break;
                case ADD_COLUMN:
                    // tableColumns holds one column definition, such as age integer.
                    sql.append("ALTER TABLE").append(" ").append(this.tableName).append(" ").append("ADD COLUMN").append(" ").append(this.tableColumns);
                    break;
                default:
                    break;
            }
            // Table's constructor is private, so this call is the only way a Table is created.
            return new Table(sql.toString());
        }


    }

    private Table(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }


}
