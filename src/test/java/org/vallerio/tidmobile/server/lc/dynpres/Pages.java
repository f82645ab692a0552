package org.vallerio.tidmobile.server.lc.dynpres;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.DeviceManager;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.Utilities;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Test helper: writes a presentation given as XML for the device of a User-Agent, with the
 * services of the sample application started by DynPresServlet.init
 */
public class Pages {

	static final String ROOT = new File("src/main/webapp").getAbsolutePath() + File.separator;

	private static boolean started;

	static Object answer(Method method, Object[] args) throws Exception {
		String name = method.getName();
		if ("getServletContext".equals(name) || "getSession".equals(name)) {
			return proxy(method.getReturnType());
		} else if ("getRealPath".equals(name)) {
			return ROOT;
		} else if ("getResourceAsStream".equals(name)) {
			return new FileInputStream(ROOT + args[0]);
		} else if ("getContextPath".equals(name)) {
			return "/app";
		}
		return null;
	}

	static Object proxy(Class type) {
		return Proxy.newProxyInstance(Pages.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				return answer(method, args);
			}
		});
	}

	/**
	 * Writes the presentation in the markup of the device of the agent, with the given context
	 */
	public static synchronized String write(String agent, String xml, Context ctx) throws Exception {
		if (!started) {
			new DynPresServlet().init((ServletConfig) proxy(ServletConfig.class));
			started = true;
		}
		Device device = DeviceManager.getInstance().getDevice(agent);
		String tech = Utilities.getPrefMarkupNormalized(device);
		ctx.setElement(ContextUtil.USER_DEVICE, device);
		ctx.setElement(ContextUtil.CURRENT_OP, "sample");
		ctx.setElement("_MYMW_TMP_PRES", "test");
		DocumentTag doc = new PresentationLoader(ROOT, device.getId(), tech).load(new ByteArrayInputStream(
				xml.getBytes("UTF-8")));
		WriterData wd = new WriterData(ctx, (HttpServletRequest) proxy(HttpServletRequest.class), tech);
		DynPresServlet.write(doc, wd);
		return wd.out.toString();
	}
}
