// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.server;

import com.pelviren.work.XField;
import com.pelviren.work.XRowSet;
import com.pelviren.work.XString;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 넘겨받은 JDBC Connection 으로 SQL 을 실행한다.
 * 조회 결과는 스크롤되며 첫 행에 놓여 돌아온다.
 */
public class XDb {

	private final Connection connection;

	private final Map<String, String> tempTables = new LinkedHashMap<String, String>();

	private final StringBuilder addedSql = new StringBuilder();

	private Statement statement = null;

	private boolean statementKept = false;

	private ResultSet rs = null;

	private int rows = 0;

	public XDb(Connection connection) {
		this.connection = connection;
	}

	/** 파라미터를 쓰는 SQL 용 */
	public Connection getConnection() {
		return connection;
	}

	public ResultSet exeSql(String sql) throws SQLException {
		return exeSql(sql, false);
	}

	public ResultSet exeSql(XString sql) throws SQLException {
		return exeSql(sql.toString(), false);
	}

	/**
	 * @param keep true 면 뒤의 SQL 이 실행되어도 결과를 닫지 않는다
	 */
	public ResultSet exeSql(String sql, boolean keep) throws SQLException {
		for (Map.Entry<String, String> table : tempTables.entrySet()) {
			sql = sql.replace(table.getKey(), table.getValue());
		}
		if (statement != null && !statementKept) {
			statement.close();
		}
		statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statementKept = keep;
		if (statement.execute(sql)) {
			rs = statement.getResultSet();
			rs.last();
			rows = rs.getRow();
			rs.first();
		} else {
			rs = null;
			rows = statement.getUpdateCount();
		}
		return rs;
	}

	public XDb addSql(String sql) {
		addedSql.append(sql);
		return this;
	}

	/** addSql 로 모은 SQL 실행 */
	public ResultSet exeSql() throws SQLException {
		String sql = addedSql.toString();
		addedSql.setLength(0);
		return exeSql(sql);
	}

	/** 마지막 조회의 행 수, 또는 마지막 갱신의 처리 건수 */
	public int rows() {
		return rows;
	}

	public ResultSet getRs() {
		return rs;
	}

	/** 마지막 조회 결과를 XRowSet 으로 복사 */
	public XRowSet getRowSet() throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		XField[] fields = new XField[meta.getColumnCount()];
		for (int f = 0; f < fields.length; f++) {
			fields[f] = new XField(meta.getColumnLabel(f + 1), meta.getColumnType(f + 1), meta.getColumnDisplaySize(f + 1));
		}
		XRowSet rowSet = new XRowSet(fields);
		rs.beforeFirst();
		while (rs.next()) {
			rowSet.insertRow();
			for (int f = 0; f < fields.length; f++) {
				if (fields[f].type == Types.VARCHAR) {
					rowSet.setString(fields[f].name, rs.getString(f + 1));
				} else {
					rowSet.setDouble(fields[f].name, rs.getDouble(f + 1));
				}
			}
		}
		rs.first();
		return rowSet;
	}

	/**
	 * 이후 SQL 의 name 을 사용자별 임시 테이블 name + suffix 로 바꾼다.
	 * 호출하는 쪽은 모두 false 를 넘기며, 이 대역은 그 값을 쓰지 않는다.
	 */
	public void addTempTableReplace(String name, String suffix, boolean flag) {
		tempTables.put(name, name + suffix);
	}

}
