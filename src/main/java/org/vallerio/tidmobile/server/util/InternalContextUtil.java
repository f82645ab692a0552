package org.vallerio.tidmobile.server.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.context.Caller;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;

/**
 * Resolves the texts of the tags against the context of the user. A text may hold expressions
 * ${name} or ${name.path}: name is a context element and path a dotted path read from it (keys of
 * a Map, indexes of a List or array, properties of a bean), e.g. "Hello ${user.name}". A dotted
 * name that is itself a context element ("${user.birth}" kept as "user.birth") is taken whole.
 * An expression whose value is missing gives an empty text.
 */
public class InternalContextUtil {

	private static final String EXPR_START = "${";

	private static final char EXPR_END = '}';

	/**
	 * Replaces every expression of the text by its value in the context
	 *
	 * @throws ServletException when an expression is not closed or cannot be read
	 */
	public static String getTextsOnlyContext(String text, Context ctx) throws ServletException {
		return replaceExpressions(text, ctx, null);
	}

	/**
	 * Replaces every expression of the text by its value in the context; dates (Date, Calendar) are
	 * written with the java date mask given (e.g. "dd/MM/yyyy"), when there is one
	 *
	 * @throws ServletException when an expression is not closed or cannot be read
	 */
	public static String getTextOnlyContext(String text, Context ctx, String javaDateMask)
			throws ServletException {
		return replaceExpressions(text, ctx, javaDateMask);
	}

	/**
	 * Translates the text, a literal key, into the language of the user; a key without literal is
	 * returned as it is
	 */
	public static String getTextTranslate(String text, Context ctx) throws ServletException {
		if (text == null) {
			return null;
		}
		return LiteralsManager.getInstance().getLiteral(text, ctx);
	}

	/**
	 * Translates the text, then replaces the expressions of the translation by their values in the
	 * context
	 *
	 * @throws ServletException when an expression is not closed or cannot be read
	 */
	public static String getTextTranslateContext(String text, Context ctx) throws ServletException {
		return getTextsOnlyContext(getTextTranslate(text, ctx), ctx);
	}

	/**
	 * Gets the object a binding names: for a text that is one expression ("${menu.options}") its
	 * value as it is (a collection, a value, null when missing); for any other text the text with
	 * its expressions replaced
	 *
	 * @throws ServletException when an expression is not closed or cannot be read
	 */
	public static Object getELObject(String expression, Context ctx) throws ServletException {
		if (expression == null) {
			return null;
		}
		String expr = expression.trim();
		// Only a text that is exactly one expression, with its first '}' at the very end, returns
		// the raw value. "${a}${b}" has an earlier '}' and falls through to text replacement,
		// giving a String.
		if (expr.startsWith(EXPR_START) && expr.indexOf(EXPR_END) == expr.length() - 1) {
			return getValue(expr.substring(EXPR_START.length(), expr.length() - 1), ctx);
		}
		return replaceExpressions(expression, ctx, null);
	}

	private static String replaceExpressions(String text, Context ctx, String javaDateMask)
			throws ServletException {
		// Texts without "${", and null, come back unchanged.
		if (text == null || text.indexOf(EXPR_START) == -1) {
			return text;
		}
		StringBuffer out = new StringBuffer();
		int from = 0;
		int start;
		while ((start = text.indexOf(EXPR_START, from)) != -1) {
			// The first '}' after "${" closes the expression, so expressions do not nest and a
			// path cannot hold '}'.
			int end = text.indexOf(EXPR_END, start);
			if (end == -1) {
				// An unclosed "${" fails the whole text; it is never written as it is.
				throw new ServletException("Expression not closed in text: " + text);
			}
			out.append(text.substring(from, start));
			Object value = getValue(text.substring(start + EXPR_START.length(), end), ctx);
			// Calendar becomes Date so both are written with the same mask.
			if (value instanceof Calendar) {
				value = ((Calendar) value).getTime();
			}
			// Without a mask a Date is written with toString(); a null value writes nothing, which
			// is how a missing element becomes empty text.
			if (value instanceof Date && javaDateMask != null) {
				out.append(new SimpleDateFormat(javaDateMask).format((Date) value));
			} else if (value != null) {
				out.append(value.toString());
			}
			// Scanning resumes after the '}', so text produced by a value is never scanned again.
			from = end + 1;
		}
		out.append(text.substring(from));
		return out.toString();
	}

	/**
	 * Value of the name inside an expression: the context element of that name, or else the
	 * element of its first part read along the rest of the path
	 */
	private static Object getValue(String name, Context ctx) throws ServletException {
		name = name.trim();
		if (name.length() == 0) {
			throw new ServletException("Empty expression");
		}
		// The whole name is tried first, so an element literally named "user.birth" wins over
		// reading birth from user.
		Object value = ctx.getElement(name);
		// Only the first dot splits: "a.b.c" reads the path "b.c" from the element a.
		int dot = name.indexOf('.');
		if (value != null || dot == -1) {
			return value;
		}
		Object root = ctx.getElement(name.substring(0, dot));
		if (root == null) {
			return null;
		}
		try {
			return Caller.call(root, name.substring(dot + 1));
		} catch (RuntimeException e) {
			// Only unchecked failures of the path read are wrapped, with the expression in the
			// message.
			throw new ServletException("Cannot read ${" + name + "}", e);
		}
	}
}
