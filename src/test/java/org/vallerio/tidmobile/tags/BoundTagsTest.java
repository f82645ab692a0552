/*
 * Tests that list, table and select tags expand a bound collection from the Context into generated
 * child tags after their static children. Each test stores records in the shared Context and binds
 * a tag to them with a ${...} expression. It then checks counts, generated texts, ids and parent
 * links. The list test also drives paging through ControlPage events held in the same Context.
 */
package org.vallerio.tidmobile.tags;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class BoundTagsTest {

	/**
	 * Bind expressions and paging events are resolved against this Context, which the WriterData
	 * below also wraps.
	 */
	private final Context ctx = new Context();

	/**
	 * No request is given; none of these lookups needs one.
	 */
	private final WriterData wd = new WriterData(ctx, null, "xhtml_mp");

	/**
	 * Records are maps whose keys are the member names the tags are told to read.
	 */
	private static Map fruit(String id, String name, String price) {
		Map m = new HashMap();
		m.put("id", id);
		m.put("name", name);
		m.put("price", price);
		return m;
	}

	private void putFruits() {
		ctx.setElement("fruits", Arrays.asList(new Object[] { fruit("a1", "apple", "2"), fruit("p7", "pear", "3") }));
	}

	@Test
	public void listGivesItsStaticItemsThenTheBoundRecords() throws Exception {
		putFruits();
		ListTag list = new ListTag("l");
		ItemTag fixed = new ItemTag();
		fixed.setText("first");
		list.addDescendantTag(fixed);
		list.setOptionsbind("${fruits}");
		list.setTextmember("name");

		// One static item plus two records gives 3.
		assertEquals(3, ListTag.getNumberOfItems(wd, list));
		List items = ListTag.getItemsFromContext(wd, list);
		assertEquals(3, items.size());
		// The static item stays first as the same object; each generated item takes its text from
		// the name member and has the list as parent.
		assertSame(fixed, items.get(0));
		assertEquals("apple", ((ItemTag) items.get(1)).getText());
		assertEquals("pear", ((ItemTag) items.get(2)).getText());
		assertSame(list, ((ItemTag) items.get(2)).getParentTag());

		// Paged two at a time, the second page holds the last record only
		list.setPaginate(true);
		list.setStyleValue("max-rows", 2);
		// _C names the control by the id given to the ListTag and _E the event; handleEvents reads
		// both from the Context and moves the list to its next page.
		ctx.setElement("_C", "l");
		ctx.setElement("_E", ControlPage.EVENT_NEXT_PAGE);
		ControlPage.handleEvents(ctx);
		items = ListTag.getItemsFromContext(wd, list);
		// Three items at two per page: indexes 0 and 1 fill page one, so page two holds index 2,
		// pear.
		assertEquals(1, items.size());
		assertEquals("pear", ((ItemTag) items.get(0)).getText());
	}

	@Test
	public void tableBuildsOneRowPerRecordFromItsTemplateRow() throws Exception {
		putFruits();
		TableTag table = new TableTag("t");
		TrTag header = new TrTag();
		header.setHeader(true);
		TrTag template = new TrTag();
		// The dynamic row is the template copied once per record; its cells take text from the
		// named members.
		template.setDynamic(true);
		TdTag nameCell = new TdTag();
		nameCell.setTextmember("name");
		TdTag priceCell = new TdTag();
		priceCell.setTextmember("price");
		template.addDescendantTag(nameCell);
		template.addDescendantTag(priceCell);
		table.addDescendantTag(header);
		table.addDescendantTag(template);
		table.setOptionsbind("${fruits}");
		table.setKeymember("id");

		// The row count covers records only (2), while the row list below also holds the header
		// and the template: 2 + 2 = 4.
		assertEquals(2, TableTag.getNumberOfRows(wd, table));
		List rows = TableTag.getRowsFromContext(wd, table);
		assertEquals(4, rows.size());
		assertSame(header, rows.get(0));
		assertSame(template, rows.get(1));
		TrTag pear = (TrTag) rows.get(3);
		// Each generated row takes its id from the key member, so the pear record gives "p7".
		assertEquals("p7", pear.getId());
		assertSame(table, pear.getParentTag());
		// The row number counts generated rows from zero, so the second record is 1.
		assertEquals(1, table.getRowNumber(wd, pear));
		// Cells are generated from the template's cells with text from the row's record, and each
		// cell is parented to the generated row.
		List cells = TrTag.getTdsFromContext(ctx, pear);
		assertEquals(2, cells.size());
		assertEquals("pear", ((TdTag) cells.get(0)).getText());
		assertEquals("3", ((TdTag) cells.get(1)).getText());
		assertSame(pear, ((TdTag) cells.get(1)).getParentTag());
	}

	@Test
	public void selectGivesItsStaticOptionsThenTheBoundRecords() throws Exception {
		// With the default members each record is a {value, text} pair
		ctx.setElement("colours", new String[][] { { "r", "Red" }, { "g", "Green" } });
		SelectTag select = new SelectTag("s");
		OptionTag none = new OptionTag();
		none.setValue("-");
		none.setText("None");
		select.addDescendantTag(none);
		select.setOptionsbind("${colours}");

		assertEquals(3, SelectTag.getNumberOfOptions(wd, select));
		// The result is an array: out[0] holds the options and out[1] parallel labels, so index 2
		// of each belongs to the green record.
		List[] out = SelectTag.doGetOptionsFromContext(wd, select, false);
		List options = out[0];
		assertEquals(3, options.size());
		assertSame(none, options.get(0));
		// Each pair gives its value from element 0 and its text from element 1.
		assertEquals("r", ((OptionTag) options.get(1)).getValue());
		assertEquals("Red", ((OptionTag) options.get(1)).getText());
		assertEquals("g", ((OptionTag) options.get(2)).getValue());
		assertSame(select, ((OptionTag) options.get(2)).getParentTag());
		assertEquals("Green", ((LabelTag) out[1].get(2)).getText());
	}
}
