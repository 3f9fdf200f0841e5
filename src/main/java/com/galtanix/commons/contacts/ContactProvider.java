/*
 * Chooses one contact-lookup implementation for the whole process from the platform SDK level. It
 * keeps static per-number caches of display names and contact URIs that every instance shares.
 * getDisplayName wraps the subclass's lookupName with the name cache.
 */
package com.galtanix.commons.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import java.util.HashMap;

public abstract class ContactProvider {
	private static ContactProvider instance;
	
	private final static HashMap<String, String> nameCache = new HashMap<String, String>();
	protected final static HashMap<String, Uri> uriCache = new HashMap<String, Uri>();
	
	/**
	 * Synchronized so only one instance is built; the Context from the first call is kept, and
	 * later Context arguments are ignored.
	 */
	public synchronized static ContactProvider getInstance(Context c) {
		if(instance != null)
			return instance;
		
		try {
			// SDK is a string here; if it fails to parse, the legacy provider is used.
			if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
				instance = new ContactsContractProvider(c);
				return instance;
			}
		} catch(NumberFormatException ex) {}
		instance = new LegacyContactsProvider(c);
		
		return instance;
	}
	
	public abstract Bitmap loadPhoto(String phoneNumber, Bitmap def);
	
	public abstract ContactInfo getContact(int contactId);
	
	/**
	 * Clears only names; cached URIs, including recorded misses, survive.
	 */
	public void clearCache() {
		nameCache.clear();
	}
	
	public abstract String lookupName(String phoneNumber);
	
	public String getDisplayName(String number) {
		String name = "";
		// Null or empty input returns "" and is not cached; an unmatched 5551234 is cached and
		// returned as 5551234.
		if(number != null && number.length() != 0) {
			if(nameCache.containsKey(number)) {
				name = nameCache.get(number);
			} else {
				name = lookupName(number);
				if(name == null || name.length() == 0) // Lookup didn't return
														// any results. Caching
														// the number so we
														// don't hit the
														// ContactsProvider any
														// more times than
														// necessary for this
														// number.
				{
					name = number;
				}
				nameCache.put(number, name);
			}
		}
		return name;
	}
}
