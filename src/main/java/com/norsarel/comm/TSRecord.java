/*
 * Wraps a fixed-layout binary packet as a byte array plus a count of valid bytes. Typed getters
 * and setters read and write header and IOP fields at fixed offsets through the ByteArray helpers.
 * A full request holds a header, an IOP block and a data/parameter area starting at offset 88. The
 * static factories build replies by copying the leading bytes of a request into a right-sized
 * record, then stamping its length, flags and return code. The default constructor sizes its
 * buffer from a maximum length that is read once from the registry and cached in a static field,
 * and setSize checks against that same limit.
 */
package com.norsarel.comm;

import com.norsarel.util.Registry;

import java.io.Serializable;

public class TSRecord implements Serializable
{
	// HDR Offsets
	private static final int _HDR_LEN         = 0;
	/**
	 * Header layout as the accessors use it: the 4-byte length at 0, the 4-byte transaction id at
	 * 4, a one-byte function code at 8, a 2-byte flags field at 10 and a 4-byte return code at 12.
	 */
	private static final int _HDR_XID         = 4;
	private static final int _HDR_FC          = 8;
	private static final int _HDR_FLG         = 10;
	private static final int _HDR_RC          = 12;
	/**
	 * createNAK copies only the bytes before offset 32. createACK copies either 32 or 48 bytes.
	 */
	private static final int _HDR_APPL_NUM    = 32;
	private static final int _HDR_EXT_DEV_NUM = 33;

	// IOP Offsets
	private static final int _IOP_UNIT        = _HDR_APPL_NUM + 16;
	/**
	 * _IOP_UNIT works out to 48 and _IOP_OPTION to 49, so the keyboard checks that read byte 49
	 * are reading the option byte.
	 */
	private static final int _IOP_OPTION      = _IOP_UNIT + 1;
	private static final int _IOP_FLAGS       = 50;	// word
	private static final int _IOP_FNUM        = 56;	// dword
	private static final int _IOP_DATA        = 60;	// dword
	private static final int _IOP_DSIZE       = 64;	// dword
	private static final int _IOP_PARMP       = 68;	// dword
	private static final int _IOP_PARMS       = 72;	// dword
	private static final int _IOP_FLAGS2      = 84;	// word
	private static final int _IOP_EXTRA2      = 86;	// word
	/**
	 * Start of the variable data area. DEFAULT_PACKET_LENGTH equals it, and every setIopDataParm
	 * offset and setBytes index is relative to it, so offset 0 writes byte 88.
	 */
	private static final int _IOP_DATA_PARM   = 88;

	// Common Flags
	private static final int TS_ACK           = 1;
	private static final int TS_ACK_COMPLETE  = 4;
	/**
	 * TS_ACK_ONLY is 1 | 4 = 5. Every reply factory except the two ready-to-read ones writes it as
	 * the header flags.
	 */
	private static final int TS_ACK_ONLY      = (TS_ACK | TS_ACK_COMPLETE);

	// HDR_FCODE Values
	private static final byte TS_RET          = 0;
	private static final byte TS_READ         = 10;
	private static final byte TS_WRITE        = 11;

	public static final String HKEY_TS           = "SOFTWARE\\NCR\\SCOT\\CurrentVersion\\TSControls";
	public static final int DEFAULT_PACKET_LENGTH = _IOP_DATA_PARM;
	/**
	 * Passed to the registry lookup in getMaxLength as its default value.
	 */
	public static final int TS_MAX_PACKET_DEFAULT = 512;
	public static final String TS_MAX_PACKET  = "Max.Packet";

	/** Raw packet bytes, header included. **/
	public byte[] data = null;
	/** Number of valid bytes in the record **/
	public int size = -1;

	/**
	 * Compares the function-code byte at offset 8 with TS_WRITE (11). isReadOperation does the
	 * same with TS_READ (10).
	 */
	public final boolean isWriteOperation()
	{
		return getHdrFcode() == TS_WRITE;
	}

	public final boolean isReadOperation()
	{
		boolean value = (getHdrFcode() == TS_READ);
		return value;
	}

	/**
	 * Depends only on the option byte at 49 holding 1, whatever the function code is.
	 */
	public final boolean isLogoPrintOperation()
	{
		boolean value = (getIopOption() == 1);
		return value;
	}

