package com.brivivan.swap.database.support;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A read-only Blob over bytes in memory, to be given to an entity's Blob property before it is
 * saved. Null bytes make an empty Blob. It is serialized with the entity that holds it.
 */
public class BlobImpl implements Blob, Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] bytes;

	public BlobImpl(byte[] bytes) {
		this.bytes = bytes == null ? new byte[0] : bytes;
	}

	public long length() throws SQLException {
		return bytes.length;
	}

	/**
	 * At most length bytes from pos, counted from 1 as JDBC does.
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		if (pos < 1 || pos > bytes.length + 1 || length < 0) {
			throw new SQLException("Invalid position " + pos + " or length " + length + ".");
		}
		int from = (int) pos - 1;
		int count = Math.min(length, bytes.length - from);
		byte[] part = new byte[count];
		System.arraycopy(bytes, from, part, 0, count);
		return part;
	}

	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(bytes);
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException("The Blob is read-only.");
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException("The Blob is read-only.");
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException("The Blob is read-only.");
	}

	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException("The Blob is read-only.");
	}

	public void free() throws SQLException {
	}
}
