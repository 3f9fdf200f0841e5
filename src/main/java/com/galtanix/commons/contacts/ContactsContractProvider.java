/*
 * Looks up contacts through the ContactsContract tables. A phone number is first resolved to a
 * contact lookup URI via PhoneLookup, and that URI then feeds the name, id and photo queries.
 * Contact details come from the Contacts row plus a second query of phone Data rows by lookup key.
 * Each query closes its cursor in a finally block.
 */
package com.galtanix.commons.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.galtanix.commons.textutil.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;

class ContactsContractProvider extends ContactProvider {
	private Context context;
	
	public ContactsContractProvider(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns -1 when the number has no match or the matched row's _ID is null.
	 */
	public int lookupContactId(String phoneNumber) {
		int id = -1;
		
		Uri contactUri = lookupContactUri(phoneNumber);
		if(contactUri != null) {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(contactUri, new String[] { Contacts._ID }, null, null, null);
				
				if(c != null) {
					if(c.moveToFirst()) {
						if(!c.isNull(0)) {
							id = c.getInt(0);
						}
					}
				}
			} finally {
				if(c != null) {
					c.close();
				}
			}
		}
		return id;
	}
	
	public Bitmap loadPhoto(String phoneNumber, Bitmap def) {
		Bitmap photo = def;
		
		if(phoneNumber != null && phoneNumber.length() > 0) {
			Uri contactUri = null;
			
			// A cached null means an earlier lookup found no contact, so the queries are not
			// repeated.
			if(uriCache.containsKey(phoneNumber)) {
				contactUri = uriCache.get(phoneNumber);
			} else {
				int contactId = lookupContactId(phoneNumber);
				if(contactId != -1) {
					// The photo stream is opened from the numeric-id URI built here, not from the
					// lookup URI.
					contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
				}
				uriCache.put(phoneNumber, contactUri);
			}
			
			// Returns def when the number is empty or unmatched, or when the contact has no photo
			// stream.
			if(contactUri != null) {
				InputStream photoDataStream = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
				if(photoDataStream != null) {
					photo = BitmapFactory.decodeStream(photoDataStream);
					StreamUtils.close(photoDataStream);
				}
			}
		}
		return photo;
	}
	
	public ContactInfo getContact(int contactId) {
		Uri contactUri = Uri.withAppendedPath(Contacts.CONTENT_URI, String.valueOf(contactId));
		return getContactByUri(contactUri);
	}
	
	/**
	 * Column indexes 0 to 2 follow the projection order; returns null when the query yields no
	 * cursor or no row.
	 */
	public ContactInfo getContactByUri(Uri contactUri) {
		ContactInfo result = null;
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(contactUri, new String[] {
					Contacts._ID,
					Contacts.LOOKUP_KEY,
					Contacts.DISPLAY_NAME
			}, null, null, null);
			
			int id;
			String lookupKey;
			String name;
			
			if(c == null) {
				return null;
			}
			if(!c.moveToFirst()) {
				return null;
			}
			
			id = c.getInt(0);
			lookupKey = c.getString(1);
			name = c.getString(2);
			
			// Phone numbers are fetched by lookup key while this cursor is still open.
			result = new ContactInfo(id, name, getPhoneNumbers(lookupKey));
		} finally {
			if(c != null) {
				c.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Runs two queries, number to lookup URI and then display name; returns null on no match,
	 * which getDisplayName turns into the number itself.
	 */
	public String lookupName(String phoneNumber) {
		String name = null;
		
		Uri contactUri = lookupContactUri(phoneNumber);
		if(contactUri != null) {
			Cursor c = null;
			try {
				c = context.getContentResolver().query(contactUri, new String[] { Contacts.DISPLAY_NAME }, null, null, null);
				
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
	
	public String[] getPhoneNumbers(String contactLookupKey) {
		String[] ret = new String[] {};
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(
					Data.CONTENT_URI,
					new String[] {
							Data.DATA1
					},
					Data.LOOKUP_KEY + "=? AND " + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "'",
					new String[] { contactLookupKey },
					Data.IS_PRIMARY + " DESC");
			
			if(c != null) {
				if(c.moveToFirst()) {
					ArrayList<String> nums = new ArrayList<String>();
					
					do {
						if(!c.isNull(0)) {
							String phoneNumber = c.getString(0);
							// Null and empty numbers are skipped; the result is never null and is
							// an empty array when nothing matches.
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
	
	public Uri lookupContactUri(String phoneNumber) {
		Uri contactUri = null;
		
		// The number is URI-encoded so characters like + or # stay inside one path segment.
		Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		
		Cursor c = null;
		try {
			c = context.getContentResolver().query(personUri, new String[] { PhoneLookup.LOOKUP_KEY }, null, null, null);
			
			if(c != null) {
				if(c.moveToFirst()) {
					if(!c.isNull(0)) {
						contactUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, c.getString(0));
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
