/*
 * Serves file requests arriving on the DWO named pipe: each client's processRecord dispatches on
 * the header function code to an open, close, get-info or special handler, then writes the
 * returned record back on the pipe. Open assigns a new integer handle and stores a descriptor for
 * it in a map. Close, get-info and the special open step look that handle up from the request's
 * file-number field. Handles come from a static counter shared by every instance, while each
 * server keeps its own descriptor map.
 */
package com.norsarel.comm;

import com.norsarel.util.ByteArray;
import com.norsarel.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DwoServer extends NamedPipeServer
{
	private class FileDescriptor
	{
		public String fileName;

		public int fileSize;

		public Date date;
	}

	/**
	 * Keyed by file handle; entries are added by handleOpen and removed by handleClose.
	 */
	private Map<Integer, FileDescriptor> files = new HashMap<Integer, FileDescriptor>();

	/**
	 * Incremented before use, so the first open gets handle 1; handles are never reused, and being
	 * static, all servers draw from one sequence.
	 */
	private static int fileCount = 0;

	@Override
	protected String getDefaultPipeName()
	{
		return Io_mon.DWO_PIPE;
	}

	public DwoServer() throws IOException
	{
		super(Io_mon.DWO_PIPE, "rw");
	}

	protected TSRecord handleOpen(TSRecord record)
	{
		// The name bytes start right after the 88-byte header, extension and I/O packet, and their
		// length comes from the packet's data-size field; they are decoded with the platform
		// default charset.
		String fileName = new String(record.getData(), Io_mon.IOM_HDR_LENGTH
				+ Io_mon.IOM_HDREXT_LENGTH + Io_mon.IOM_IOPACK_LENGTH,
				record.getIopDataSize());

		fileCount++;

		FileDescriptor descriptor = new FileDescriptor();
		descriptor.fileName = fileName;
		descriptor.fileSize = 100;
		descriptor.date = new Date();
		files.put(fileCount, descriptor);

		TSRecord response = TSRecord.createACK(record);
		// The return code field carries the new handle, which the client sends back as the file
		// number in later close, info and special requests.
		response.setHdrRetCode(fileCount);

		return response;
	}

	protected TSRecord handleClose(TSRecord record)
	{
		int fileHandle = record.getIopFnum();

		TSRecord response = TSRecord.createACK(record);
		if (files.containsKey(fileHandle))
		{
			files.remove(fileHandle);
			response.setHdrRetCode(0);
		}
		else
		{
			// An unknown handle leaves the map unchanged and answers with this fixed error code
			// instead of 0.
			response.setHdrRetCode(-2145370096);
		}

		return response;
	}

	protected TSRecord handleSpecial(TSRecord record)
	{
		switch (record.getIopOption())
		{
			// Any other option throws, so no response is written for it.
			case 54:
				return handleOpenPart2(record);
			default:
				throw new IllegalArgumentException(
						"Unknown option received:  " + Integer.toHexString(
								record.getIopOption()));
		}
	}

	protected TSRecord handleGetFileInfo(TSRecord record)
	{
		int fileHandle = record.getIopFnum();

		FileDescriptor descriptor = files.get(fileHandle);

		// 47 bytes is where the last date/time field in Io_mon ends (second at 46); the name goes
		// at 4 and the size at 36, while the date fields stay zero because the descriptor's date
		// is not written.
		byte[] buffer = new byte[47];
		Arrays.fill(buffer, (byte) 0);

		if (descriptor != null)
		{
			byte[] fileNameBuffer = descriptor.fileName.getBytes();
			System.arraycopy(fileNameBuffer, 0, buffer,
					Io_mon.OFFSET_FILENAME, fileNameBuffer.length);

			ByteArray.setInt(descriptor.fileSize, buffer,
					Io_mon.OFFSET_FILESIZE);
		}

		// The info follows the request's header and I/O packet; an unknown handle answers -1.
		TSRecord response = TSRecord.createResponse(record, buffer, 0, buffer.length);
		if (descriptor == null)
			response.setHdrRetCode(-1);

		return response;
	}

	protected TSRecord handleOpenPart2(TSRecord record)
	{
		int fileHandle = record.getIopFnum();

		TSRecord response = TSRecord.createACK(record);

		FileDescriptor descriptor = files.get(fileHandle);
		// Only checks that the handle is open; no state changes here.
		if (descriptor != null)
		{
			response.setHdrRetCode(0);
		}
		else
		{
			response.setHdrRetCode(-1);
		}

		return response;
	}

	@Override
	protected NamedPipeServerClient createClient(String namedPipe, long hPipe)
			throws IOException
	{
		return new NamedPipeServerClient(namedPipe, hPipe)
		{
			// Protected methods

			@Override
			protected void processRecord(TSRecord record)
			{
				// The event fires before dispatch, so listeners see every record, including ones
				// that then throw.
				fireEvent(this, record);
				TSRecord response = null;

				// Function codes arrive as signed bytes
				switch (record.getHdrFcode())
				{
					case -124:
						Log.println(getClass().getName()
								+ "  "
								+ "Open file received.  Responding");
						response = handleGetFileInfo(record);
						break;
					case -120:
						Log.println(getClass().getName()
								+ "  "
								+ "Open file received.  Responding");
						response = handleSpecial(record);
						break;
					case Io_mon.IOM_FNC_OPEN:
						Log.println(getClass().getName()
								+ "  "
								+ "Open file received.  Responding");
						response = handleOpen(record);
						break;
					case Io_mon.IOM_FNC_CLOSE:
						Log.println(getClass().getName()
								+ "  "
								+ "Open file received.  Responding");
						response = handleClose(record);
						break;
					default:
						throw new IllegalArgumentException(
								"Unknown Fcode received:  "
										+ Integer.toHexString(record
												.getHdrFcode()));
				}

				if (response != null)
				{
					try
					{
						// A failed write is logged and processing carries on to the exit message.
						DwoServer.this.write(response);
					}
					catch (IOException ex)
					{
						Log.logException(ex);
					}
				}
				Log.println(getClass().getName() + "  "
						+ "Leaving Process Message!");

			}
		};
	}
}
