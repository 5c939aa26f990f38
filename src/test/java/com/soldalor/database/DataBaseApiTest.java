/*
 * Drives each database method over HTTP through TestServer.db and checks the Response JSON it
 * answers. call requires HTTP 200 even for failures, since errors are reported in the code field,
 * and ok additionally requires code 0. newTable gives each test its own freshly named database, so
 * no test sees another's rows. Most tests share the same four rows: ids 1, 2 and 4 have age 20, id
 * 3 has age 30, and the names run a to d. The last test calls DataBaseHandler directly with proxy
 * request and response objects to see a caller from another machine refused.
 */
package com.soldalor.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.handler.DataBaseHandler;
import com.soldalor.server.TestServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.junit.jupiter.api.Test;

/**
 * Every /sdk/database method through SDKServer's handlers on a loopback port.
 */
class DataBaseApiTest {

    /**
     * Added to the nanoTime in database names so that two names made in the same nanosecond still
     * differ.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static JSONObject call(String method, String body) {
        TestServer.Reply reply = TestServer.db(method, body);
        // The body is the assertion message, so an unexpected status shows what the server wrote.
        assertEquals(200, reply.status(), reply.body());
        return reply.json();
    }

    private static JSONObject ok(String method, String body) {
        JSONObject json = call(method, body);
        // Code 0 marks success; the whole JSON is printed when it is anything else.
        assertEquals(0, json.getIntValue("code"), json.toJSONString());
        return json;
    }

    /** A new database holding table t(id integer, name text, age integer) with four rows. */
    private static String newTable() {
        // For example db123456789_1; the counter part keeps names unique within one run.
        String db = "db" + System.nanoTime() + "_" + COUNTER.incrementAndGet();
        ok("createDataBase", "{\"dbName\":\"" + db + "\"}");
        ok("createTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"columns\":{\"id\":\"integer\",\"name\":\"text\",\"age\":\"integer\"}}");
        // insertData answers the number of rows inserted, 1 here, and insertBatchData answers 3
        // for its three rows.
        assertEquals(1, ok("insertData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"data\":{\"id\":1,\"name\":\"a\",\"age\":20}}").getIntValue("data"));
        assertEquals(3, ok("insertBatchData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"data\":["
                + "{\"id\":2,\"name\":\"b\",\"age\":20},{\"id\":3,\"name\":\"c\",\"age\":30},{\"id\":4,\"name\":\"d\",\"age\":20}]}").getIntValue("data"));
        return db;
    }

    private static JSONArray ids(String db, String conditions, String logic) {
        // Conditions and logic are pasted in as raw JSON text, so callers pass an array such as
        // [{"age":20}] and a word such as and.
        JSONObject json = ok("selectAllData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":" + conditions + ",\"logic\":\"" + logic + "\"}");
        JSONArray rows = json.getJSONArray("data");
        // The row field must equal the number of rows actually returned.
        assertEquals(rows.size(), json.getIntValue("row"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.getJSONObject(i).getIntValue("id"));
        }
        // No order is asked for, so the ids are sorted before being compared with fixed arrays
        // such as [1,2,4].
        ids.sort(null);
        return ids;
    }

    @Test
    void createConnectAndDeleteDataBases() {
        String db = "life" + System.nanoTime();
        ok("createDataBase", "{\"dbName\":\"" + db + "\"}");
        // The second database is created with encrypt set to the string "false"; connectDataBase
        // must open both kinds.
        ok("createDataBase", "{\"dbName\":\"" + db + "plain\",\"encrypt\":\"false\"}");
        ok("connectDataBase", "{\"dbName\":\"" + db + "\"}");
        ok("connectDataBase", "{\"dbName\":\"" + db + "plain\"}");
        ok("deleteDataBase", "{\"dbName\":\"" + db + "plain\"}");
        // call is used because the code is no longer 0: connecting to the deleted database answers
        // 1011.
        assertEquals(1011, call("connectDataBase", "{\"dbName\":\"" + db + "plain\"}").getIntValue("code"));
    }

    @Test
    void nameWithAPathReachesNoFileOutsideTheDatabaseFolder() throws Exception {
        // A real file x.db is created in a new subfolder of the database folder under the user's
        // home.
        Path sub = Files.createDirectories(Path.of(System.getProperty("user.home"), "meishisdk", "database", "sub" + System.nanoTime()));
        Path file = Files.createFile(sub.resolve("x.db"));
        // The name joins the subfolder and x with a slash, matching the file just created.
        String name = "{\"dbName\":\"" + sub.getFileName() + "/x\"}";
        // Both connect and delete refuse this name with 1011, and the file must still exist
        // afterwards, so nothing was removed.
        assertEquals(1011, call("connectDataBase", name).getIntValue("code"));
        assertEquals(1011, call("deleteDataBase", name).getIntValue("code"));
        assertTrue(Files.exists(file));
    }

