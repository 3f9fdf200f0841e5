package csv;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads separated values one record at a time. A quoted field may hold the separator, doubled
 * quotes and line breaks; a record ends with CR LF, LF or CR outside quotes.
 */
public class CsvLineReader {
	private PushbackReader in;
	private char separator;
	private String[] values;
	private String line;
	/** The line that the current record starts on, from 0. */
	private int lineNumber = -1;
	private int nextLineNumber = 0;

	public CsvLineReader(Reader reader, char separator) {
		in = new PushbackReader(reader);
		this.separator = separator;
	}

	/**
	 * Reads the next record. Returns false at the end of the input.
	 */
	public boolean next() throws IOException {
		int ch = in.read();
		if(ch < 0) {
			return false;
		}
		lineNumber = nextLineNumber;
		StringBuilder raw = new StringBuilder(128);
		StringBuilder field = new StringBuilder(64);
		ArrayList<String> fields = new ArrayList<String>();
		boolean quoted = false;
		for(; ch >= 0; ch = in.read()) {
			if(ch == '\r' || ch == '\n') {
				String lineBreak = String.valueOf((char) ch);
				if(ch == '\r') {
					int next = in.read();
					if(next == '\n') {
						lineBreak = "\r\n";
					} else if(next >= 0) {
						in.unread(next);
					}
				}
				++nextLineNumber;
				if(!quoted) {
					break;
				}
				raw.append(lineBreak);
				field.append(lineBreak);
				continue;
			}
			raw.append((char) ch);
			if(quoted) {
				if(ch == '"') {
					// A doubled quote stands for one quote; a single one ends the quoted part.
					int next = in.read();
					if(next == '"') {
						raw.append('"');
						field.append('"');
					} else {
						quoted = false;
						if(next >= 0) {
							in.unread(next);
						}
					}
				} else {
					field.append((char) ch);
				}
			} else if(ch == '"' && field.length() == 0) {
				quoted = true;
			} else if(ch == separator) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append((char) ch);
			}
		}
		fields.add(field.toString());
		values = fields.toArray(new String[fields.size()]);
		line = raw.toString();
		return true;
	}

	public String[] getValues() {
		return values;
	}

	/**
	 * The current record's text as it stands in the input, without its line break.
	 */
	public String getLine() {
		return line;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void close() {
		try {
			in.close();
		} catch(IOException ignore) {}
	}
}
