package com.norsarel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
	 * This class handles message digest processing on Strings & streams.
 */
public class DefaultMessageDigest
	{
	/**
	 * Shared by all callers; setReadBufferSize changes it for every later stream digest. A value
	 * of zero or less makes the read loop unable to progress or throw.
	 */
	private static int readBufferSize = 512;

	/**
	 * Returns the name of the default MD5 algorithm
	 * @return  the name of the default MD5 algorithm
	 */
	public static String getDefaultAlgorithmName()
		{
		return "MD5";
		}
	/**
	 * Returns the name of the digest algorithm from the Environment key
	 * "Message.Digest.Algorithm.Name"
	 * @return  the name of the digest algorithm from the Environment key
	 * "Message.Digest.Algorithm.Name", or the default algorithm name
	 */
	public static String getAlgorithmName()
		{
		// The algorithm is read on each call, so changing the Environment key affects later
		// digests; an unknown name becomes a RuntimeException in the callers.
		return Environment.instance().getString("Message.Digest.Algorithm.Name",getDefaultAlgorithmName());
		}
	/**
	 * Returns the message digest for the given string.
	 * @param input the string from which to get the message digest
	 * @return the message digest for the given string. The returned string is in hex.
	 */
	public static String getMessageDigest(String input)
		{
		String messageDigestString;

		try
			{
			MessageDigest md = MessageDigest.getInstance(getAlgorithmName());

			// getBytes uses the platform default charset, so non-ASCII input can digest
			// differently across machines.
			byte[] messageDigest = md.digest(input.getBytes());

			// Convert the byte array to a number big enough to hold it.
			BigInteger number = new BigInteger(1,messageDigest);
			// Padded to two hex digits per byte, so a digest beginning 0x0a gives "0a...".
			messageDigestString = String.format("%0" + (messageDigest.length * 2) + "x", number);
			}
		catch (NoSuchAlgorithmException e)
			{
			throw new RuntimeException(e);
			}

		return messageDigestString;
		}
	/**
	 * Returns the message digest from the given file's input stream.
	 * @param file the file for which to get the message digest
	 * @return the message digest from the given file's input stream.
	 * The returned string is in hex.
	 * If the file is not found a blank string is returned.
	 * @throws RuntimeException if there is any other failure.
	 */
	public static String getMessageDigest(File file)
		{
		try
			{
			FileInputStream fis = new FileInputStream(file);
			return getMessageDigest(fis);
			}
		catch (FileNotFoundException fnfe)
			{
			// A missing file gives "" rather than an exception, so callers cannot tell it apart
			// from a failure by exception alone.
			return "";
			}
		}
	/**
	 * Returns the message digest from the given url input stream.
	 * @param url the url for which to get the message digest
	 * @return the message digest from the given url input stream.
	 * The returned string is in hex.
	 * @throws RuntimeException if there is any other failure.
	 */
	public static String getMessageDigest(URL url)
		{
		try
			{
			InputStream is = url.openStream();
			return getMessageDigest(is);
			}
		catch (IOException ioe)
			{
			throw new RuntimeException(ioe);
			}
		}
	/**
	 * Returns the message digest from the given input stream.
	 * The stream will be closed within this method.
	 * @param is the InputStream for which to get the message digest
	 * @return the message digest for the given stream. The returned string is in hex.
	 */
	public static String getMessageDigest(InputStream is)
		{
		DigestInputStream dis = null;
		try
			{
			byte buf[] = new byte[getReadBufferSize()];

			MessageDigest md = MessageDigest.getInstance(getAlgorithmName());
			dis = new DigestInputStream(is, md);
			// read into buffer and discard; the digest is updated while reading
			while (dis.read(buf, 0, getReadBufferSize()) != -1) { }
			byte[] messageDigest = md.digest();
			BigInteger number = new BigInteger(1,messageDigest);
			return String.format("%0" + (messageDigest.length * 2) + "x", number);
			}
		catch (IOException ioe)
			{
			throw new RuntimeException(ioe);
			}
		catch (NoSuchAlgorithmException e)
			{
			throw new RuntimeException(e);
			}
		finally
			{
			if (dis != null)
				{
				try { dis.close(); } catch (IOException ex) { }
				}
			// The caller's stream is always closed, even on failure, so callers must not reuse it.
			try { is.close(); } catch (IOException ex) { }
			}
		}
	public static int getReadBufferSize()
		{
		return readBufferSize;
		}

	public static void setReadBufferSize(int aReadBufferSize)
		{
		readBufferSize = aReadBufferSize;
		}
	}
