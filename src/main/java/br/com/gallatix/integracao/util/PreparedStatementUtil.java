/*
 * Static helpers that bind nullable wrapper and date values to PreparedStatement parameters. A
 * null value becomes setNull with the matching java.sql.Types code; otherwise the unboxed value,
 * or a converted JDBC date type, is bound.
 */
package br.com.gallatix.integracao.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class PreparedStatementUtil {
	
	/**
	 * Private constructor, since every member is static and the class is not meant to be
	 * instantiated.
	 */
	private PreparedStatementUtil(){
		super();
	}

	/**
	 * 
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setInteger(PreparedStatement ps, int parameterIndex, Integer value) throws SQLException {
		// The null check must come first, because setInt would unbox a null Integer and throw
		// NullPointerException; the same holds for every wrapper setter below.
		if (value == null) {
			ps.setNull(parameterIndex, Types.INTEGER);
		} else {
			ps.setInt(parameterIndex, value);
		}
	}
	
	/**
	 * 
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setLong(PreparedStatement ps, int parameterIndex, Long value) throws SQLException {
		if (value == null) {
			ps.setNull(parameterIndex, Types.BIGINT);
		} else {
			ps.setLong(parameterIndex, value);
		}
	}
	
	/**
	 * 
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setDouble(PreparedStatement ps, int parameterIndex, Double value) throws SQLException {
		if (value == null) {
			ps.setNull(parameterIndex, Types.DOUBLE);
		} else {
			ps.setDouble(parameterIndex, value);
		}
	}
	
	/**
	 * 
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setFloat(PreparedStatement ps, int parameterIndex, Float value) throws SQLException {
		if (value == null) {
			ps.setNull(parameterIndex, Types.FLOAT);
		} else {
			ps.setFloat(parameterIndex, value);
		}
	}
	
	/**
	 * 
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	public static void setShort(PreparedStatement ps, int parameterIndex, Short value) throws SQLException {
		if (value == null) {
			ps.setNull(parameterIndex, Types.SMALLINT);
		} else {
			ps.setShort(parameterIndex, value);
		}
	}
	
	/**
	 * 
	 * @param ps
	 * @param parameterIndex
	 * @param d
	 * @throws SQLException
	 */
	public static void setTimestamp(PreparedStatement ps, int parameterIndex, Date d) throws SQLException {
		if ( d == null ) {
			ps.setNull(parameterIndex, Types.TIMESTAMP);
			return;
		}
		
		// A Timestamp is passed through as is, so its nanosecond part survives; any other Date is
		// rebuilt from getTime(), keeping only milliseconds, e.g. a java.util.Date of 1500 ms
		// becomes a Timestamp of 1500 ms.
		if ( d instanceof Timestamp ) {
			ps.setTimestamp(parameterIndex, (Timestamp) d);
		} else {
			ps.setTimestamp(parameterIndex, new Timestamp(d.getTime()));
		}
	}
	
	/**
	 * 
	 * @param ps
	 * @param parameterIndex
	 * @param d
	 * @throws SQLException
	 */
	public static void setDate(PreparedStatement ps, int parameterIndex, Date d) throws SQLException {
		if ( d == null ) {
			ps.setNull(parameterIndex, Types.DATE);
			return;
		}
		
		// A java.sql.Date is bound unchanged; any other Date, including a Timestamp, is wrapped by
		// its millisecond value, so its time of day is carried along to the driver.
		if ( d instanceof java.sql.Date ) {
			ps.setDate(parameterIndex, (java.sql.Date) d);
		} else {
			ps.setDate(parameterIndex, new java.sql.Date(d.getTime()));
		}
	}
	
	/**
	 * 
	 * @param ps
	 * @param parameterIndex
	 * @param d
	 * @throws SQLException
	 */
	public static void setTime(PreparedStatement ps, int parameterIndex, Date d) throws SQLException {
		if ( d == null ) {
			ps.setNull(parameterIndex, Types.TIME);
			return;
		}
		
		// Same pattern as setDate: a java.sql.Time is bound unchanged, and any other Date is
		// wrapped through its getTime() milliseconds.
		if ( d instanceof Time ) {
			ps.setTime(parameterIndex, (Time) d);
		} else {
			ps.setTime(parameterIndex, new Time(d.getTime()));
		}
	}
	
}
