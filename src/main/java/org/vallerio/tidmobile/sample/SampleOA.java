package org.vallerio.tidmobile.sample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.oa.OA;
import org.vallerio.tidmobile.server.oa.OAException;

/**
 * Application action of the sample: puts in the context the collections its presentations bind
 * (products, colors, countries and the cities of the chosen country), the user's name, and a
 * message telling the event the request raised, if any.
 */
public class SampleOA implements OA {

	/** Countries and their cities: {id, name, city ids and names...} */
	private static final String[][] PLACES = {
			{ "es", "Spain", "mad", "Madrid", "bcn", "Barcelona", "svq", "Seville" },
			{ "fr", "France", "par", "Paris", "lyo", "Lyon" },
			{ "it", "Italy", "rom", "Rome", "mil", "Milan", "nap", "Naples" } };

	public void execute(Context ctx) throws OAException {
		List products = new ArrayList();
		String[] names = { "Tea", "Coffee", "Milk", "Juice", "Water", "Cocoa", "Soda", "Lemonade" };
		for (int i = 0; i < names.length; i++) {
			// Ids run p1 to p8 and prices 1.50 to 8.50, e.g. Coffee is p2 at 2.50.
			products.add(row(new String[] { "id", "p" + (i + 1), "name", names[i], "price", (i + 1) + ".50" }));
		}
		ctx.setElement("products", products);

		List colors = new ArrayList();
		colors.add(row(new String[] { "id", "red", "name", "Red" }));
		colors.add(row(new String[] { "id", "green", "name", "Green" }));
		colors.add(row(new String[] { "id", "blue", "name", "Blue" }));
		ctx.setElement("colors", colors);

		List countries = new ArrayList();
		List cities = new ArrayList();
		for (int i = 0; i < PLACES.length; i++) {
			countries.add(row(new String[] { "id", PLACES[i][0], "name", PLACES[i][1] }));
			// Only the country whose id equals the context's "country" gets its cities; with none
			// chosen, cities stays empty.
			if (PLACES[i][0].equals(ctx.getElement("country"))) {
				// From index 2 each row holds city id and name pairs, hence the step of 2.
				for (int j = 2; j < PLACES[i].length; j += 2) {
					cities.add(row(new String[] { "id", PLACES[i][j], "name", PLACES[i][j + 1] }));
				}
			}
		}
		ctx.setElement("countries", countries);
		ctx.setElement("cities", cities);

		ctx.setElement("user", row(new String[] { "name", "Ann" }));

		Object component = ctx.getElement("_C");
		Object event = ctx.getElement("_E");
		if (component != null && event != null) {
			ctx.setElement("message", "Event " + event + " on " + component);
		} else {
			// Removed, not just left, so no message stays in the context when this request raised
			// no event.
			ctx.removeElement("message");
		}
	}

	/**
	 * A row of a collection from its {column, value} pairs
	 */
	private static Map row(String[] pairs) {
		Map row = new HashMap();
		// pairs must have an even length; an odd one throws ArrayIndexOutOfBoundsException at the
		// last key.
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}
}
