/*
 * Tests Client against a throwaway loopback server. serve starts a thread that accepts one
 * connection, stores the request line in request and answers a canned reply. Each test then checks
 * that the reply comes back unchanged and that the request frame carries the expected op number
 * and '~'-separated fields.
 */
package com.torrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ClientTest {

	volatile String request;
	Client client = new Client();

	// Serves one connection on the loopback address: keeps the request line, answers reply
	int serve(String reply) throws IOException
	{
		// Port 0 lets the system pick a free port, and binding before the thread starts means the
		// client can connect as soon as serve returns.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Listing server in the try closes it after the single connection.
			try (server; Socket socket = server.accept())
			{
				// The request is stored before the reply is sent, and the field is volatile, so a
				// test reading it after the client call returns sees this line.
				request = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
				new PrintWriter(socket.getOutputStream(), true).println(reply);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}).start();
		return server.getLocalPort();
	}

	@Test
	public void createUserSendsStuffedFieldsAndMasksPassword() throws IOException
	{
		int port = serve("$1#");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what Client prints, and the finally restores it so a failing assertion does not
		// leave output redirected.
		System.setOut(new PrintStream(printed, true));
		try
		{
			assertEquals("$1#", client.createUser("us~er", "secret", "tenant", "hardware", "localhost", port, "type"));
		}
		finally
		{
			System.setOut(out);
		}
		// The '~' in the user name goes out as "\~", so it is not read as a field separator.
		assertEquals("$1~us\\~er~secret~tenant~hardware~type#", request);
		assertFalse(printed.toString().contains("secret"));
		assertTrue(printed.toString().contains("****"));
	}

	@Test
	public void updateUser() throws IOException
	{
		assertEquals("$0~12#", client.updateUser("user", "password", "tenant", "localhost", serve("$0~12#")));
		assertEquals("$2~user~password~tenant#", request);
	}

	@Test
	public void deleteUser() throws IOException
	{
		assertEquals("$1#", client.deleteUser("user", "tenant", "localhost", serve("$1#")));
		assertEquals("$3~user~tenant#", request);
	}

	@Test
	public void retriveUser() throws IOException
	{
		assertEquals("$1~user~type#", client.retriveUser("hardware", "tenant", "localhost", serve("$1~user~type#")));
		assertEquals("$4~hardware~tenant#", request);
	}

	@Test
	public void addEndUser() throws IOException
	{
		assertEquals("$0~11#", client.addEndUser("hardware", "oem", "tenant", "localhost", serve("$0~11#")));
		assertEquals("$5~hardware~oem~tenant#", request);
	}

	@Test
	public void stuffCharEscapesFrameCharacters()
	{
		assertEquals("a\\~b\\$c\\#d\\\\e", CharStuff.stuff_char("a~b$c#d\\e"));
	}

	@Test
	public void noServerAnswers() throws IOException
	{
		// Binding and then closing gives a port with no listener, so each call below is expected
		// to fail and return "$0~10#".
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		int port = closed.getLocalPort();
		// A used Client must not hand back its last reply when a later call fails
		assertEquals("$1#", client.deleteUser("user", "tenant", "localhost", serve("$1#")));
		assertEquals("$0~10#", client.createUser("user", "password", "tenant", "hardware", "localhost", port, "type"));
		// Each failing call starts with response set to a success reply, so a pass shows that the
		// failure result replaced it.
		client.response = "$1#";
		assertEquals("$0~10#", client.updateUser("user", "password", "tenant", "localhost", port));
		client.response = "$1#";
		assertEquals("$0~10#", client.deleteUser("user", "tenant", "localhost", port));
		client.response = "$1#";
		assertEquals("$0~10#", client.retriveUser("hardware", "tenant", "localhost", port));
		client.response = "$1#";
		assertEquals("$0~10#", client.addEndUser("hardware", "oem", "tenant", "localhost", port));
	}
}
