/*
 * Checks the SQL text Table.Builder produces for update, delete, select and create, one operation
 * type at a time. The shared builder fixes table t, the conditions age then name parsed from JSON,
 * and the logic "or". The row count then chooses between touching one row, through a rowid
 * subquery with limit 1, and touching every match. Create takes the column list that
 * StringUtil.mapToString renders from an ordered map.
 */
package com.soldalor.core.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalor.core.constant.LocalConstants;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The SQL that the database jobs send, built from JSON as DataBaseApi and DataBaseBusinessProcess build it.
 */
class TableTest {

    /**
     * toMapCollections keeps array order, so the conditions always render as age=? before name=?,
     * joined by the logic word.
     */
    private static final List<LinkedHashMap> CONDITIONS = JSONUtil.toMapCollections("[{\"age\":20},{\"name\":\"b\"}]");

    private static Table.Builder builder(int rowCount) {
        return new Table.Builder().setTableName("t").setConditions(CONDITIONS).setLogic("or").setRowCount(rowCount);
    }

    @Test
    void updateAndDeleteTouchOneRowOrEveryMatch() {
        LinkedHashMap<String, Object> data = JSONUtil.toObjLinkedHashMap("{\"name\":\"x\",\"age\":1}");
        // Data keys keep their JSON order, name then age, hence "set name=?,age=?"; the single-row
        // count wraps the match in a rowid subquery limited to 1.
        assertEquals("update t set name=?,age=? where rowid in (select rowid from t where age=? or name=? limit 1)",
                builder(LocalConstants.DB_DATA_SINGLE).setData(data).build(Table.SqlOperationType.UPDATE_PRE).getSql());
        // The multiple-row count puts the conditions straight into the where clause.
        assertEquals("update t set name=?,age=? where age=? or name=?",
                builder(LocalConstants.DB_DATA_MULTIPLE).setData(data).build(Table.SqlOperationType.UPDATE_PRE).getSql());
        assertEquals("delete from t where rowid in (select rowid from t where age=? or name=? limit 1)",
                builder(LocalConstants.DB_DATA_SINGLE).build(Table.SqlOperationType.DELETE_PRE).getSql());
        assertEquals("delete from t where age=? or name=?",
                builder(LocalConstants.DB_DATA_MULTIPLE).build(Table.SqlOperationType.DELETE_PRE).getSql());
    }

    @Test
    void selectJoinsConditionsByLogicAndCreateListsColumnsInOrder() {
        // The two spaces before "where" are part of the text the builder produces.
        assertEquals("select * from t  where age=? or name=?",
                builder(LocalConstants.DB_DATA_MULTIPLE).build(Table.SqlOperationType.SELECT_PRE).getSql());
        // An empty condition list leaves out the where clause entirely.
        assertEquals("select * from t",
                new Table.Builder().setTableName("t").setConditions(List.of()).setLogic("and").build(Table.SqlOperationType.SELECT_PRE).getSql());

        // The ordered map renders as "id integer,name text,age integer", which goes inside the
        // parentheses unchanged.
        String columns = StringUtil.mapToString(JSONUtil.toObjLinkedHashMap("{\"id\":\"integer\",\"name\":\"text\",\"age\":\"integer\"}"));
        assertEquals("create table t(id integer,name text,age integer)",
                new Table.Builder().setTableName("t").setTableColumns(columns).build(Table.SqlOperationType.CREATE).getSql());
    }
}
