/*
 * Tests that WriterUtil.getURL builds a link from the request's context path, the operation and
 * presentation held in the Context, and a parameter map.
 */
package org.vallerio.tidmobile.tags.writers.common;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;

public class WriterUtilTest {

	@Test
	public void urlCarriesOperationPresentationAndParameters() {
		// The proxy answers getContextPath with "/app" and every other request method with null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getContextPath".equals(method.getName()) ? "/app" : null;
					}
				});
		Context ctx = new Context();
		ctx.setElement("_MYMW_TMP_OP", "sample");
		ctx.setElement("_MYMW_TMP_PRES", "main");
		// LinkedHashMap keeps insertion order, so the parameters appear in the query string in a
		// fixed order.
		Map params = new LinkedHashMap();
		params.put("_C", "drinks");
		params.put("_E", "_e_npg");
		params.put("drinks_VAL", "a b&c");

		String url = WriterUtil.getURL(new WriterData(ctx, request, "xhtml_mp"), params);

		// _MYMW_TMP_OP becomes _OP and _MYMW_TMP_PRES becomes _PRES, the separators are written as
		// &amp;, and values are URL-encoded, with space as + and & as %26.
		assertEquals("/app/tm?_OP=sample&amp;_PRES=main&amp;_C=drinks&amp;_E=_e_npg&amp;drinks_VAL=a+b%26c", url);
	}
}
