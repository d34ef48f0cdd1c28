// Stand-in for the maker's server framework, which can't be had: only what this project calls.
package com.pelviren.work;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 메모리 위의 행 집합. 숫자 필드는 Double, 문자 필드는 String 을 담는다.
 */
public class XRowSet {

	private final XField[] fields;

	private final List<Object[]> rows = new ArrayList<Object[]>();

	private int rowIndex = -1;

	public XRowSet(XField[] fields) {
		this.fields = fields;
	}

	public int getFieldCount() {
		return fields.length;
	}

	/** 해당 행으로 이동, 마지막 행 뒤면 false */
	public boolean setRowIndex(int index) {
		if (index >= rows.size()) {
			return false;
		}
		rowIndex = index;
		return true;
	}

	public void beforeFirst() {
		rowIndex = -1;
	}

	public boolean next() {
		return setRowIndex(rowIndex + 1);
	}

	/** 새 행을 끝에 더하고 현재 행으로 한다: 숫자 0, 문자 "" */
	public void insertRow() {
		Object[] row = new Object[fields.length];
		for (int f = 0; f < fields.length; f++) {
			row[f] = fields[f].type == Types.VARCHAR ? (Object) "" : (Object) 0d;
		}
		rows.add(row);
		rowIndex = rows.size() - 1;
	}

	public void deleteRows() {
		rows.clear();
		rowIndex = -1;
	}

	/** 필드 값이 value 인 첫 행으로 이동 */
	public boolean isFindRow(String name, String value) {
		int f = fieldIndex(name);
		for (int r = 0; r < rows.size(); r++) {
			if (value.equals(rows.get(r)[f])) {
				rowIndex = r;
				return true;
			}
		}
		return false;
	}

	/** @param f 0부터 세는 필드 순번 */
	public double getDouble(int f) {
		return ((Double) rows.get(rowIndex)[f]).doubleValue();
	}

	public double getDouble(String name) {
		return getDouble(fieldIndex(name));
	}

	public String getString(String name) {
		return (String) rows.get(rowIndex)[fieldIndex(name)];
	}

	public void setDouble(String name, double value) {
		rows.get(rowIndex)[fieldIndex(name)] = value;
	}

	public void addDouble(String name, double value) {
		setDouble(name, getDouble(name) + value);
	}

	public void setString(String name, String value) {
		rows.get(rowIndex)[fieldIndex(name)] = value;
	}

	private int fieldIndex(String name) {
		for (int f = 0; f < fields.length; f++) {
			if (fields[f].name.equalsIgnoreCase(name)) {
				return f;
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

}
