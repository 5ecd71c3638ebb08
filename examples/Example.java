// Example caller of com.torrotra.Client; each call prints the server's reply.
// Run after mvn -B package: java -cp target/classes examples/Example.java HOST PORT

import com.torrotra.Client;

public class Example {

	public static void main(String[] args)
	{
		String host = args[0];
		int port = Integer.parseInt(args[1]);
		Client client = new Client();
		client.createUser("ann~lee", "secret", "acme", "hw-1", host, port, "admin");
		client.createUser("bob", "hunter2", "acme", "hw-2", host, port, "user");
		client.updateUser("bob", "newpass", "acme", host, port);
		client.retriveUser("hw-1", "acme", host, port);
		client.addEndUser("hw-1", "acme", "globex", host, port);
		client.retriveUser("hw-1", "globex", host, port);
		client.deleteUser("bob", "acme", host, port);
		client.retriveUser("hw-2", "acme", host, port);
	}
}
