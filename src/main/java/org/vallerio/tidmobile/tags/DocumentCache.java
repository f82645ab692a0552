package org.vallerio.tidmobile.tags;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.Utilities;

/**
 * Document cache.
 */
public class DocumentCache {

	// operation -> family -> presentation -> preferred markup -> document
	private Map docs = new HashMap();
	
	/**
	 * Eagerly created; all callers share this one cache for the life of the class.
	 */
	private static DocumentCache instance = new DocumentCache();
	
	/**
	 * Get the document cache singleton
	 * @return the shared cache instance
	 */
	public static DocumentCache getInstance() {
		return instance;
	}
	
	/**
	 * Returns the cached document for the given context parameters
	 * @param ctx The context
	 * @return The cached document or null if not found
	 */
	public synchronized DocumentTag get(Context ctx) {
		
		DocumentTag doc = null;

		// Any failure, including a ClassCastException from a non-String context element, is logged
		// and rethrown wrapped, so callers never get a partial result.
		try {
			
			String op = (String) ctx.getElement("_MYMW_TMP_OP");
			String fam = (String) ctx.getElement("_MYMW_TMP_FAM");
			String pres = (String) ctx.getElement("_MYMW_TMP_PRES");		
			
			// pmarkup is in fact user agent markup
			Device device = ContextUtil.getUserDevice(ctx);
			String pmarkup = Utilities.getPrefMarkupNormalized(device);
				
			// A missing level at any depth yields null rather than creating entries; creation
			// happens only in put.
			Map opDocs = (Map) this.docs.get(op);
			if (opDocs != null) {
				Map famDocs = (Map) opDocs.get(fam);
				if (famDocs != null) {
					Map presDocs = (Map) famDocs.get(pres);
					if (presDocs != null) {
						// The innermost key is the device's normalized preferred markup, so the
						// same op/family/presentation can hold one document per markup.
						doc = (DocumentTag) presDocs.get(pmarkup);
					}
				}
			}
		
		}
		catch (Throwable thr) {
			Logger.getRootLogger().error("Error while getting the document", thr);
			throw new org.vallerio.util.RuntimeException("Error while getting the document",thr);
		}

		return doc;
		
	}
	
	/**
	 * Puts the given document in cache
	 * @param ctx The context
	 * @param dtag The document content to put in cache
	 */
	public synchronized void put(Context ctx, DocumentTag dtag) {

		// The four keys are read exactly as in get, so a document put under one context is found
		// by get under a context giving the same values.
		try	{
			
			String op = (String) ctx.getElement("_MYMW_TMP_OP");
			String fam = (String) ctx.getElement("_MYMW_TMP_FAM");
			String pres = (String) ctx.getElement("_MYMW_TMP_PRES");		
			
			// pmarkup is in fact user agent markup
			Device device = ContextUtil.getUserDevice(ctx);
			String pmarkup = Utilities.getPrefMarkupNormalized(device);
			
			// Nested maps are created on demand, one level at a time; a later put with the same
			// four keys replaces the earlier document.
			Map opDocs = (HashMap) this.docs.get(op);
			if (opDocs == null) {
				opDocs = new HashMap();
				this.docs.put(op, opDocs);
			}
			Map famDocs = (HashMap) opDocs.get(fam);
			if (famDocs == null) {
				famDocs = new HashMap();
				opDocs.put(fam, famDocs);
			}
			Map presDocs = (HashMap) famDocs.get(pres);
			if (presDocs == null) {
				presDocs = new HashMap();
				famDocs.put(pres, presDocs);
			}
			
			presDocs.put(pmarkup, dtag);
		
		}
		catch (Throwable thr) {
			Logger.getRootLogger().error("Error while putting the document in cache", thr);
			throw new org.vallerio.util.RuntimeException("Error while putting the document in cache",thr);
		}

	}
	
	
}
