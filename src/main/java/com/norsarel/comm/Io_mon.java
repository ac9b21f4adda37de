/*
 * Holds the constants of the IO_MON pipe protocol: pipe names, device ids, function codes, flag
 * bits, option codes, and the byte offsets of fields in each packet. Common header, extended
 * header and I/O packet sit back to back, so each offset chain adds the previous field's width,
 * and later sections start at the sum of the earlier lengths. The pipe servers and clients read
 * and write packet fields by these offsets instead of fixed positions.
 */
package com.norsarel.comm;

public class Io_mon
{
	/*
	 * Named pipes used by the IO_MON to talk to the lanes. These are prefixed
	 * with "\\" for SetNamedPipeState, etc. and with "\\.\pipe" for
	 * WaitNamedPipe
	 */
	public static final String MONITOR_PIPE = "\\PIPE\\MONITOR";
	public static final String ORIGINATE_PIPE = "\\PIPE\\ORIGINAT";
	public static final String DWO_PIPE = "\\PIPE\\DWO";
	
	
	/*
	 * The following constants describe the interesting aspects of the
	 * IO_MON protocol and the fields in the TABLER-SUED packet headers
	 */

	/* IO_MON logical device ids */

	public static final int DEVICE_KEYBOARD = 0x10;
	public static final int DEVICE_DISPLAY = 0x20;
	public static final int DEVICE_PRINTER = 0x30;
	public static final int DEVICE_4610_PRINTER = 0x35;

	public static final byte MON_ONLY_ESCAPE_ASCII[] = { 0x1b, 0x71, 0x1b, 0x51 };

	/* I/O MON header lengths */

	public static final int IOM_HDR_LENGTH = 32;
	/**
	 * The extended header takes 16 bytes and the I/O packet 40 bytes.
	 */
	public static final int IOM_HDREXT_LENGTH = 8 * 2;
	public static final int IOM_IOPACK_LENGTH = 10 * 4;
	/**
	 * 32 + 16 + 40 = 88 bytes of fixed packet; any payload follows at byte 88, the same value as
	 * OFFSET_IOP_DATAPARM.
	 */
	public static final int IOM_PACKET_LENGTH = IOM_HDR_LENGTH
			+ IOM_HDREXT_LENGTH + IOM_IOPACK_LENGTH;

	/* function codes ones for IO MON */

	public static final int IOM_FNC_OPEN = 2;
	public static final int IOM_FNC_CREATE = 3;
	public static final int IOM_FNC_CLOSE = 4;
	public static final int IOM_FNC_DELETE = 6;
	public static final int IOM_FNC_RENAME = 7;
	public static final int IOM_FNC_READ = 0x0A;
	public static final int IOM_FNC_WRITE = 0x0B;
	public static final int IOM_FNC_LOCK = 0x0C;
	public static final int IOM_FNC_WAIT = 0x0D;
	public static final int IOM_FNC_ERR = 0x0E;
	public static final int IOM_FNC_BUFF = 0x0F;
	public static final int IOM_FNC_PURGE = 0x10;
	public static final int IOM_FNC_EOP = 0x11;
	public static final int IOM_FNC_SEEK = 0x12;
	public static final int IOM_FNC_VERIFY = 0x72;
	public static final int IOM_FNC_LOGON = 0x73;
	public static final int IOM_FNC_LOGOFF = 0x74;
	public static final int IOM_FNC_ECHO = 0x75;

	/**
	 * Codes of 0x80 and above read as negative when the field arrives as a signed byte, for
	 * example 0x82 becomes -126.
	 */
	public static final int IOM_FNC_CANCEL = 0x82;
	public static final int IOM_FNC_DEVLOCK = 0x83;
	public static final int IOM_FNC_GET = 0x84;
	public static final int IOM_FNC_LOOKUP = 0x86;
	public static final int IOM_FNC_SET = 0x87;
	public static final int IOM_FNC_SPECIAL = 0x88;
	public static final int IOM_FNC_DEVLIST = 0x89;
	public static final int IOM_FNC_GETCDI = 0x90;
	public static final int IOM_FNC_DIRECTIO = 0x91;

	public static final int IOM_FNC_RDY2READ = 0x99;
	public static final int IOM_FNC_STATE = 0x9F;
	public static final int IOM_FNC_LOG = 0xDC;
	public static final int IOM_ERR_HEAD = 0xFE;
	public static final int IOM_ERR_PKT = 0xFF;

	/* header flags */

	public static final int IOM_REQUEST = 0x00;
	public static final int IOM_RESPONSE = 0x01;
	public static final int IOM_PURGE = 0x02;
	public static final int IOM_MON = 0x04;
	public static final int IOM_CPLT = 0x08;

	/* Common Header Field Offsets */

