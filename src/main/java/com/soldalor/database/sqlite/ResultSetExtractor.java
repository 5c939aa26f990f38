/*
 * Callback that turns an open JDBC result set into a value.
 */
package com.soldalor.database.sqlite;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetExtractor<T> {

  T extractData(ResultSet rs) throws SQLException;

}
