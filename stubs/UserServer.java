// Stand-in for the user-registry server that com.torrotra.Client talks to, written from the client's requests.
// Run: java stubs/UserServer.java PORT. Listens on the loopback address, reads one line a connection,
// answers one line and closes. Users are kept in memory.
// Replies: $1# done ($1~user~type# for op 4), $0~N# refused, N one of:
// 11 already there, 12 not found, 13 a line it cannot read (no frame, unknown op, wrong number of fields).
// The client's own $0~10# means that no server answered.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserServer {

	// tenant -> user name -> {user name, password, hardware, type}
	static Map<String, Map<String, String[]>> tenants = new HashMap<>();
	// tenant -> hardware -> user of an OEM tenant added by op 5
	static Map<String, Map<String, String[]>> endUsers = new HashMap<>();
	// number of fields of each op, the op included, and which of them is the tenant
	static int[] fieldCount = {0, 6, 4, 3, 3, 4};
	static int[] tenantField = {0, 3, 3, 2, 2, 2};

	public static void main(String[] args) throws IOException
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("UserServer ready on " + server.getLocalSocketAddress());
		while (true)
		{
			try (Socket socket = server.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				new PrintWriter(socket.getOutputStream(), true).println(answer(fields(in.readLine())));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// Splits "$f~f~f#" on unescaped '~' and removes the '\' escapes; null when the frame is broken
	static List<String> fields(String line)
	{
		if (line == null || !line.startsWith("$"))
			return null;
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		for (int i = 1; i < line.length(); i++)
		{
			char achar = line.charAt(i);
			if (achar == '\\' && i + 1 < line.length())
				field.append(line.charAt(++i));
			else if (achar == '~')
			{
				fields.add(field.toString());
				field.setLength(0);
			}
			else if (achar == '#')
			{
				fields.add(field.toString());
				return i == line.length() - 1 ? fields : null;
			}
			else
				field.append(achar);
		}
		return null;
	}

	static String answer(List<String> f)
	{
		if (f == null || !f.get(0).matches("[1-5]") || f.size() != fieldCount[Integer.parseInt(f.get(0))])
			return "$0~13#";
		int op = Integer.parseInt(f.get(0));
		Map<String, String[]> users = tenants.computeIfAbsent(f.get(tenantField[op]), t -> new HashMap<>());
		String[] user;
		switch (op)
		{
		case 1:
			if (users.containsKey(f.get(1)))
				return "$0~11#";
			users.put(f.get(1), new String[] {f.get(1), f.get(2), f.get(4), f.get(5)});
			return "$1#";
		case 2:
			user = users.get(f.get(1));
			if (user == null)
				return "$0~12#";
			user[1] = f.get(2);
			return "$1#";
		case 3:
			return users.remove(f.get(1)) == null ? "$0~12#" : "$1#";
		case 4:
			user = byHardware(users, f.get(1));
			if (user == null)
				user = endUsers.computeIfAbsent(f.get(2), t -> new HashMap<>()).get(f.get(1));
			return user == null ? "$0~12#" : "$1~" + stuff(user[0]) + "~" + stuff(user[3]) + "#";
		default:
			user = byHardware(users, f.get(1));
			if (user == null)
				return "$0~12#";
			endUsers.computeIfAbsent(f.get(3), t -> new HashMap<>()).put(f.get(1), user);
			return "$1#";
		}
	}

	static String[] byHardware(Map<String, String[]> users, String hardware)
	{
		for (String[] user : users.values())
			if (user[2].equals(hardware))
				return user;
		return null;
	}

	// Puts '\' before '~', '$', '#' and '\', as CharStuff does
	static String stuff(String field)
	{
		return field.replaceAll("([~$#\\\\])", "\\\\$1");
	}
}
