package org.vallerio.tidmobile.tags;

import java.util.List;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.data.ArrayCollectionData;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.ListCollectionData;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.util.InternalContextUtil;

/**
 * Base of the tags that hold other tags. Each container decides in addDescendantTag_Impl which
 * children it takes and where it keeps them, and throws DynPresException for the others.
 */
public abstract class TidMobileContainerTag extends TidMobileTag {

	private TitleTag titleTag;

	public TidMobileContainerTag() {
		super();
		this.titleTag = null;
	}

	/**
	 * Adds a child tag while the presentation is built.
	 * @param tag the child
	 * @throws DynPresException when this container does not take that tag
	 */
	public void addDescendantTag(Tag tag) throws DynPresException {
		// Subclasses implement only addDescendantTag_Impl. This method is the one entry point for
		// adding children.
		addDescendantTag_Impl(tag);
	}

	protected abstract void addDescendantTag_Impl(Tag tag) throws DynPresException;

	/**
	 * Context-aware form of addDescendantTag_Impl. The containers take no child that depends on
	 * the user's context, so by default it does nothing.
	 */
	protected void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException {
		// nothing to do in the context-aware variant
	}

	/**
	 * Sets the title given as a nested &lt;title&gt; tag. A null title is ignored.
	 */
	public void addTitleTag(TitleTag title) {
		if (title != null) {
			// Because a null title is ignored, an earlier title stays in place.
			this.titleTag = title;
		}
	}

	public TitleTag getTitleTag() {
		return titleTag;
	}

	/**
	 * Reads the collection a binding (optionsbind) names from the context: a CollectionData, a
	 * List or an array. Null when the binding is not set, or names nothing usable.
	 */
	protected static CollectionData getBoundData(String bind, Context ctx) {
		Object bound = null;
		if (isDefined(bind)) {
			try {
				// A binding that cannot be evaluated is treated as unbound.
				bound = InternalContextUtil.getELObject(bind, ctx);
			} catch (ServletException e) {
				bound = null;
			}
		}
		if (bound instanceof CollectionData) {
			return (CollectionData) bound;
		} else if (bound instanceof List) {
			return new ListCollectionData((List) bound);
		} else if (bound != null && bound.getClass().isArray()) {
			return new ArrayCollectionData(bound);
		}
		// Any other bound object gives null, and the caller then counts and shows only the static
		// rows.
		return null;
	}

	/**
	 * Counts the static rows plus the records the binding names. A collection that does not know
	 * its size gives Integer.MAX_VALUE - 100, which replaces the count instead of being added to
	 * it, as the paging expects.
	 */
	protected static int countRows(int numStatic, String bind, Context ctx) {
		CollectionData data = getBoundData(bind, ctx);
		if (data == null) {
			return numStatic;
		}
		int size = data.size();
		// For example, 3 static rows and 10 records give 13. An unknown size gives
		// Integer.MAX_VALUE - 100 whatever the static count.
		return size == Integer.MAX_VALUE - 100 ? size : numStatic + size;
	}
}
