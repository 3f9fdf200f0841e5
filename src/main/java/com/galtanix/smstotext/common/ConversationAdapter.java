/*
 * Lists conversation threads, one row per cursor row, showing a display name, a message snippet
 * and a contact photo. bindView fills each recycled row from the cursor and tags the row with its
 * thread id. Photos come from an LRU cache keyed by thread id. On a miss the row shows a shared
 * placeholder while a PhotoLoadTask loads the photo off the UI thread, caches it, and sets it only
 * if the row still carries the same tag.
 */
package com.galtanix.smstotext.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.galtanix.commons.contacts.ContactProvider;
import com.galtanix.commons.emoji.EmojiTextView;
import com.galtanix.commons.sms.SmsStore;
import com.galtanix.smstotextpro.R;

public class ConversationAdapter extends ResourceCursorAdapter {
	private Context context;
	private ContactProvider photoLoader;
	private Bitmap placeholderBitmap;
	/**
	 * Photos keyed by thread id, written from background tasks and read in bindView on the UI
	 * thread.
	 */
	private LruCache<Integer, Bitmap> bitmapCache;

	public ConversationAdapter(Context context, Cursor cursor) {
		// The final false turns off auto-requery of the cursor.
		super(context, R.layout.conversation_item, cursor, false);

		this.context = context;
		photoLoader = ContactProvider.getInstance(context);
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.commons_placeholder);

		// 2 MB cache; the shared placeholder does not count against it
		bitmapCache = new LruCache<Integer, Bitmap>(2097152) {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			@Override protected int sizeOf(Integer key, Bitmap bitmap) {
				// A placeholder stored for a thread without a photo weighs nothing, so no number
				// of them can evict real photos.
				if (bitmap == placeholderBitmap) return 0;
				// Byte cost of one bitmap. For a 96x96 ARGB_8888 photo both branches give 96*4*96
				// = 36864 bytes, so about 56 such photos fit in the 2097152-byte limit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					return bitmap.getByteCount();
				}
				else {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			}
		};
	}

	@Override public void bindView(View view, Context context, Cursor cursor) {
		// Column 0 holds the thread id, which becomes both the cache key and the row's tag.
		int threadId = cursor.getInt(0);
		String name = SmsStore.getAddress(context, threadId);
		String address;

		// When the lookup yields an empty name and the cursor has exactly two columns, column 1 is
		// taken as the address and resolved instead. A one-column cursor keeps the empty name.
		if (name.length() == 0 && cursor.getColumnCount() == 2) {
			address = cursor.getString(1);
			name = SmsStore.resolveAddress(context, address);
		}
		((TextView) view.findViewById(R.id.conversation_item_name)).setText(photoLoader.getDisplayName(name));

		EmojiTextView textView = (EmojiTextView) view.findViewById(R.id.conversation_item_message);
		// The tag must be set before the photo task starts, because onPostExecute compares it with
		// the task's thread id to tell whether this recycled row still shows the same thread.
		view.setTag(threadId);

		CharSequence snippet = SmsStore.getSnippet(context, threadId);
		// With no snippet the text is cleared, so a recycled row does not keep the previous
		// thread's message.
		if (snippet != null) {
			textView.setEmojiText(snippet);
		}
		else {
			textView.setText("");
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.conversation_item_photo);

		// if already in the cache - immediately use this
		Bitmap bitmap = bitmapCache.get(threadId);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		else {
			// not in bitmapCache so need to load it (do it in background)
			imageView.setImageBitmap(placeholderBitmap);
			// The row keeps the placeholder until this task finishes.
			new PhotoLoadTask(view, threadId).execute();
		}
	}

	/**
	 * Loads one thread's photo on a worker thread and stores the result in the cache even when the
	 * row has since moved on to another thread.
	 */
	private class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
		private View view;
		private int threadId;

		private PhotoLoadTask(View view, int threadId) {
			super();
			this.view = view;
			this.threadId = threadId;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap;
			// Any exception falls back to the placeholder, which is cached as well, so that thread
			// shows the placeholder without a new load while the entry stays in the cache.
			try {
				String address = SmsStore.getAddress(context, threadId);
				bitmap = photoLoader.loadPhoto(address, placeholderBitmap);
			}
			catch (Exception e) {
				bitmap = placeholderBitmap;
			}
			bitmapCache.put(threadId, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// receive new bitmap
			// if the view still shows the same thread, set bitmap; it is already held in the bitmapCache for the next time.
			if (((Integer) view.getTag()).equals(threadId)) {
				((ImageView) view.findViewById(R.id.conversation_item_photo)).setImageBitmap(bitmap);
			}
		}
	}
}