    @Test
    void createViewModifyAndDeleteTable() {
        String db = newTable();
        JSONObject view = ok("viewTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\"}");
        // viewTable answers row 1 and a map from each column name to its type, reported in upper
        // case as INTEGER and TEXT.
        assertEquals(1, view.getIntValue("row"));
        assertEquals("INTEGER", view.getJSONObject("data").getString("id"));
        assertEquals("TEXT", view.getJSONObject("data").getString("name"));
        assertEquals(3, view.getJSONObject("data").size());

        // Two added columns make 3 + 2 = 5, and the declared real comes back as REAL.
        ok("modifyTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"columns\":{\"email\":\"text\",\"score\":\"real\"}}");
        JSONObject columns = ok("viewTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\"}").getJSONObject("data");
        assertEquals(5, columns.size());
        assertEquals("REAL", columns.getString("score"));

        ok("deleteTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\"}");
        // Once the table is deleted, viewing it answers 1013.
        assertEquals(1013, call("viewTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\"}").getIntValue("code"));
    }

    @Test
    void selectFirstOrAllMatches() {
        String db = newTable();
        // selectData returns a single row, one of ids 1, 2 and 4; only its age is checked, not
        // which row it is.
        JSONObject first = ok("selectData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":[{\"age\":20}],\"logic\":\"and\"}");
        assertEquals(1, first.getIntValue("row"));
        assertEquals(20, first.getJSONArray("data").getJSONObject(0).getIntValue("age"));

        // age 20 matches ids 1, 2 and 4; no conditions match all four rows; a or c gives 1 and 3;
        // b and age 20 gives only 2.
        assertEquals(JSONArray.parseArray("[1,2,4]"), ids(db, "[{\"age\":20}]", "and"));
        assertEquals(JSONArray.parseArray("[1,2,3,4]"), ids(db, "[]", "and"));
        assertEquals(JSONArray.parseArray("[1,3]"), ids(db, "[{\"name\":\"a\"},{\"name\":\"c\"}]", "or"));
        assertEquals(JSONArray.parseArray("[2]"), ids(db, "[{\"name\":\"b\"},{\"age\":20}]", "and"));
    }

    @Test
    void updateOneOrAllMatches() {
        String db = newTable();
        // updateData changes only one of the three age-20 rows, so exactly one row is then named
        // x.
        assertEquals(1, ok("updateData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":[{\"age\":20}],\"logic\":\"and\",\"data\":{\"name\":\"x\"}}").getIntValue("data"));
        assertEquals(1, ids(db, "[{\"name\":\"x\"}]", "and").size());

        // updateAllData changes all three age-20 rows, including the one already named x, so ids
        // 1, 2 and 4 end up named y.
        assertEquals(3, ok("updateAllData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":[{\"age\":20}],\"logic\":\"and\",\"data\":{\"name\":\"y\"}}").getIntValue("data"));
        assertEquals(JSONArray.parseArray("[1,2,4]"), ids(db, "[{\"name\":\"y\"}]", "and"));
    }

    @Test
    void deleteOneOrAllMatches() {
        String db = newTable();
        // deleteData removes one of the three age-20 rows, leaving two; deleteAllData then removes
        // those two, so only id 3 remains.
        assertEquals(1, ok("deleteData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":[{\"age\":20}],\"logic\":\"and\"}").getIntValue("data"));
        assertEquals(2, ids(db, "[{\"age\":20}]", "and").size());

        assertEquals(2, ok("deleteAllData", "{\"dbName\":\"" + db + "\",\"tableName\":\"t\",\"conditions\":[{\"age\":20}],\"logic\":\"and\"}").getIntValue("data"));
        assertEquals(JSONArray.parseArray("[3]"), ids(db, "[]", "and"));
    }

    @Test
    void executeSqlAndBatchSql() {
        String db = newTable();
        // A select answers its rows in data and their count in row: three rows have age 20.
        JSONObject select = ok("executeSql", "{\"dbName\":\"" + db + "\",\"sql\":\"select id from t where age=20\"}");
        assertEquals(3, select.getIntValue("row"));
        assertEquals(3, select.getJSONArray("data").size());
        // An update answers the changed row count in data: all three age-20 rows.
        assertEquals(3, ok("executeSql", "{\"dbName\":\"" + db + "\",\"sql\":\"update t set age=21 where age=20\"}").getIntValue("data"));

        // The batch answers one entry per statement, keyed result0, result1 in order: 1 for the
        // insert, then the select over 4 + 1 = 5 rows.
        JSONObject batch = ok("executeBatchSql", "{\"dbName\":\"" + db + "\",\"sqlList\":[\"insert into t(id) values (5)\",\"select id from t\"]}").getJSONObject("data");
        assertEquals(1, batch.getIntValue("result0"));
        assertEquals(5, batch.getJSONArray("result1").size());
    }

    @Test
    void failuresAnswerAsResponseJson() {
        String db = newTable();
        String t = "\"dbName\":\"" + db + "\",\"tableName\":\"t\"";
        // Each case holds a method, a request body and the enum entry whose code and description
        // must both come back. An update with empty conditions is refused, while a select with
        // empty conditions matches every row. A body that is not JSON gives the JSON parse error,
        // and an unknown method gives the not-found entry, still with status 200.
        Object[][] cases = {
                {"connectDataBase", "{\"dbName\":\" \"}", LocalErrorCodeEnum.PARAMETER_DBNAME_NULL_ERROR},
                {"selectData", "{\"dbName\":\"none" + db + "\",\"tableName\":\"t\",\"conditions\":[],\"logic\":\"and\"}", LocalErrorCodeEnum.DB_NOT_FOUND_ERROR},
                {"createDataBase", "{\"dbName\":\"" + db + "\"}", LocalErrorCodeEnum.DB_EXIST_ERROR},
                {"insertData", "{\"dbName\":\"" + db + "\",\"data\":{\"id\":9}}", LocalErrorCodeEnum.PARAMETER_TABLENAME_NULL_ERROR},
                {"updateData", "{" + t + ",\"conditions\":[],\"logic\":\"and\",\"data\":{\"id\":9}}", LocalErrorCodeEnum.PARAMETER_CONDITION_NULL_ERROR},
                {"deleteData", "{" + t + ",\"conditions\":[{\"id\":1}]}", LocalErrorCodeEnum.PARAMETER_LOGIC_NULL_ERROR},
                {"selectAllData", "{" + t + ",\"conditions\":[],\"logic\":\"xor\"}", LocalErrorCodeEnum.PARAMETER_LOGIC_ILLEGAL_ERROR},
                {"createTable", "{\"dbName\":\"" + db + "\",\"tableName\":\"u\",\"columns\":{}}", LocalErrorCodeEnum.PARAMETER_COLUMN_NULL_ERROR},
                {"insertBatchData", "{" + t + ",\"data\":[]}", LocalErrorCodeEnum.PARAMETER_DATA_NULL_ERROR},
                {"executeSql", "not json", LocalErrorCodeEnum.JSON_PARSE_ERROR},
                {"whatever", "{}", LocalErrorCodeEnum.HTTP_NOT_FOUND_ERROR},
        };
        for (Object[] c : cases) {
            JSONObject json = call((String) c[0], (String) c[1]);
            LocalErrorCodeEnum expected = (LocalErrorCodeEnum) c[2];
            assertEquals(expected.getErrorCode(), json.getIntValue("code"), c[0] + " " + c[1]);
            assertEquals(expected.getErrorDesc(), json.getString("msg"), c[0] + " " + c[1]);
        }

        // A SQL error answers the DB_ERROR code, but its message is the database's own text, not
        // the enum description.
        JSONObject sqlError = call("executeSql", "{\"dbName\":\"" + db + "\",\"sql\":\"select * from missing\"}");
        assertEquals(LocalErrorCodeEnum.DB_ERROR.getErrorCode(), sqlError.getIntValue("code"));
        assertTrue(sqlError.getString("msg").contains("no such table: missing"), sqlError.getString("msg"));
    }

    @Test
    void callerOffThisMachineIsRefused() throws Exception {
        // The proxy request answers getRemoteAddr with an address outside this machine and null
        // for every other call.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getRemoteAddr") ? "203.0.113.9" : null);
        // A one-element array lets the lambda record the status it is given.
        int[] status = {0};
        StringWriter written = new StringWriter();
        PrintWriter writer = new PrintWriter(written);
        // The proxy response records the status passed to setStatus and hands out the local writer
        // for getWriter, so anything written can be checked.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setStatus")) {
                        status[0] = (Integer) args[0];
                    }
                    return method.getName().equals("getWriter") ? writer : null;
                });
        // A bare Jetty Request, used only to read back the handled flag.
        Request baseRequest = new Request(null, null);

        new DataBaseHandler().handle("/createDataBase", baseRequest, request, response);

        writer.flush();
        // The refusal is status 403 with an empty body, and the request is marked handled.
        assertEquals(403, status[0]);
        assertEquals("", written.toString());
        assertTrue(baseRequest.isHandled());
    }
}
