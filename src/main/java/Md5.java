/**
 * Computes the MD5 digest of a string's bytes and returns it as 32 lowercase hex digits. hash
 * resets the chaining state and bit counter and streams the input through update, which gathers
 * bytes into 64-byte blocks and hands each full block to transform. It then appends padding and
 * the bit length, and encodes the state as the digest. Words live in longs, but only their low 32
 * bits reach the output, since encode keeps four bytes of each.
 */
public final class Md5 {
	private long[] state = new long[4];
	/**
	 * Total input length in bits; (count[0] >>> 3) & 63 is the number of bytes waiting in buffer.
	 */
	private long[] count = new long[2];
	private byte[] buffer = new byte[64];
	private String hexDigest;
	private byte[] digest = new byte[16];

	public final String hash(String s) {
		reset();
		byte[] bytes = s.getBytes();
		update(bytes, bytes.length);
		byte[] bits = new byte[8];
		// The bit length is captured before padding, because the padding calls below grow count
		// too.
		encode(bits, count, 8);
		int idx = (int) (count[0] >>> 3) & 63;
		// Pads until 56 bytes of a block are filled, leaving 8 for the length: idx 10 gives 46,
		// idx 60 gives 60 and spills into a second block, and idx 56 gives a whole 64-byte block.
		int padLen = idx < 56 ? 56 - idx : 120 - idx;
		update(padding, padLen);
		// The length completes the block, so transform has run on it and nothing is left buffered.
		update(bits, 8);
		encode(digest, state, 16);
		hexDigest = "";
		for (int i = 0; i < 16; i++) {
			hexDigest += bToHex(digest[i]);
		}

		return hexDigest;
	}

	private static char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public Md5() {
		reset();
	}

	private static String bToHex(byte b) {
		char[] tmp = new char[2];
		// b >>> 4 works on the sign-extended int, so & 15 is needed to keep just the high nibble;
		// byte -1 gives 15 and 15, so ff.
		tmp[0] = hexChars[b >>> 4 & 15];
		tmp[1] = hexChars[b & 15];

		return new String(tmp);
	}

	private void reset() {
		count[0] = 0L;
		count[1] = 0L;
		state[0] = 1732584193L;
		state[1] = 4023233417L;
		state[2] = 2562383102L;
		state[3] = 271733878L;

	}

	private static long roundF(long a, long b, long c, long d, long x, long s,
			long ac) {
		// Sums a, the choice between c and d made bit by bit by b, x and ac, truncates the sum to
		// an int, rotates it left by s through the shift pair and adds b; the sum is written
		// twice, once for each half of the rotation.
		return b + (((int) (a + ((b & c | ~b & d) + x + ac)) << (int) s | (int) (a + ((b & c | ~b & d)
				+ x + ac)) >>> (int) (32L - s)));
	}

	private static long roundG(long a, long b, long c, long d, long x, long s,
			long ac) {
		// Same step as roundF, but d chooses between b and c.
		return b + (((int) (a + ((b & d | c & ~d) + x + ac)) << (int) s | (int) (a + ((b & d | c & ~d)
				+ x + ac)) >>> (int) (32L - s)));
	}

	private static long roundH(long a, long b, long c, long d, long x, long s,
			long ac) {
		return b + (((int) (a + ((b ^ c ^ d) + x + ac)) << (int) s | (int) (a + ((b ^ c ^ d) + x
				+ ac)) >>> (int) (32L - s)));
	}

	private static long roundI(long a, long b, long c, long d, long x, long s,
			long ac) {
		return b + (((int) (a + ((c ^ (b | ~d)) + x + ac)) << (int) s | (int) (a + ((c ^ (b | ~d))
				+ x + ac)) >>> (int) (32L - s)));
	}

	private void update(byte[] buffer, int length) {
		byte[] tmp = new byte[64];
		int index = (int) (count[0] >>> 3) & 63;
		// A carry moves into count[1] when the low word wraps, detected by the new value being
		// smaller than what was added.
		if ((count[0] += length << 3) < length << 3) {
			count[1] += 1L;
		}
		count[1] += length >>> 29;
		int partLen = 64 - index;
		int i;
		// Completes the pending block, then transforms whole 64-byte chunks straight from the
		// input through tmp; e.g. index 20 and length 100 copy 44 bytes, transform once, find no
		// whole chunk after offset 44, and buffer the last 56.
		if (length >= partLen) {
			copy(this.buffer, buffer, index, 0, partLen);
			transform(this.buffer);
			for (i = partLen; i + 63 < length; i += 64) {
				copy(tmp, buffer, 0, i, 64);
				transform(tmp);
			}
			index = 0;
		} else {
			i = 0;
		}
		copy(this.buffer, buffer, index, i, length - i);
	}

	private static void copy(byte[] to, byte[] from, int toIndex, int fromIndex,
			int len) {
		for (int i = 0; i < len; i++) {
			to[toIndex + i] = from[fromIndex + i];
		}
	}

	private void transform(byte[] block) {
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];
		long[] x = new long[16];
		int i = 0;

		// Reads the block as sixteen little-endian 32-bit words.
		for (int j = 0; j < 64; j += 4) {
			x[i] = toUnsigned(block[j])
					| toUnsigned(block[(j + 1)]) << 8
					| toUnsigned(block[(j + 2)]) << 16
					| toUnsigned(block[(j + 3)]) << 24;
			i++;
		}
		// Each four-step group cycles which variable is updated (a, d, c, b); the x index, shift
		// and constant are fixed for each of the 64 steps.
		a = roundF(a, b, c, d, x[0], 7L, 3614090360L);
		d = roundF(d, a, b, c, x[1], 12L, 3905402710L);
		c = roundF(c, d, a, b, x[2], 17L, 606105819L);
		b = roundF(b, c, d, a, x[3], 22L, 3250441966L);