	public static final int OFFSET_HDR_LENGTH = 0;
	/**
	 * Worked offsets: length 0 (4 bytes), transaction id 4, function code 8 (2 bytes), flags 10,
	 * return code 12 (4 bytes), revision 16, head 20 (2 bytes), terminal number 22.
	 */
	public static final int OFFSET_HDR_XACTID = OFFSET_HDR_LENGTH + 4;
	public static final int OFFSET_HDR_FCODE = OFFSET_HDR_XACTID + 4;
	public static final int OFFSET_HDR_FLAGS = OFFSET_HDR_FCODE + 2;
	public static final int OFFSET_HDR_RETCODE = OFFSET_HDR_FLAGS + 2;
	public static final int OFFSET_HDR_REVISION = OFFSET_HDR_RETCODE + 4;
	public static final int OFFSET_HDR_HEAD = OFFSET_HDR_REVISION + 4;
	public static final int OFFSET_HDR_TERMNUM = OFFSET_HDR_HEAD + 2;

	/* Extended header Field Offsets */

	public static final int OFFSET_HDREXT_APPLNUM = IOM_HDR_LENGTH + 0;
	public static final int OFFSET_HDREXT_DEVICEID = OFFSET_HDREXT_APPLNUM + 1;
	public static final int OFFSET_HDREXT_PORT = OFFSET_HDREXT_DEVICEID + 1;

	/* IOPacket Field Offsets */

	public static final int OFFSET_IOP_UNIT = IOM_HDR_LENGTH
			+ IOM_HDREXT_LENGTH + 0;
	/**
	 * Option is one byte at 49; flags is measured from the unit field, giving 50, then extra1 52,
	 * file number 56, data 60, data size 64, parm 68, parm size 72, extra 76, extra size 80,
	 * flags2 84 and extra2 86, whose two bytes end the packet at 88.
	 */
	public static final int OFFSET_IOP_OPTION = OFFSET_IOP_UNIT + 1;
	public static final int OFFSET_IOP_FLAGS = OFFSET_IOP_UNIT + 2;
	public static final int OFFSET_IOP_EXTRA1 = OFFSET_IOP_FLAGS + 2;
	public static final int OFFSET_IOP_FNUM = OFFSET_IOP_EXTRA1 + 4;
	public static final int OFFSET_IOP_DATA = OFFSET_IOP_FNUM + 4;
	public static final int OFFSET_IOP_DATASIZE = OFFSET_IOP_DATA + 4;
	public static final int OFFSET_IOP_PARM = OFFSET_IOP_DATASIZE + 4;
	public static final int OFFSET_IOP_PARMSIZE = OFFSET_IOP_PARM + 4;
	public static final int OFFSET_IOP_EXTRA = OFFSET_IOP_PARMSIZE + 4;
	public static final int OFFSET_IOP_EXTRASIZE = OFFSET_IOP_EXTRA + 4;
	public static final int OFFSET_IOP_FLAGS2 = OFFSET_IOP_EXTRASIZE + 4;
	public static final int OFFSET_IOP_EXTRA2 = OFFSET_IOP_FLAGS2 + 2;

	/** Offset of the DataParm field in the IOM packet. */
	public static final int OFFSET_IOP_DATAPARM = IOM_HDR_LENGTH + IOM_HDREXT_LENGTH + IOM_IOPACK_LENGTH;

	/* IO Packet Options */

	public static final int OPTION_LOGO_PRINT = 0x01;
	public static final int OPTION_MICR_READ = 0x9A;
	public static final int OPTION_STATE = 0xB1;
	public static final int OPTION_TONE_GENERATOR = 0xB2;
	public static final int OPTION_GET_FCT = 0xB3;

	/* IO Packet Data Formats for IOM_FNC_GET */

	/*
	 * Offsets into the data block returned by an IOM-FNC_GET of a fileout
	 * directory IOM-FNC-SPECIAL for directory listing
	 */

	public static final int OFFSET_FILENAME = 4;
	/**
	 * 14 + 4 = 18 bytes are reserved for the name starting at offset 4.
	 */
	public static final int SIZE_FILENAME = 14 + 4;
	/**
	 * The size is a 4-byte integer at 36, directly followed by the date fields.
	 */
	public static final int OFFSET_FILESIZE = 36;

	/**
	 * Year takes two bytes at 40, then month 42, day 43, hour 44, minute 45 and second 46; the
	 * block therefore ends at 47, which sets the buffer size DwoServer builds for a file-info
	 * reply.
	 */
	public static final int OFFSET_YEAR = 40;
	public static final int OFFSET_MONTH = OFFSET_YEAR + 2;
	public static final int OFFSET_DAY = OFFSET_MONTH + 1;

	public static final int OFFSET_HOUR = OFFSET_DAY + 1;
	public static final int OFFSET_MINUTE = OFFSET_HOUR + 1;
	public static final int OFFSET_SECOND = OFFSET_MINUTE + 1;

