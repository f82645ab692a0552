package org.vallerio.tidmobile.server.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.junit.Before;
import org.junit.Test;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;

public class InternalContextUtilTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		Configuration.setInstance(new Configuration(new ByteArrayInputStream(
				"LiteralsManager/Default_Language=en\n".getBytes("ISO-8859-1"))));
		LiteralsManager.init("src/main/webapp/WEB-INF/literals");
		ctx = new Context();
		Map user = new HashMap();
		user.put("name", "Ana");
		user.put("phones", Arrays.asList(new String[] { "600", "700" }));
		ctx.setElement("user", user);
		ctx.setElement(ContextUtil.USER_LANGUAGE, "es_ES");
	}

	@Test
	public void contextTextReplacesExpressionsAndLeavesMissingValuesEmpty() throws Exception {
		assertEquals("Hola Ana, 700!", InternalContextUtil.getTextsOnlyContext("Hola ${user.name}, ${user.phones.1}!", ctx));
		assertEquals("[] []", InternalContextUtil.getTextsOnlyContext("[${nobody}] [${user.age}]", ctx));
		assertEquals("plain", InternalContextUtil.getTextsOnlyContext("plain", ctx));
		ctx.setElement("user.birth", new GregorianCalendar(2001, 2, 4));
		assertEquals("04/03/2001", InternalContextUtil.getTextOnlyContext("${user.birth}", ctx, "dd/MM/yyyy"));
		try {
			InternalContextUtil.getTextsOnlyContext("Hola ${user.name", ctx);
			fail("unclosed expression");
		} catch (ServletException e) {
		}
	}

	@Test
	public void translationUsesTheUserLanguageThenTheDefaultAndKeepsMissingKeys() throws Exception {
		assertEquals("Siguiente", InternalContextUtil.getTextTranslate("Next", ctx));
		assertEquals("Elija uno", InternalContextUtil.getTextTranslate("Choose One", ctx));
		assertEquals("No such key", InternalContextUtil.getTextTranslate("No such key", ctx));
		assertEquals("Ana Next", InternalContextUtil.getTextTranslateContext("${user.name} Next", ctx));
		ctx.setElement(ContextUtil.USER_LANGUAGE, "fr");
		assertEquals("Next", LiteralsManager.getInstance().getLiteral("Next", ctx));
		ctx.removeElement(ContextUtil.USER_LANGUAGE);
		assertEquals("en", ContextUtil.getUserLanguage(ctx));
		assertEquals("December", InternalContextUtil.getTextTranslateContext("December", ctx));
	}

	@Test
	public void elObjectIsTheBoundObjectItself() throws Exception {
		List phones = (List) ((Map) ctx.getElement("user")).get("phones");
		assertSame(phones, InternalContextUtil.getELObject("${user.phones}", ctx));
		assertSame(phones, InternalContextUtil.getELObject(" ${ user.phones } ", ctx));
		assertNull(InternalContextUtil.getELObject("${menu.options}", ctx));
		assertNull(InternalContextUtil.getELObject(null, ctx));
		assertEquals("Ana/600", InternalContextUtil.getELObject("${user.name}/${user.phones.0}", ctx));
	}
}
