package com.welnora.sign.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipSignature {

	static class ZipEndRecord {
		long centralDirSize;
		long centralDirOffset;
		boolean isZip64 = false;
	}

	public static String readSignature(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) return null;
		RandomAccessFile raf = null;
		int[] validation = new int[] { 0, 0, 0, 0, (int)(file.length()) };
		try {
			raf = new RandomAccessFile(file, "r");
		} catch (Exception e1) {
			return null;
		}
		try {
			ZipEndRecord zipEndRecord = findEndOfCentralDirectory(raf);
			if (zipEndRecord == null) return null;
			if (zipEndRecord.isZip64) {throw new Exception("don't decode zip64 " + fileName);}
			raf.seek(zipEndRecord.centralDirOffset);
			int centDirSize = (int) zipEndRecord.centralDirSize;
			if (centDirSize > 65536) {
				centDirSize = 65536;
			}
			byte[] buffer = new byte[centDirSize];
			readFully(raf, buffer, 0, buffer.length);
			ByteBuffer in = ByteBuffer.wrap(buffer);
			long pos = 0;
			boolean findClassesDex = false, findManifest = false, manifestFlag = false;
			int manifestSize = 0, manifestCrc = 0;
			while (!(findClassesDex && findManifest) && pos < zipEndRecord.centralDirSize) {
				if (in.position() + 47 >= centDirSize) {
					int count = centDirSize - in.position();
					if (count > 0) {
						byte[] moveBytes = new byte[count];
						System.arraycopy(buffer, in.position(), moveBytes, 0, count);
						System.arraycopy(moveBytes, 0, buffer, 0, count);
					} else {
						count = 0;
					}
					int len = (int)(zipEndRecord.centralDirSize - pos - count);
					int dstOffset = centDirSize - count;
					if (len > dstOffset) {
						len = dstOffset;
					}
					readFully(raf, buffer, count, len);
					in = ByteBuffer.wrap(buffer);
				}
				int sig = Integer.reverseBytes(in.getInt());
				if (sig != 0x02014b50) {
					throw new Exception("Central Directory Entry sig invalid "
							+ Integer.toHexString(sig));
				}
				((Buffer) in).position(in.position() + 4);
				int flags = Short.reverseBytes(in.getShort()) & 0xffff;
				if ((flags & 0x01) != 0) {
					throw new Exception(
							"Invalid General Purpose Bit Flag: "
									+ Integer.toHexString(flags));
				}
				in.getShort();
				in.getShort();
				in.getShort();
				long crc = 0;
				crc = Integer.reverseBytes(in.getInt()) & 0xffffffffL;
				((Buffer) in).position(in.position() + 4);
				int uncompressedSize = Integer.reverseBytes(in.getInt());
				int nameLength = Short.reverseBytes(in.getShort()) & 0xffff;
				int extraLength = Short.reverseBytes(in.getShort()) & 0xffff;
				int commentByteCount = Short.reverseBytes(in.getShort()) & 0xffff;
				if (extraLength < 0) {
					extraLength = 0;
				}
				if (commentByteCount < 0) {
					commentByteCount = 0;
				}
				if (nameLength < 1) {
					throw new Exception("No name found in this block");
				}
				((Buffer) in).position(in.position() + 8);
				in.getInt(); // local header offset
				byte[] nameBytes = new byte[nameLength];
				if (in.position() + nameLength + extraLength + commentByteCount >= centDirSize) {
					int count = centDirSize - in.position();
					if (count > 0) {
						byte[] moveBytes = new byte[count];
						System.arraycopy(buffer, in.position(), moveBytes, 0, count);
						System.arraycopy(moveBytes, 0, buffer, 0, count);
					} else {
						count = 0;
					}
					int len = (int)(zipEndRecord.centralDirSize - (pos + 46) - count);
					int dstOffset = centDirSize - count;
					if (len > dstOffset) {
						len = dstOffset;
					}
					readFully(raf, buffer, count, len);
					in = ByteBuffer.wrap(buffer);
				}
				in.get(nameBytes, 0, nameBytes.length);
				String name = new String(nameBytes);
				if ("classes.dex".equals(name)) {
					findClassesDex = true;
					validation[0] = uncompressedSize;
					validation[1] = (int) crc;
				}
				if ("AndroidManifest.xml".equals(name)) {
					findManifest = true;
					validation[2] = uncompressedSize;
					validation[3] = (int) crc;
				}
				if ("META-INF/MANIFEST.MF".equals(name)) {
					manifestFlag = true;
					manifestSize = uncompressedSize;
					manifestCrc = (int) crc;
				}
				if (extraLength > 0) {
					((Buffer) in).position(in.position() + extraLength);
				}
				if (commentByteCount > 0) {
					((Buffer) in).position(in.position() + commentByteCount);
				}
				pos += 46 + extraLength + commentByteCount + nameLength;
			}

			if (!findClassesDex && manifestFlag) {
				validation[0] = manifestSize;
				validation[1] = manifestCrc;
				findClassesDex = true;
			}

			if (findClassesDex && findManifest) {
				ByteBuffer buffer2 = ByteBuffer.allocate(20);
				for(int i = 0; i < validation.length; ++i) {
					buffer2.put(intToBytes(validation[i]), 0, 4);
				}
				
				return toHex(digest(buffer2.array()));
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			try{ raf.close(); }catch(Exception e){}
		}
	}

	public static String readSignatureFallback(String fileName) {
		ZipFile zipFile = null;
		File file;
		try {
			zipFile = new ZipFile(fileName);
			file = new File(fileName);
		} catch (Exception e) {
			return null;
		}
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		boolean findClassesDex = false, findManifest = false, manifestFlag = false;

		int[] validation = new int[] { 0, 0, 0, 0, (int)(file.length()) };

		int manifestSize = 0, manifestCrc = 0;
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();
			if ("classes.dex".equals(name)) {
				findClassesDex = true;
				validation[0] = (int)(entry.getSize());
				validation[1] = (int)(entry.getCrc());
			}
			if ("AndroidManifest.xml".equals(name)) {
				findManifest = true;
				validation[2] = (int)(entry.getSize());
				validation[3] = (int)(entry.getCrc());			
			}
			if ("META-INF/MANIFEST.MF".equals(name)) {
				manifestFlag = true;
				manifestSize = (int)(entry.getSize());
				manifestCrc = (int)(entry.getCrc());
			}		
		}
		try{ zipFile.close(); }catch(Exception e){}

		if (!findClassesDex && manifestFlag) {
			validation[0] = manifestSize;
			validation[1] = manifestCrc;
			findClassesDex = true;
		}
		ByteBuffer buffer = ByteBuffer.allocate(20);
		for(int i = 0; i < validation.length; ++i) {
			buffer.put(intToBytes(validation[i]), 0, 4);
		}
		if (findClassesDex && findManifest) {return toHex(digest(buffer.array()));}
		return null;
	}

	public static byte[] digest(byte[] var) {
		if (var == null) {
			return null;
		}
		byte[] output = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(var);
			output = md.digest();
		} catch (Exception e) {
		}
		return output;
	}

	public static String toHex(byte[] hash) {
		if (hash == null) {
			return null;
		}
		final StringBuilder buf = new StringBuilder(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			buf.append(HEX_CHARACTERS.charAt((hash[i] >> 4) & 0x0f));
			buf.append(HEX_CHARACTERS.charAt(hash[i] & 0x0f));
		}
		return buf.toString();
	}

	private static final String HEX_CHARACTERS = "0123456789abcdef";

	public static void readFully(RandomAccessFile in, byte[] dst, int offset,
			int byteCount) throws Exception {
		if (byteCount == 0) {
			return;
		}
		if (in == null) {
			throw new NullPointerException("in == null");
		}
		if (dst == null) {
			throw new NullPointerException("dst == null");
		}
		while (byteCount > 0) {
			int bytesRead = in.read(dst, offset, byteCount);
			if (bytesRead < 0) {
				throw new Exception("EOF");
			}
			offset += bytesRead;
			byteCount -= bytesRead;
		}
	}

	static ZipEndRecord findEndOfCentralDirectory(RandomAccessFile file)
			throws IOException, ZipException {
		long scanOffset = file.length() - ENDHDR;
		if (scanOffset < 0) {
			throw new ZipException("File too short to be a zip file: "
					+ file.length());
		}
		long stopOffset = scanOffset - 0x10000;
		if (stopOffset < 0) {
			stopOffset = 0;
		}

		final int ENDSIG_REVERSE = Integer.reverseBytes(ENDSIG);
		while (true) {
			file.seek(scanOffset);
			if (file.readInt() == ENDSIG_REVERSE) {
				break;
			}
			scanOffset--;
			if (scanOffset < stopOffset) {
				throw new ZipException(
						"End Of Central Directory signature not found");
			}
		}

		if (scanOffset > ZIP64_END_CENTRAL_DIRECTORY_LOCATOR_SIZE) {
			file.seek(scanOffset - ZIP64_END_CENTRAL_DIRECTORY_LOCATOR_SIZE);
			if (Integer.reverseBytes(file.readInt()) == ZIP64_LOCATOR_SIG) {
				ZipEndRecord result = new ZipEndRecord();
				result.isZip64 = true;
				return result;
			}
		}

		file.seek(scanOffset + 4); // skip signature
		file.skipBytes(2); // diskNumber
		file.skipBytes(2); // disk
		file.skipBytes(2); // numEntries
		file.skipBytes(2); // totalNumEntries
		ZipEndRecord result = new ZipEndRecord();
		result.centralDirSize = Integer.reverseBytes(file.readInt())
				& 0x0ffffffffL;
		result.centralDirOffset = Integer.reverseBytes(file.readInt())
				& 0x0ffffffffL;
		return result;
	}

	public static final byte[] intToBytes(int num) {
		byte[] byteNum = new byte[4];
		byteNum[0] = (byte) num;
		byteNum[1] = (byte) (num >>> 8);
		byteNum[2] = (byte) (num >>> 16);
		byteNum[3] = (byte) (num >>> 24);
		return byteNum;
	}

	private static final int ENDHDR = 22;
	private static final int ENDSIG = 0x06054b50;

	private static final int ZIP64_LOCATOR_SIG = 0x07064b50;
	private static final int ZIP64_END_CENTRAL_DIRECTORY_LOCATOR_SIZE = 20;
}
