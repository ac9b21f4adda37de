/*
 * Starts OriginateServer, DwoServer, MonitorServer and the PipeServers program and talks to them
 * as a client through NamedPipe. Client and server exchange TSRecord buffers whose header holds
 * length, function code, flags and return code. A class setup points statemj.pipes at a fresh
 * temporary directory before any server is made, so the pipes live there. Each test starts its
 * server, connects with retries because listening starts asynchronously, and stops the server in
 * finally. Listener turns pipe and status events into a queue so their order can be asserted.
 */
package com.norsarel.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsarel.comm.event.IOProcessorEvent;
import com.norsarel.comm.event.IOProcessorListener;
import com.norsarel.comm.event.NamedPipeEvent;
import com.norsarel.comm.event.NamedPipeListener;
import com.norsarel.comm.event.ServerStatusEvent;
import com.norsarel.util.ByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pipe servers as a program starts them, reached through the project's own NamedPipe. */
public class NamedPipeServersTest {

	@BeforeClass
	public static void pipesOfOurOwn() throws IOException {
		// Must run before any server or NamedPipe is created; the property value is the directory
		// holding the pipes.
		System.setProperty("statemj.pipes", Files.createTempDirectory("pipes").toString());
	}

	/** Opens the pipe once the server listens on it. */
	private static NamedPipe connect(String name) throws Exception {
		// Up to 100 tries 50 ms apart, about five seconds. A one-byte peek that throws IOException
		// means nobody serves the pipe yet, and each try uses a fresh NamedPipe.
		for (int i = 0; i < 100; i++) {
			NamedPipe pipe = new NamedPipe(name);
			try {
				pipe.peek(new byte[1], 0, 1);
				return pipe;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		throw new IOException("no server on " + name);
	}

	/**
	 * Sets only the header length and function code; the rest of the buffer keeps what a new
	 * TSRecord holds.
	 */
	private static TSRecord request(int fcode, int length) {
		TSRecord record = new TSRecord();
		record.setHdrLen(length);
		record.setHdrFcode(fcode);
		return record;
	}

	private static TSRecord reply(NamedPipe pipe) throws IOException {
		TSRecord record = new TSRecord();
		// read fills the record's own buffer, and the byte count becomes its size, so getSize
		// tells how much the server sent.
		record.setSize(pipe.read(record.getData()));
		return record;
	}

	private static class Listener implements NamedPipeListener {
		/**
		 * Holds function codes and server statuses in arrival order; next waits up to five seconds
		 * and returns null on timeout, which fails the equality asserts.
		 */
		final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

		public void receive(NamedPipeEvent npe) {
			// The function code is queued boxed as a Byte, which is why the asserts cast the
			// constants to byte.
			events.add(npe.getRecord().getHdrFcode());
		}

		public void serverStatusChange(ServerStatusEvent sse) {
			events.add(sse.getStatus());
		}

		Object next() throws InterruptedException {
			return events.poll(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void originateAcknowledgesALogonAndHandsADeviceListRequestToItsListener() throws Exception {
		OriginateServer server = new OriginateServer();
		Listener listener = new Listener();
		server.addListener(listener);
		server.start();
		try {
			NamedPipe client = connect(Io_mon.ORIGINATE_PIPE);
			// A 48-byte logon with device id -113 and transaction id 7; the ack is 48 bytes with
			// flags 5 and the int at offset 4 echoing the id 7.
			TSRecord logon = request(Io_mon.IOM_FNC_LOGON, 48);
			logon.setHdrExtDeviceId(-113);
			logon.setTranId(7);
			client.write(logon.getData(), 0, 48);

			TSRecord ack = reply(client);
			assertEquals(48, ack.getSize());
			assertEquals(5, ack.getHdrFlags());
			assertEquals(7, ack.getInt(4));
			// Each request gives two events in order: the receive with its function code, then the
			// status change the server raises for it.
			assertEquals((byte) Io_mon.IOM_FNC_LOGON, listener.next());
			assertEquals(ServerStatusEvent.ServerStatus.DWOLogonRequest, listener.next());

			client.write(request(Io_mon.IOM_FNC_DEVLIST, 48).getData(), 0, 48);
			assertEquals((byte) Io_mon.IOM_FNC_DEVLIST, listener.next());
			assertEquals(ServerStatusEvent.ServerStatus.DeviceListRequest, listener.next());
			client.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void dwoOpensDescribesAndClosesAFile() throws Exception {
		DwoServer server = new DwoServer();
		server.start();
		try {
			NamedPipe client = connect(Io_mon.DWO_PIPE);
			byte[] name = "RECEIPT.DAT".getBytes();
			// An open request is the 88-byte header plus the name bytes, with the data size set to
			// the name length; the reply's return code is the handle passed to GET and CLOSE.
			TSRecord open = request(Io_mon.IOM_FNC_OPEN, 88 + name.length);
			open.setIopDataSize(name.length);
			open.setBytes(name, 0, name.length);
			client.write(open.getData(), 0, open.getHdrLen());
			int handle = reply(client).getHdrRetCode();

			TSRecord info = request(Io_mon.IOM_FNC_GET, 88);
			info.setIopFnum(handle);
			client.write(info.getData(), 0, 88);
			TSRecord fileInfo = reply(client);
			// The file-information reply is 88 + 47 bytes: the header, then a block holding the
			// name at OFFSET_FILENAME and an int size of 100 at OFFSET_FILESIZE.
			assertEquals(88 + 47, fileInfo.getSize());
			assertEquals(0, fileInfo.getHdrRetCode());
			assertEquals("RECEIPT.DAT", new String(fileInfo.getData(), 88 + Io_mon.OFFSET_FILENAME, name.length));
			assertEquals(100, ByteArray.toInt(fileInfo.getData(), 88 + Io_mon.OFFSET_FILESIZE));

			TSRecord close = request(Io_mon.IOM_FNC_CLOSE, 88);
			close.setIopFnum(handle);
			client.write(close.getData(), 0, 88);
			assertEquals(0, reply(client).getHdrRetCode());
			// Closing the same handle a second time is answered with a negative return code
			// instead of 0.
			client.write(close.getData(), 0, 88);
			assertEquals(-2145370096, reply(client).getHdrRetCode());
			client.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void monitorAcknowledgesReadyToReadBeforeTheNextWrite() throws Exception {
		MonitorServer server = new MonitorServer();
		server.start();
		try {
			NamedPipe client = connect(Io_mon.MONITOR_PIPE);
			// The client first says it is ready to read; server.write returns -1 until the server
			// has taken that request, so the loop retries every 20 ms.
			client.write(request(Io_mon.IOM_FNC_RDY2READ, 48).getData(), 0, 48);
			TSRecord update = request(Io_mon.IOM_FNC_WRITE, 48);
			while (server.write(update) == -1)
				Thread.sleep(20);

			// A 4-byte ack to the ready request comes first, then the 48-byte update.
			TSRecord ack = reply(client);
			assertEquals(4, ack.getSize());
			assertEquals(4, ack.getHdrLen());
			assertEquals(48, reply(client).getSize());
			client.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void aMonitorClientGetsTheUpdatesAfterAnotherHasLeft() throws Exception {
		MonitorServer server = new MonitorServer();
		server.start();
		try {
			// One client connects and leaves before the staying one; the 500 ms pause gives the
			// server time to see it go. write returns the 5 bytes sent, and the staying client
			// receives all of them.
			connect(Io_mon.MONITOR_PIPE).close();
			NamedPipe staying = connect(Io_mon.MONITOR_PIPE);
			Thread.sleep(500);
			assertEquals(5, server.write("12.50".getBytes()));
			assertEquals(5, reply(staying).getSize());
			staying.close();
		} finally {
			server.stop();
		}
	}

	@Test(timeout = 20000)
	public void pipeServersAcknowledgesAReadyToReadAndSendsTheLineTyped() throws Exception {
		PipedOutputStream typed = new PipedOutputStream();
		InputStream stdin = System.in;
		// Standard input is swapped for a pipe so the test can type into PipeServers.main, which
		// runs on its own thread through reflection; the original stream is restored in finally.
		System.setIn(new PipedInputStream(typed));
		Thread program = new Thread(() -> {
			try {
				Class.forName("PipeServers").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		program.start();
		try {
			NamedPipe client = connect(Io_mon.MONITOR_PIPE);
			client.write(request(Io_mon.IOM_FNC_RDY2READ, 48).getData(), 0, 48);
			Thread.sleep(500);
			// Typed only after the ready request has been sent and given 500 ms; the reply is a
			// 4-byte ack, then the line without its newline.
			typed.write("TOTAL 12.50\n".getBytes());
			typed.flush();
			assertEquals(4, reply(client).getSize());
			TSRecord line = reply(client);
			assertEquals("TOTAL 12.50", new String(line.getData(), 0, line.getSize()));
			client.close();
		} finally {
			// Closing the writing end makes reads on the program's input reach end of stream; join
			// waits at most five seconds.
			typed.close();
			program.join(5000);
			System.setIn(stdin);
		}
	}

	@Test
	public void aClientThatHasGoneDoesNotStopTheRepliesToTheOthers() throws Exception {
		OriginateServer server = new OriginateServer();
		server.start();
		try {
			NamedPipe gone = connect(Io_mon.ORIGINATE_PIPE);
			NamedPipe staying = connect(Io_mon.ORIGINATE_PIPE);
			gone.close();
			Thread.sleep(500);

			// A request with function code -103 from the remaining client still gets a 4-byte
			// reply after the other client closed.
			staying.write(request(-103, 48).getData(), 0, 48);
			assertEquals(4, reply(staying).getSize());
			staying.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void ioProcessorReportsTheUpdateKeyInEitherState() {
		IOProcessor processor = new IOProcessor();
		final List<IOProcessorEvent.IOStatus> events = new ArrayList<IOProcessorEvent.IOStatus>();
		processor.addListener(new IOProcessorListener() {
			public void handleIO(IOProcessorEvent e) {
				events.add(e.getStatus());
			}
		});
		// Key 2 gives Update2x20 then WaitingForInput, keys 1 and 7 each give only
		// WaitingForInput, and the second 2 repeats the pair: six events for four presses.
		processor.handleKeyPress(2);
		processor.handleKeyPress(1);
		processor.handleKeyPress(7);
		processor.handleKeyPress(2);

		assertEquals(List.of(IOProcessorEvent.IOStatus.Update2x20, IOProcessorEvent.IOStatus.WaitingForInput,
				IOProcessorEvent.IOStatus.WaitingForInput, IOProcessorEvent.IOStatus.WaitingForInput,
				IOProcessorEvent.IOStatus.Update2x20, IOProcessorEvent.IOStatus.WaitingForInput), events);
	}
}
