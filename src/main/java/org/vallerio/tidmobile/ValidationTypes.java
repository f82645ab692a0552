/*
 * Maps Java type names to the short type names defined here, and answers questions about the six
 * primitive names. The three maps are filled once in the static block and afterwards read only by
 * the three static methods. normalize translates a fully qualified class name, isSimple tests for
 * a primitive name, and getEmptyHolder returns a holder marked empty for that primitive.
 */
package org.vallerio.tidmobile;

import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.util.BooleanHolder;
import org.vallerio.tidmobile.util.DoubleHolder;
import org.vallerio.tidmobile.util.FloatHolder;
import org.vallerio.tidmobile.util.Holder;
import org.vallerio.tidmobile.util.IntHolder;
import org.vallerio.tidmobile.util.LongHolder;
import org.vallerio.tidmobile.util.ShortHolder;

public class ValidationTypes {
	
	public static final String INTEGER = "Integer"; 
	public static final String N_INTEGER = "int";
	public static final String LONG = "Long"; 
	public static final String N_LONG = "long";
	public static final String SHORT = "Short"; 
	public static final String N_SHORT = "short";
	public static final String DOUBLE = "Double"; 
	public static final String N_DOUBLE = "double";
	public static final String FLOAT = "Float"; 
	public static final String N_FLOAT = "float";
	public static final String BOOLEAN = "Boolean"; 
	public static final String N_BOOLEAN = "boolean";	
	public static final String DATE = "Date"; 
	public static final String SQL_DATE = "SQLDate";
	public static final String UTIL_DATE = "UtilDate";
	public static final String TIMESTAMP = "Timestamp";
	public static final String TIME = "Time";
	public static final String BIGINTEGER = "BigInteger";
	public static final String BIGDECIMAL = "BigDecimal";
	
	public static final String ARRAY = "Array";
	
	/**
	 * Maps Java class names to normalized type names
	 */
	private static Map NRM_TYPES_MAP = new HashMap();
	/**
	 * Primitive type names
	 */
	private  static Map SIMPLE_TYPES_MAP = new HashMap();
	/**
	 * Empty holders for the primitive type names
	 */
	private static Map NULL_SIMPLE_TYPES_MAP = new HashMap();
	static {
		NRM_TYPES_MAP.put("java.lang.Integer", INTEGER);
		NRM_TYPES_MAP.put("java.lang.Short", SHORT);
		NRM_TYPES_MAP.put("java.lang.Long",LONG);
		NRM_TYPES_MAP.put("java.lang.Float",FLOAT);
		NRM_TYPES_MAP.put("java.lang.Double",DOUBLE);
		NRM_TYPES_MAP.put("java.lang.Boolean",BOOLEAN);
		NRM_TYPES_MAP.put("java.util.Date",UTIL_DATE);
		NRM_TYPES_MAP.put("java.sql.Date", SQL_DATE);
		NRM_TYPES_MAP.put("java.sql.Time", TIME);
		NRM_TYPES_MAP.put("java.sql.Timestamp", TIMESTAMP);
		NRM_TYPES_MAP.put("java.math.BigInteger", BIGINTEGER);
		NRM_TYPES_MAP.put("java.math.BigDecimal", BIGDECIMAL);
		NRM_TYPES_MAP.put("java.util.ArrayList",ARRAY);
		NRM_TYPES_MAP.put("java.util.List",ARRAY);
		
		SIMPLE_TYPES_MAP.put("boolean", Boolean.TRUE);
		SIMPLE_TYPES_MAP.put("int", Boolean.TRUE);
		SIMPLE_TYPES_MAP.put("short", Boolean.TRUE);
		SIMPLE_TYPES_MAP.put("long", Boolean.TRUE);
		SIMPLE_TYPES_MAP.put("float", Boolean.TRUE);
		SIMPLE_TYPES_MAP.put("double",Boolean.TRUE);
		
		NULL_SIMPLE_TYPES_MAP.put("boolean", new BooleanHolder().setEmpty(true));
		NULL_SIMPLE_TYPES_MAP.put("int", new IntHolder().setEmpty(true));
		NULL_SIMPLE_TYPES_MAP.put("short", new ShortHolder().setEmpty(true));
		NULL_SIMPLE_TYPES_MAP.put("long", new LongHolder().setEmpty(true));
		NULL_SIMPLE_TYPES_MAP.put("float", new FloatHolder().setEmpty(true));
		NULL_SIMPLE_TYPES_MAP.put("double", new DoubleHolder().setEmpty(true));
	}
	
	
	/**
	 * True only for the six names in SIMPLE_TYPES_MAP; "char", "byte", wrapper names such as
	 * "Integer", and null all give false.
	 */
	public static boolean isSimple(String type) {
		return SIMPLE_TYPES_MAP.get(type)!=null;
	}
	
	/**
	 * Example: "java.sql.Date" gives "SQLDate" and "java.util.Date" gives "UtilDate", never DATE.
	 * A name not in the map, such as "int" or "java.util.LinkedList", is returned unchanged, and
	 * null returns null.
	 */
	public static String normalize(String type) {
		String dev = null;
		if(type!=null) {
			dev = (String)NRM_TYPES_MAP.get(type);
			if(dev==null) {
				dev = type;
			}
		}
		
		return dev;
	}
	/**
	 * Returns null for anything but the six primitive names. For those it returns the one holder
	 * built in the static block, the same object on every call, not a copy.
	 */
	public static Holder getEmptyHolder(String type) {
		return (Holder)NULL_SIMPLE_TYPES_MAP.get(type);
	}

	
	
	
}
