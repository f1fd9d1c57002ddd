/*
 * Loads a table of doubles from the bytes that NetworkUtils.sharedHelper.readBytes returns for the
 * given string. It checks a text header, then reads little-endian 8-byte values into a
 * two-dimensional array whose outer index runs over columnCount and inner index over rowCount. The
 * header starts with placeholder values that parsing relies on: version holds the byte length of
 * the name to read, and flags the data offset. Only a dataLength of 3 is accepted. The constructor
 * always sets eager, which fills every row at once; the lazy branch of getRow fills rows on first
 * request.
 */
package matrix.dict2;

import java.io.UnsupportedEncodingException;

import app.report2.NetworkUtils;
import matrix.dict.Matrix2DDict;

public final class MatrixDictReader {
	/**
	 * Before parsing, version is the byte length of the expected name and flags the default data
	 * start; parseHeader overwrites both from the blob.
	 */
	public Matrix2DDict header;

	public byte[] rawData;

	public double[][] matrix;
	/**
	 * A value of 1 marks a matrix entry already filled, which the lazy path of getRow checks.
	 */
	public int[] rowLoaded;

	public boolean eager;
	/**
	 * Number of rows filled by the lazy path of getRow.
	 */
	public int readCount;

	public boolean loaded;

	public MatrixDictReader(String base64) {
		eager = true;
		loaded = false;

		rawData = null;

		header = new Matrix2DDict();
		header.name = "Matrix2DDict";
		header.version = Matrix2DDict.HEADER_LENGTH;
		header.rowCount = 0;
		header.columnCount = 0;
		header.dataLength = 0;
		header.flags = Matrix2DDict.DATA_START;

		if (base64 != null && base64.length() > 0 && !loaded) {

			if (base64.length() > 0 && !loaded) {

				byte[] dictBytes = NetworkUtils.sharedHelper.readBytes(base64);
				rawData = dictBytes;
				if (dictBytes != null && dictBytes.length > 0) {
					boolean flag = false;
					try {
						// Any exception during parsing, for example an index out of range on a
						// short blob, leaves loaded false.
						flag = parseHeader(rawData);
						if (flag && buildMatrix(rawData)) {
							loaded = true;
						}
					} catch (Exception e) {
						// an unreadable dictionary stays unloaded
					}
				}
			}
		}

		readCount = 0;
	}

	/**
	 * Reads the double for cell index pos at byte offset flags + pos*8, assembling the bytes least
	 * significant first. Example: pos 2 with flags 40 reads bytes 56 to 63. Once rawData is
	 * released it returns -1.0.
	 */
	public final double readValue(int pos) {
		if (rawData == null) {
			return -1.0D;
		} else {
			int start = (int) ((long) (pos * 8) + header.flags);
			long longBits = 0L;
			int i = 0;

			// little-endian 8-byte double
			do {
				if (i >= 8) {
					return Double.longBitsToDouble(longBits);
				}

				// Masking with 255 stops a negative byte from sign-extending; byte i fills bits 8i
				// to 8i+7.
				longBits |= (long) (rawData[start + i] & 255) << i * 8;
				++i;
			} while (true);
		}
	}

	/**
	 * 解压 Header 数据配置
	 */
	public final boolean parseHeader(byte[] data) throws UnsupportedEncodingException {
		boolean ret = false;

		// The name is decoded from the first version bytes as UTF-8, before version is replaced by
		// the value read below.
		header.name = new String(data, 0, header.version, "UTF-8");
		if (header.name.length() > 0 && header.name.equals("Matrix2DDict")) {
			// Each field is an int read by NetworkUtils.bytesToInt at a Matrix2DDict offset; flags
			// becomes the byte offset where cell values start.
			header.version = NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_BASE, data);
			header.rowCount = NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_1, data);
			header.columnCount = NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_2, data);
			header.dataLength = NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_3, data);
			NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_4, data);
			header.flags = NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_5, data);
			NetworkUtils.bytesToInt(Matrix2DDict.OFFSET_6, data);
			ret = true;
		}

		return ret;
	}

	/**
	 * Needs a header that fits the blob and a dataLength of 3. In eager mode, matrix[i][j] comes
	 * from cell i*rowCount+j; for example, with rowCount 4, matrix[1][2] is cell 6. rawData is
	 * then dropped, so later readValue calls return -1.0. In lazy mode it returns true without
	 * reading any values.
	 */
	public final boolean buildMatrix(byte[] data) {
		boolean ret = false;

		if (data != null && header != null && fitsData(data)) {
			if (header.dataLength == 3) {
				if (this.eager) {
					matrix = new double[header.columnCount][header.rowCount];
					rowLoaded = new int[header.columnCount];

					for (int i = 0; i < header.columnCount; i++) {
						for (int j = 0; j < header.rowCount; j++) {
							int pos = i * header.rowCount + j;
							if (header.dataLength == 3) {
								double val = readValue(pos);
								matrix[i][j] = val;
								rowLoaded[i] = 1;
							}
						}
					}
					rawData = null;
				}
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Rejects negative sizes or an offset past the end. It then checks that rowCount*columnCount
	 * cells of 8 bytes fit after flags, using long arithmetic so the product cannot overflow.
	 * Example: 100 bytes with flags 20 allow 80/8 = 10 cells, so 2x5 passes and 3x4 fails.
	 */
	private boolean fitsData(byte[] data) {
		if (header.rowCount < 0 || header.columnCount < 0 || header.flags < 0 || header.flags > data.length) {
			return false;
		}
		long cells = (long) header.rowCount * header.columnCount;
		return cells <= (data.length - (long) header.flags) / 8L;
	}

	/**
	 * Valid indexes run from 0 to columnCount-1; anything else returns null. In eager mode it
	 * returns the array built at load, or null if loading failed. Callers receive the internal
	 * array, so writing to it changes the stored table.
	 */
	public final double[] getRow(int row) {
		double[] newValue = null;

		if (row >= 0 && row < header.columnCount) {

			if (this.eager) {
				return matrix != null ? matrix[row] : null;
			}

			// The lazy path allocates the table and flags on its first call.
			if (matrix == null) {
				matrix = new double[header.columnCount][header.rowCount];
				rowLoaded = new int[header.columnCount];
			}

			if (rowLoaded[row] == 1) {
				newValue = matrix[row];
			} else {
				for (int i = 0; i < header.rowCount; i++) {
					int pos = row * header.rowCount + i;
					if (header.dataLength == 3) {
						double val = readValue(pos);
						matrix[row][i] = val;
						rowLoaded[row] = 1;
					}
				}

				// Each row is counted once, because a filled row takes the branch above on later
				// calls.
				readCount++;

				// every row has been read, the raw bytes are no longer needed
				if (header.columnCount == readCount) {
					rawData = null;
				}

				newValue = matrix[row];
			}
		}

		return newValue;
	}
}
