/*
 * Builds a name-to-entry map from zip central directories and serves entry bytes from it.
 * addPatchFile() finds the end record in the file tail, walks every central directory record and
 * reads each local header to learn where the data starts. getAssetFileOffset() exposes that offset
 * for stored entries. getInputStream() wraps a Region over the entry's raw bytes, inflating them
 * unless the method is 0. Each entry keeps its own File, so entries from a later patch file point
 * into that file.
 */
package ped.abram.obb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

// Index of one or more zip (.obb) files read from their central directories; entries of a
// patch file added later replace those of the same name.
public class ZipResourceFile {
	/**
	 * Signatures of the end-of-central-directory, central file header and local file header
	 * records, compared as little-endian ints.
	 */
	private static final int EOCD_SIG = 0x06054b50, CEN_SIG = 0x02014b50, LOC_SIG = 0x04034b50;

	/**
	 * Method 0 means stored, anything else is inflated as raw deflate; dataOffset is the absolute
	 * file position of the entry's first data byte.
	 */
	private static final class Entry {
		File file;
		int method;
		long dataOffset, compressedSize, size;
	}

	/**
	 * Keyed by the entry name decoded as UTF-8; put() overwrites, so a same-named entry from a
	 * later file wins.
	 */
	private final HashMap<String, Entry> entries = new HashMap<String, Entry>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	void addPatchFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			// The end record sits in the last 22 bytes plus an optional comment of up to 64 KiB.
			long len = raf.length();
			// E.g. a 1,000,000-byte file gets its last 65,557 bytes read; a file shorter than that
			// is read whole.
			int tail = (int) Math.min(len, 22 + 0xffff);
			ByteBuffer buf = read(raf, len - tail, tail);
			int eocd = -1;
			// Scanning backward from the last spot where a full 22-byte record fits finds the
			// signature nearest the end first.
			for (int i = tail - 22; i >= 0; i--) {
				if (buf.getInt(i) == EOCD_SIG) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0) {
				throw new IOException("not a zip file: " + zipFileName);
			}
			// End record fields: total entry count at 10, directory size at 12, directory offset
			// at 16; the masks read them unsigned, so a count of 0xFFFF is 65535, not -1.
			int count = buf.getShort(eocd + 10) & 0xffff;
			long cenSize = buf.getInt(eocd + 12) & 0xffffffffL;
			long cenOffset = buf.getInt(eocd + 16) & 0xffffffffL;
			ByteBuffer cen = read(raf, cenOffset, (int) cenSize);
			int p = 0;
			for (int n = 0; n < count; n++) {
				if (cen.getInt(p) != CEN_SIG) {
					throw new IOException("bad central directory: " + zipFileName);
				}
				Entry e = new Entry();
				e.file = file;
				// Central record fields: method at 10, compressed size at 20, size at 24, name,
				// extra and comment lengths at 28, 30 and 32, local header offset at 42, name
				// bytes from 46.
				e.method = cen.getShort(p + 10) & 0xffff;
				e.compressedSize = cen.getInt(p + 20) & 0xffffffffL;
				e.size = cen.getInt(p + 24) & 0xffffffffL;
				int nameLen = cen.getShort(p + 28) & 0xffff;
				int extraLen = cen.getShort(p + 30) & 0xffff;
				int commentLen = cen.getShort(p + 32) & 0xffff;
				long local = cen.getInt(p + 42) & 0xffffffffL;
				byte[] name = new byte[nameLen];
				cen.position(p + 46);
				cen.get(name);
				// The local header has its own name and extra lengths in front of the data.
				ByteBuffer loc = read(raf, local, 30);
				if (loc.getInt(0) != LOC_SIG) {
					throw new IOException("bad local header: " + zipFileName);
				}
				// E.g. a local header at 1000 with a name of 8 bytes and an extra field of 4 puts
				// the data at 1000 + 30 + 8 + 4 = 1042.
				e.dataOffset = local + 30 + (loc.getShort(26) & 0xffff)
						+ (loc.getShort(28) & 0xffff);
				entries.put(new String(name, "UTF-8"), e);
				// Moves to the next record: the fixed 46 bytes plus the three variable parts of
				// this one.
				p += 46 + nameLen + extraLen + commentLen;
			}
		} finally {
			raf.close();
		}
	}

	private static ByteBuffer read(RandomAccessFile raf, long offset, int length)
			throws IOException {
		byte[] b = new byte[length];
		raf.seek(offset);
		raf.readFully(b);
		// Zip integers are little-endian, so every buffer read here uses that order.
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	// Offset of a stored (uncompressed) entry's bytes in its file, -1 when absent or compressed.
	public int getAssetFileOffset(String assetPath) {
		Entry e = entries.get(assetPath);
		if (e == null || e.method != 0) {
			return -1;
		}
		return (int) e.dataOffset;
	}

	// The entry's bytes, null when absent; available() is the number of bytes left.
	public InputStream getInputStream(String assetPath) throws IOException {
		final Entry e = entries.get(assetPath);
		if (e == null) {
			return null;
		}
		// The region covers the compressed bytes; for a stored entry these are the entry's bytes
		// as is.
		InputStream raw = new Region(e.file, e.dataOffset, e.compressedSize);
		if (e.method == 0) {
			return raw;
		}
		// Inflater(true) expects raw deflate with no zlib header, as zip entries hold; the
		// subclass counts down from the uncompressed size so reads stop after exactly size bytes.
		return new InflaterInputStream(raw, new Inflater(true)) {
			private long left = e.size;

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (len == 0 || left <= 0) {
					return len == 0 ? 0 : -1;
				}
				// Loops until want bytes are inflated or the data ends, e.g. size 5000 read with
				// len 4096 returns 4096, then 904, then -1.
				int want = (int) Math.min(len, left), n = 0;
				while (n < want) {
					int r = super.read(b, off + n, want - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
				left -= n;
				return n > 0 ? n : -1;
			}

			@Override
			public int available() {
				return (int) Math.min(left, Integer.MAX_VALUE);
			}

			@Override
			public void close() throws IOException {
				super.close();
				// InflaterInputStream.close() does not end an Inflater passed in by the caller, so
				// it is ended here to free its native memory.
				inf.end();
			}
		};
	}

	/**
	 * A bounded stream over bytes start to start + length of a file, with its own
	 * RandomAccessFile; pos is the only position kept, so every read seeks first.
	 */
	private static final class Region extends InputStream {
		private final RandomAccessFile raf;
		private long pos;
		private final long end;

		Region(File file, long start, long length) throws IOException {
			raf = new RandomAccessFile(file, "r");
			pos = start;
			end = start + length;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0 || pos >= end) {
				return len == 0 ? 0 : -1;
			}
			raf.seek(pos);
			int n = raf.read(b, off, (int) Math.min(len, end - pos));
			if (n > 0) {
				pos += n;
			}
			return n;
		}

		@Override
		public long skip(long n) {
			// Clamps to what is left and never goes negative, e.g. skip(-5) returns 0 and skip
			// past the end stops at end.
			long s = Math.max(0, Math.min(n, end - pos));
			pos += s;
			return s;
		}

		@Override
		public int available() {
			return (int) Math.min(end - pos, Integer.MAX_VALUE);
		}

		@Override
		public void close() throws IOException {
			raf.close();
		}
	}
}
