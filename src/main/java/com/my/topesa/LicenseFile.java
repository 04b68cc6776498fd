/*
 * Parses a license blob in one pass inside the constructor. It reads a header, version, flags, a
 * length, two validity dates, a signature, 32-byte entries, and length-prefixed user and content
 * strings. Only content is exposed, through getContent. The data field keeps a copy of the blob
 * with the signature cut out.
 */
package com.my.topesa;

import java.io.InputStream;
import java.util.List;

public class LicenseFile extends BaseNativeObject {
	private String header;
	private int version;
	private int flags;
	private int length;
	private java.util.Date validFrom;
	private java.util.Date validTo;
	private byte[] signature;
	private List entries = new java.util.ArrayList();
	private String user;
	private String content;
	private byte[] data;

	public LicenseFile(byte[] data) throws Exception 
	{
		byte[] h=new byte[2];
		System.arraycopy(data, 0, h, 0, 2);
		
		header = new String(h);
		
		// A blob that does not start with this two-byte header throws a plain Exception, which
		// LicenseVerifier turns into an error code.
		if (!header.equals("tL")) {
			throw new Exception();
		}
		InputStream in = new java.io.ByteArrayInputStream(data,2,data.length - 2);
		byte[] version = new byte[1];
		in.read(version);
		this.version = (int) version[0];
		byte[] flags = new byte[1];
		in.read(flags);
		this.flags = (int) flags[0];
		byte[] length = new byte[4];
		in.read(length);
		// The length field is big-endian, as bytesToInt decodes it.
		this.length = bytesToInt(length);
		
		java.text.DateFormat df = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		
		// The 14 bytes match the yyyyMMddHHmmss pattern, and the same buffer is reused for
		// validTo. Both dates are parsed in the default time zone of SimpleDateFormat.
		byte[] date = new byte[0xe];
		in.read(date);
		String validFromStr = new String(date);
		this.validFrom = df.parse(validFromStr);
		in.read(date);
		String validToStr = new String(date);
		this.validTo = df.parse(validToStr);
		this.signature = new byte[0x46];
		in.read(this.signature);
		byte[] entropLen = new byte[4];
		in.read(entropLen);
		int len = bytesToInt(entropLen);
		// The entry count is the length divided by 32 in integer division, so 100 gives 3 entries
		// of 32 bytes each.
		for (int i = 0; i < len / 32; i++) {
			byte[] e = new byte[32];
			in.read(e);
			this.entries.add(e);
		}
		byte[] userLen = new byte[4];
		in.read(userLen);
		byte[] userData = new byte[bytesToInt(userLen)];
		in.read(userData);
		this.user = new String(userData);
		byte[] contLen = new byte[4];
		in.read(contLen);
		byte[] contData = new byte[bytesToInt(contLen)];
		in.read(contData);
		this.content = new String(contData);
		this.data = removeSignature(data);
	}

	/**
	 * Big-endian, with b[0] most significant, so {0,0,1,2} gives 256 + 2 = 258.
	 */
	private int bytesToInt(byte[] b)
	{
		int value = 0;
		value |= (b[3] & 0xFF);
		value |= (b[2] & 0xFF) << 8;
		value |= (b[1] & 0xFF) << 16;
		value |= (b[0] & 0xFF) << 24;
		return value;
	}

	// Copies the fixed header fields, skips the 70-byte signature and copies the rest.
	private byte[] removeSignature(byte[] data) {
		byte[] ret = new byte[data.length - 0x46];
		// The prefix is 2+1+1+4+14+14 = 36 bytes, covering the header, version, flags, length and
		// both dates. The signature starts right after it, so the tail copy starts at 36 + 70 =
		// 106.
		System.arraycopy(data, 0, ret, 0, 2 + 1 + 1 + 4 + 14 + 14);
		System.arraycopy(data, 2 + 1 + 1 + 4 + 14 + 14 + 0x46, ret, 2 + 1 + 1 + 4 + 14 + 14, data.length - (2 + 1 + 1 + 4 + 14 + 14 + 0x46));
		return ret;
	}

	public String getContent()
	{
		return content;
	}
}