	/**
	 * The option byte is compared as a signed Java byte, so the stored byte must equal -79 after
	 * sign extension.
	 */
	public final boolean isKeyboardStatusOperation()
	{
		if (getIopOption() == -79)
			return true;
		else
			return false;
	}

	/**
	 * Byte 49 is the option byte that getIopOption reads. This check and the next four test it for
	 * the distinct values 10, 11, 12, 13 and 0.
	 */
	public final boolean isKeyboardWait()
	{
		return (getByte(49) == 10);
	}

	public final boolean isKeyboardOffline()
	{
		return (getByte(49) == 11);
	}

	public final boolean isKeyboardMsgPending()
	{
		return (getByte(49) == 12);
	}

	public final boolean isKeyboardMgrKey()
	{
		return (getByte(49) == 13);
	}

	public final boolean isKeyboardTone()
	{
		return (getByte(49) == 0);
	}

	public final int getKeyboardStatusOption()
	{
		return getIopOption();
	}

	/**
	 * Keyboard state is carried in the 4-byte IOP data field at offset 60.
	 */
	public final int getKeyboardState()
	{
		return getIopData();
	}

	/** Access HDR_ fields */

	public final int getHdrLen()
	{
		return getInt(_HDR_LEN);
	}

	public final byte getHdrFcode()
	{
		return getByte(_HDR_FC);
	}

	/**
	 * Returns -1 if the short cannot be read, because getShort absorbs the error.
	 */
	public final int getHdrFlags()
	{
		return getShort(_HDR_FLG);
	}

	public final int getHdrRetCode()
	{
		return getInt(_HDR_RC);
	}

	/** Access IOP fields */
	public final int getIopData()
	{
		return getInt(_IOP_DATA);
	}

	public final int getIopFnum()
	{
		return getInt(_IOP_FNUM);
	}

	public final int getIopDataSize()
	{
		return getInt(_IOP_DSIZE);
	}

	public final int getIopParm()
	{
		return getInt(_IOP_PARMP);
	}

	public final int getIopParmSize()
	{
		return getInt(_IOP_PARMS);
	}

	public final int getIopExtra2()
	{
		return getShort(_IOP_EXTRA2);
	}

	/**
	 * Adds 88 to the int stored at offset 60 rather than reading the data area. For example, a
	 * stored value of 12 yields 100.
	 */
	public final int getIopDataParm()
	{
		return getIopData() + _IOP_DATA_PARM;
	}

	public final byte getHdrExtDeviceId()
	{
		return getByte(_HDR_EXT_DEV_NUM);
	}

	public final byte getIopUnit()
	{
		return getByte(_IOP_UNIT);
	}

	public final byte getIopOption()
	{
		return getByte(_IOP_OPTION);
	}

	/**
	 * Reads the same byte as getHdrExtDeviceId, indexing the array directly.
	 */
	public final byte getDeviceId()
	{
		return data[_HDR_EXT_DEV_NUM];
	}

	/**
	 * Reads the same byte as getIopUnit.
	 */
	public final byte getDeviceUnit()
	{
		return data[_IOP_UNIT];
	}

	/**
	 * Returns number of valid bytes in record
	 */
	public final int getSize()
	{
		return size;
	}

	/**
	 * Sets number of valid bytes in this record
	 */
	public final void setSize(int size)
	{
		// The limit is the registry maximum, not the length of this record's array.
		if (size > getMaxLength())
			throw new IllegalArgumentException("Size larger than max allowed");
		this.size = size;
	}

	/**
	 * return raw packet bytes
	 */
	public final byte[] getData()
	{
		return data;
	}

	/**
	 *	Returns byte from array
	 */
	public final byte getByte(int index)
	{
		// An out-of-range index throws ArrayIndexOutOfBoundsException here, unlike getInt and
		// getShort, which absorb errors.
		return data[index];
	}

