/*
 * Provides the same lookups against the older android.provider.Contacts People and Phones tables.
 * Here a number resolves to a People URI built from the person id. Photo URIs share the static
 * uriCache with the other provider, and each query closes its cursor in a finally block.
 */
package com.galtanix.commons.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import com.galtanix.commons.ResourceIds;

import java.util.ArrayList;

class LegacyContactsProvider extends ContactProvider {
	private Context context;
	
	public LegacyContactsProvider(Context context) {
		this.context = context;
	}
	
	@SuppressWarnings("deprecation")
	public Bitmap loadPhoto(String phoneNumber, Bitmap def) {
		Bitmap photo = def;
		
		if(phoneNumber != null && phoneNumber.length() > 0) {
			Uri contactUri = null;
			
			// A cached null records a number with no matching person, which skips the lookup next
			// time.
			if(uriCache.containsKey(phoneNumber)) {
				contactUri = uriCache.get(phoneNumber);
			} else {
				contactUri = lookupContactUri(phoneNumber);
				uriCache.put(phoneNumber, contactUri);
			}
			
			if(contactUri != null) {
				// Once a person matches, this returns the placeholder drawable when they have no
				// photo, so def is returned only for empty or unmatched numbers.
				photo = People.loadContactPhoto(context, contactUri, ResourceIds.DrawableIds.commons_placeholder, null);
			}
		}
		return photo;
	}
	
	public ContactInfo getContact(int contactId) {
		Uri contactUri = Uri.withAppendedPath(People.CONTENT_URI, String.valueOf(contactId));
		return getContactByUri(contactUri);
	}
	
	/**
	 * Columns 0 and 1 follow the projection. Returns null when there is no cursor or no row;
	 * otherwise phones are queried by the row's id.
	 */
	public ContactInfo getContactByUri(Uri contactUri) {
		ContactInfo result = null;
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(contactUri, new String[] {
					People._ID,
					People.NAME
			}, null, null, null);
			
			int id;
			String name;
			
			if(c == null) {
				return null;
			}
			if(!c.moveToFirst()) {
				return null;
			}
			
			id = c.getInt(0);
			name = c.getString(1);
			
			result = new ContactInfo(id, name, getPhoneNumbers(String.valueOf(id)));
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return result;
	}
	
	public String[] getPhoneNumbers(String personId) {
		String[] ret = new String[] {};
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					Phones.CONTENT_URI,
					new String[] {
							Phones.NUMBER
					},
					Phones.PERSON_ID + "=?",
					new String[] { personId },
					Phones.ISPRIMARY + " DESC");
			
			if(c != null) {
				if(c.moveToFirst()) {
					ArrayList<String> nums = new ArrayList<String>();
					
					do {
						if(!c.isNull(0)) {
							String phoneNumber = c.getString(0);
							if(phoneNumber.length() > 0) {
								nums.add(phoneNumber);
							}
						}
					} while(c.moveToNext());
					
					ret = nums.toArray(new String[nums.size()]);
				}
			}
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return ret;
	}
	
	public String lookupName(String phoneNumber) {
		String name = null;
		
		// Resolves the person URI first, then reads NAME; null means no match.
		Uri contactUri = lookupContactUri(phoneNumber);
		if(contactUri != null) {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(contactUri, new String[] { People.NAME }, null, null, null);
				
				if(c != null) {
					if(c.moveToFirst()) {
						name = c.getString(0);
					}
				}
			} finally {
				if(c != null) {
					c.close();
				}
			}
		}
		return name;
	}
	
	@SuppressWarnings("deprecation")
	public Uri lookupContactUri(String phoneNumber) {
		Uri contactUri = null;
		
		// Encoding keeps the number as a single path segment of the filter URL.
		Uri personUri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber));
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(personUri, new String[] { Phones.PERSON_ID }, null, null, null);
			
			if(c != null) {
				if(c.moveToFirst()) {
					if(!c.isNull(0)) {
						// The first matching phone row decides which person the number belongs to.
						contactUri = Uri.withAppendedPath(People.CONTENT_URI, String.valueOf(c.getInt(0)));
					}
				}
			}
		} catch(IllegalArgumentException iae) {
			contactUri = null;
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return contactUri;
	}
}