	/* Constants for Tone Generator Option */

	public static final int TONE_LOW_FREQ = 750;
	public static final int TONE_MED_FREQ = 1000;
	public static final int TONE_HIGH_FREQ = 1800;

	public static final int TONE_LOW_VOLUME = 0;
	public static final int TONE_HIGH_VOLUME = 4;
	/**
	 * A tone word carries the frequency in its low 16 bits and the duration in its high 16 bits;
	 * since the duration mask sets the sign bit, shift with >>> after masking, e.g. 0x00C803E8
	 * gives frequency 0x03E8 = 1000 and duration 0xC8 = 200.
	 */
	public static final int TONE_FREQ_MASK = 0x0000ffff;
	public static final int TONE_DURATION_MASK = 0xffff0000;

	/* some stuff for IO MON Flags */

	public static final int IOM_DATA_IS_DATA = 0x0001;
	public static final int IOM_PARM_IS_DATA = 0x0002;

	/* Keypad data definitions */

	public static final int KEY_S1_SPECIAL_CODE = 0x01;
	public static final int KEY_S2_SPECIAL_CODE = 0x02;

	public static final int KEY_DOUBLE_0_SPECIAL_CODE = 0x03;
	public static final int KEY_TRIPLE_0_SPECIAL_CODE = 0x04;

	/* Bar code data definitions */

	public static final int BARCODE_UPC_E = 0x0A;
	public static final int BARCODE_EAN_8 = 0x0C;
	public static final int BARCODE_UPC_A = 0x0D;
	public static final int BARCODE_UPC_D1 = 0x11;
	public static final int BARCODE_UPC_D2 = 0x12;
	public static final int BARCODE_UPC_D3 = 0x14;
	public static final int BARCODE_EAN_13 = 0x16;
	public static final int BARCODE_UPC_D4 = 0x17;
	public static final int BARCODE_UPC_D5 = 0x1D;
	public static final int BARCODE_CODE_39 = 0xAA;
	public static final int BARCODE_INT_2_OF_5 = 0xAD;
	public static final int BARCODE_UPC_A_PLUS_5 = 0xb1;
	public static final int BARCODE_UPC_E_PLUS_2 = 0xb2;
	public static final int BARCODE_EAN_13_PLUS_2 = 0xb3;
	public static final int BARCODE_UPC_E_PLUS_5 = 0xb4;
	public static final int BARCODE_EAN_13_PLUS_5 = 0xb5;
	public static final int BARCODE_UPC_A_PLUS_2 = 0xb6;
	public static final int BARCODE_EAN_8_PLUS_2 = 0xb7;
	public static final int BARCODE_CODE_128 = 0xb8;
	public static final int BARCODE_CODE_93 = 0xb9;
	public static final int BARCODE_EAN_8_PLUS_5 = 0xbd;
	public static final int BARCODE_CODABAR = 0xbe;
	public static final int BARCODE_UNKNOWN = 0xFE;

	/* 4610 printer data definitions */

	public static final int OFFSET_4610_DATA_LENGTH = 0;
	public static final int OFFSET_4610_STATUS_BYTE1 = OFFSET_4610_DATA_LENGTH + 2;
	public static final int OFFSET_4610_STATUS_BYTE2 = OFFSET_4610_STATUS_BYTE1 + 1;
	public static final int OFFSET_4610_STATUS_BYTE3 = OFFSET_4610_STATUS_BYTE2 + 1;
	public static final int OFFSET_4610_STATUS_BYTE4 = OFFSET_4610_STATUS_BYTE3 + 1;
	public static final int OFFSET_4610_STATUS_BYTE5 = OFFSET_4610_STATUS_BYTE4 + 1;
	public static final int OFFSET_4610_STATUS_BYTE6 = OFFSET_4610_STATUS_BYTE5 + 1;
	public static final int OFFSET_4610_STATUS_BYTE7 = OFFSET_4610_STATUS_BYTE6 + 1;
	public static final int OFFSET_4610_STATUS_BYTE8 = OFFSET_4610_STATUS_BYTE7 + 1;
	public static final int OFFSET_4610_DATA_TYPE = OFFSET_4610_STATUS_BYTE8 + 1;

	public static final int OFFSET_4610_MICR_DATA = OFFSET_4610_DATA_TYPE + 22;

	/**
	 * Compared with the byte found at OFFSET_4610_DATA_TYPE.
	 */
	public static final int DATA_TYPE_4610_MCT = 0x43; /* 'C' */
	public static final int DATA_TYPE_4610_FLASH = 0x45; /* 'E' */
	public static final int DATA_TYPE_4610_MICR = 0x4D; /* 'M' */
	public static final int DATA_TYPE_4610_STATUS = 0x53; /* 'S' */

}