	/**
	 *	Returns int from array, or -1 if it cannot be read
	 */
	public final int getInt(int index)
	{
		// Any exception from the conversion becomes -1, so a stored -1 and an unreadable field
		// look the same to callers.
		try
		{
			int value = com.norsarel.util.ByteArray.toInt(data, index);
			return value;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 *	Returns short from array, or -1 if it cannot be read
	 */
	public final short getShort(int index)
	{
		try
		{
			short value = com.norsarel.util.ByteArray.toShort(data, index);
			return value;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public final void setHdrLen(int newLen)
	{
		// The setters do no bounds checks of their own.
		com.norsarel.util.ByteArray.setInt(newLen, data, _HDR_LEN);
	}

	public final void setHdrXactId(int newXid)
	{
		com.norsarel.util.ByteArray.setInt(newXid, data, _HDR_XID);
	}

	public final void setHdrFcode(byte newFcode)
	{
		data[_HDR_FC] = newFcode;
	}

	public final void setHdrFcode(int newFcode)
	{
		// Keeps only the low 8 bits. For example, 266 is stored as 10, which then reads back as
		// TS_READ.
		data[_HDR_FC] = (byte) newFcode;
	}

	public final void setHdrFlags(int newShort)
	{
		com.norsarel.util.ByteArray.setShort(newShort, data, _HDR_FLG);
	}

	public final void setHdrRetCode(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _HDR_RC);
	}

	public final void setHdrExtApplNum(byte newNum)
	{
		data[_HDR_APPL_NUM] = newNum;
	}

	public final void setHdrExtDeviceId(byte newByte)
	{
		data[_HDR_EXT_DEV_NUM] = newByte;
	}

	public final void setHdrExtDeviceId(int deviceID)
	{
		data[_HDR_EXT_DEV_NUM] = (byte) deviceID;
	}

	public final void setIopDataSize(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_DSIZE);
	}

	public final void setIopUnit(byte newByte)
	{
		data[_IOP_UNIT] = newByte;
	}

	public final void setIopOption(byte newByte)
	{
		data[_IOP_OPTION] = newByte;
	}

	public final void setIopOption(int option)
	{
		data[_IOP_OPTION] = (byte) option;
	}

	public final void setIopFlags(int newInt)
	{
		com.norsarel.util.ByteArray.setShort(newInt, data, _IOP_FLAGS);
	}

	public final void setIopFnum(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_FNUM);
	}

	public final void setIopData(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_DATA);
	}