		a = roundF(a, b, c, d, x[4], 7L, 4118548399L);
		d = roundF(d, a, b, c, x[5], 12L, 1200080426L);
		c = roundF(c, d, a, b, x[6], 17L, 2821735955L);
		b = roundF(b, c, d, a, x[7], 22L, 4249261313L);

		a = roundF(a, b, c, d, x[8], 7L, 1770035416L);
		d = roundF(d, a, b, c, x[9], 12L, 2336552879L);
		c = roundF(c, d, a, b, x[10], 17L, 4294925233L);
		b = roundF(b, c, d, a, x[11], 22L, 2304563134L);

		a = roundF(a, b, c, d, x[12], 7L, 1804603682L);
		d = roundF(d, a, b, c, x[13], 12L, 4254626195L);
		c = roundF(c, d, a, b, x[14], 17L, 2792965006L);
		b = roundF(b, c, d, a, x[15], 22L, 1236535329L);

		a = roundG(a, b, c, d, x[1], 5L, 4129170786L);
		d = roundG(d, a, b, c, x[6], 9L, 3225465664L);
		c = roundG(c, d, a, b, x[11], 14L, 643717713L);
		b = roundG(b, c, d, a, x[0], 20L, 3921069994L);

		a = roundG(a, b, c, d, x[5], 5L, 3593408605L);
		d = roundG(d, a, b, c, x[10], 9L, 38016083L);
		c = roundG(c, d, a, b, x[15], 14L, 3634488961L);
		b = roundG(b, c, d, a, x[4], 20L, 3889429448L);

		a = roundG(a, b, c, d, x[9], 5L, 568446438L);
		d = roundG(d, a, b, c, x[14], 9L, 3275163606L);
		c = roundG(c, d, a, b, x[3], 14L, 4107603335L);
		b = roundG(b, c, d, a, x[8], 20L, 1163531501L);

		a = roundG(a, b, c, d, x[13], 5L, 2850285829L);
		d = roundG(d, a, b, c, x[2], 9L, 4243563512L);
		c = roundG(c, d, a, b, x[7], 14L, 1735328473L);
		b = roundG(b, c, d, a, x[12], 20L, 2368359562L);

		a = roundH(a, b, c, d, x[5], 4L, 4294588738L);
		d = roundH(d, a, b, c, x[8], 11L, 2272392833L);
		c = roundH(c, d, a, b, x[11], 16L, 1839030562L);
		b = roundH(b, c, d, a, x[14], 23L, 4259657740L);

		a = roundH(a, b, c, d, x[1], 4L, 2763975236L);
		d = roundH(d, a, b, c, x[4], 11L, 1272893353L);
		c = roundH(c, d, a, b, x[7], 16L, 4139469664L);
		b = roundH(b, c, d, a, x[10], 23L, 3200236656L);

		a = roundH(a, b, c, d, x[13], 4L, 681279174L);
		d = roundH(d, a, b, c, x[0], 11L, 3936430074L);
		c = roundH(c, d, a, b, x[3], 16L, 3572445317L);
		b = roundH(b, c, d, a, x[6], 23L, 76029189L);

		a = roundH(a, b, c, d, x[9], 4L, 3654602809L);
		d = roundH(d, a, b, c, x[12], 11L, 3873151461L);
		c = roundH(c, d, a, b, x[15], 16L, 530742520L);
		b = roundH(b, c, d, a, x[2], 23L, 3299628645L);

		a = roundI(a, b, c, d, x[0], 6L, 4096336452L);
		d = roundI(d, a, b, c, x[7], 10L, 1126891415L);
		c = roundI(c, d, a, b, x[14], 15L, 2878612391L);
		b = roundI(b, c, d, a, x[5], 21L, 4237533241L);

		a = roundI(a, b, c, d, x[12], 6L, 1700485571L);
		d = roundI(d, a, b, c, x[3], 10L, 2399980690L);
		c = roundI(c, d, a, b, x[10], 15L, 4293915773L);
		b = roundI(b, c, d, a, x[1], 21L, 2240044497L);

		a = roundI(a, b, c, d, x[8], 6L, 1873313359L);
		d = roundI(d, a, b, c, x[15], 10L, 4264355552L);
		c = roundI(c, d, a, b, x[6], 15L, 2734768916L);
		b = roundI(b, c, d, a, x[13], 21L, 1309151649L);

		a = roundI(a, b, c, d, x[4], 6L, 4149444226L);
		d = roundI(d, a, b, c, x[11], 10L, 3174756917L);
		c = roundI(c, d, a, b, x[2], 15L, 718787259L);
		b = roundI(b, c, d, a, x[9], 21L, 3951481745L);

		// Adding to the old state rather than replacing it chains this block to all earlier ones.
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	private static void encode(byte[] output, long[] input, int len) {
		int i = 0;
		for (int j = 0; j < len; j += 4) {
			output[j] = (byte) (input[i] & 0xFF);
			output[(j + 1)] = (byte) (input[i] >>> 8 & 0xFF);
			output[(j + 2)] = (byte) (input[i] >>> 16 & 0xFF);
			output[(j + 3)] = (byte) (input[i] >>> 24 & 0xFF);
			i++;
		}
	}

	// 0x80 followed by zeros, up to a full 64-byte block
	private static byte[] padding = new byte[64];

	static {
		padding[0] = Byte.MIN_VALUE;
	}

	/**
	 * Returns 0 to 255 so the shifted ORs in transform get no sign bits; byte -128 gives 128.
	 */
	private static long toUnsigned(byte b) {
		if (b >= 0) {
			return b;
		}
		return b & 255;
	}

	public static String md5(String s) {
		Md5 md5 = new Md5();
		return md5.hash(s);
	}
}