	public final void setIopParm(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_PARMP);
	}

	public final void setIopParmSize(int newInt)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_PARMS);
	}

	public final void setIopFlags2(int newInt)
	{
		com.norsarel.util.ByteArray.setShort(newInt, data, _IOP_FLAGS2);
	}

	public final void setIopDataParm(byte newByte, int offset)
	{
		// offset is relative to the data area, so offset 4 writes byte 92.
		data[_IOP_DATA_PARM + offset] = newByte;
	}

	public final void setIopDataParm(int newInt, int offset)
	{
		com.norsarel.util.ByteArray.setInt(newInt, data, _IOP_DATA_PARM + offset);
	}

	public final void setIopDataParmShort(int newInt, int offset)
	{
		com.norsarel.util.ByteArray.setShort(newInt, data, _IOP_DATA_PARM + offset);
	}

	public final void setIopDataParm(byte[] newdata, int numdata, int offset)
	{
		// Copies numdata bytes from the start of newdata. arraycopy throws if the target range
		// runs past the array.
		System.arraycopy(newdata, 0, data, _IOP_DATA_PARM + offset, numdata);
	}

	public final void setIopDataParm(byte[] newdata, int sourceOffset, int numdata, int offset)
	{
		System.arraycopy(newdata, sourceOffset, data, _IOP_DATA_PARM + offset, numdata);
	}

	// Common processing methods

	public final boolean isValidForSend()
	{
		// A record counts as sendable once its length field is non-zero. A freshly zeroed record
		// is not sendable, while one whose length cannot be read gives -1 and passes.
		return (getHdrLen() != 0);
	}

	public final void setTranId(int id)
	{
		setHdrXactId(id);
	}

	/**
	 * Cache for getMaxLength, where a negative value means it has not been read yet. The field is
	 * public, so assigning it directly skips the registry.
	 */
	public static int maxPipeDataLength = -1;

	/**
	 * Maximum packet length, read once from the registry.
	 */
	public static int getMaxLength()
	{
		// The value is read lazily, on the first call from a constructor or from setSize.
		if (maxPipeDataLength < 0)
		{
			Registry registry = new Registry();
			maxPipeDataLength = registry.get(HKEY_TS, TS_MAX_PACKET, TS_MAX_PACKET_DEFAULT);
		}
		return maxPipeDataLength;
	}

	// clears all packet bytes
	public final void zeroPacket()
	{
		// Called by both constructors right after allocation. It leaves size unchanged.
		com.norsarel.util.ByteArray.set(data, 0);
	}

	/**
	 *	Sets a single byte in the record.
	 */
	public final void setByte(char c, int index)
	{
		setByte((byte) c, index);
	}

	/**
	 *	Sets a single byte in the record; an index beyond the packet is ignored.
	 */
	public void setByte(byte b, int index)
	{
		// A write past the end is silently dropped, but a negative index still throws.
		if (data.length > index)
		data[index] = b;
	}

	public void setBytes(byte[] bytes, int index, int length)
	{
		// Unlike setByte, index here is relative to the data area at offset 88.
		System.arraycopy(bytes, 0, data, (_IOP_DATA_PARM + index), length);
	}

	// Constructor
	public TSRecord()
	{
		// The buffer has room for the maximum packet, while size starts at 0 valid bytes.
		data = new byte[getMaxLength()];
		zeroPacket();
		size = 0;
	}

	/**
	 * Used by the factories. The buffer length and size both equal the requested length, so the
	 * whole array counts as valid.
	 */
	private TSRecord(int size)
	{
		data = new byte[size];
		zeroPacket();
		this.size = size;
	}

	/**
	 * Only stored and returned; nothing else in this class reads it.
	 */
	private static String registryKey = null;

    public static String getRegistryKey()
    {
        return registryKey;
    }

    public static void setRegistryKey(String aRegistryKey)
    {
        registryKey = aRegistryKey;
    }

	/**
	 * Each ready-to-read record is just 4 bytes holding the length 4, with no function code or
	 * flags. This factory and the next one produce identical records.
	 */
	public static TSRecord createReady2ReadResponse()
	{
		TSRecord response = new TSRecord(4);

		response.setHdrLen(4);

		return response;
	}

	public static TSRecord createReady2ReadAck()
	{
		TSRecord response = new TSRecord(4);

		response.setHdrLen(4);

		return response;
	}

	/**
	 * Copies 32 header bytes, or 48 when the request's length exceeds 32, so the reply stops short
	 * of the option byte at 49. For example, a request length of 88 gives a 48-byte ACK with
	 * length 48 and flags 5.
	 */
	public static TSRecord createACK(TSRecord request)
	{
		int responseLen = _HDR_APPL_NUM;
		if (request.getHdrLen() > responseLen)
			responseLen += 16;

		TSRecord response = new TSRecord(responseLen);
		System.arraycopy(request.getData(), 0, response.getData(), 0, responseLen);

		response.setHdrLen(responseLen);
		response.setHdrFlags(TS_ACK_ONLY);

		return response;
	}

	/**
	 * Always 32 bytes: the request's first 32 bytes, with the length set to 32, flags 5, and the
	 * caller's return code in the int at offset 12.
	 */
	public static TSRecord createNAK(TSRecord request, int retcode)
	{
		TSRecord response = new TSRecord(_HDR_APPL_NUM);
		System.arraycopy(request.getData(), 0, response.getData(), 0, _HDR_APPL_NUM);

		response.setHdrLen(_HDR_APPL_NUM);
		response.setHdrFlags(TS_ACK_ONLY);
		response.setHdrRetCode(retcode);

		return response;
	}

	/**
	 * Builds a reply with a payload by copying the request's first 88 bytes, then len bytes from
	 * data[offset]. For example, len 20 gives a 108-byte record with length 108, flags 5 and
	 * return code 0.
	 */
	public static TSRecord createResponse(TSRecord request, byte[] data, int offset, int len)
	{
		TSRecord response = new TSRecord(_IOP_DATA_PARM + len);
		System.arraycopy(request.getData(), 0, response.getData(), 0, _IOP_DATA_PARM);
		System.arraycopy(data, offset, response.getData(), _IOP_DATA_PARM, len);

		response.setHdrLen(_IOP_DATA_PARM + len);
		response.setHdrFlags(TS_ACK_ONLY);
		response.setHdrRetCode(TS_RET);

    return response;
  }
  
  /**
   * Returns a zeroed record of len bytes with its header length already set, so len should cover
   * the 4-byte length field.
   */
  public static TSRecord newPacket(int len)
  { 
    TSRecord response = new TSRecord(len);
    response.setHdrLen(len);
    
    return response;
  }
}
