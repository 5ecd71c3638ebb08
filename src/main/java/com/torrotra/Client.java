/*
 * Sends one framed request per call to a server over a new TCP socket and returns the single line
 * the server replies with. Each operation method escapes its fields with CharStuff.stuff_char and
 * builds a frame $code~field~...#, where the code digit 1 to 5 picks the operation. It then writes
 * the frame as one line, reads one reply line, and closes the streams and the socket. On
 * IOException the stack trace is printed and the fixed frame $0~10# is returned. clientRequest,
 * response, inFromServer and outClient are instance fields that every call overwrites, so
 * concurrent calls on one Client overwrite each other's values.
 */
package com.torrotra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Properties;

public class Client {
	
	String IP = null;
	int Port;
	
	String clientRequest;
	InputStream input = null;
	
	Properties prop = new Properties();
	BufferedReader inFromServer = null;
	/**
	 * Starts with the same frame that the methods return on IOException.
	 */
	String response = "$0~10#";
	
	String fromServer = null;
	PrintWriter outClient = null;
	
	public static void main(String[] args) {
			new Client();
		}
	
	/**
	 * Operation 1 carries five fields: user name, password, tenant ID, hardware ID and type.
	 */
	public String createUser(String userName, String password, String tenantID, String hardwareID, String Ip, int port, String type)
	{
		try {
			//Handling stuffing for all user inputs
			//Stuffing is a convention to format communication between 
			//client-server so that interested node can decode easily
			
			userName = CharStuff.stuff_char(userName);
			password = CharStuff.stuff_char(password);
			tenantID = CharStuff.stuff_char(tenantID);
			// Escaping is done before the frame is built, so the ~, $ and # added next stay
			// unescaped as real markers. type is inserted as given, so it must not contain those
			// characters or a backslash.
			hardwareID = CharStuff.stuff_char(hardwareID);
		
			//Create request to be sent to server
			clientRequest = "$" + "1" + "~" + userName + "~" + password
					+ "~" + tenantID + "~" + hardwareID + "~" + type + "#";
			
			// The password is masked in the log output
			System.out.println("clientRequest"+" >>> "+"$" + "1" + "~" + userName + "~" + "****"
					+ "~" + tenantID + "~" + hardwareID + "~" + type + "#");

			//Creating of Client Socket to communicate with server
			Socket socket = new Socket(Ip, port);
			
			// Using socket to to forward request to server port
			outClient  = new PrintWriter(socket.getOutputStream(),true);
			// println ends the frame with a line separator, and the autoflush flag set above sends
			// it before the blocking read below.
			outClient.println(clientRequest);
			
			// Info for availability of input stream to receive response from server 
			inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			// Receiving response from server
			response = inFromServer.readLine();
			System.out.println("<< .. Response from fromServer .. >> "+response);

			// closing the I/O objects and socket
			inFromServer.close();
			outClient.flush();
			outClient.close();
			socket.close();
			// If the server closes the connection without sending a line, readLine returns null,
			// and that null is what the caller gets.
			return response;

		} catch (IOException e) {
			e.printStackTrace();
			// Unknown host, refused connection and read or write errors all end here, so the
			// caller gets a frame value rather than an exception.
			response = "$0~10#";
		}
		return response;
	
	}
	
	/**
	 * Operation 2 carries user name, password and tenant ID, with the same send, read and close
	 * steps as createUser.
	 */
	public String updateUser(String userName, String password, String TenantID, String Ip, int port)
	{
		try {
			userName = CharStuff.stuff_char(userName);
			password = CharStuff.stuff_char(password);
			TenantID = CharStuff.stuff_char(TenantID);
			
			clientRequest = "$" + "2" + "~" + userName + "~" + password
					+ "~" + TenantID + "#";

			Socket socket = new Socket(Ip,port);
			outClient  = new PrintWriter(socket.getOutputStream(),true);
			outClient.println(clientRequest);
			
			inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			response = inFromServer.readLine();
			System.out.println("<< .. Response from fromServer .. >> "+response);
			
			inFromServer.close();
			outClient.flush();
			outClient.close();
			socket.close();	
			
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			response = "$0~10#";
			
		}
		return response;
	}
	
	/**
	 * Operation 3 carries two fields, for example user a and tenant t give the frame $3~a~t#.
	 */
	public String deleteUser(String userName, String TenantID, String Ip, int port)
	{
		try {
			userName = CharStuff.stuff_char(userName);
			TenantID = CharStuff.stuff_char(TenantID);
			
			clientRequest = "$" + "3" + "~" + userName + "~" + TenantID + "#";

			Socket socket = new Socket(Ip,port);
			
			outClient  = new PrintWriter(socket.getOutputStream(),true);
			outClient.println(clientRequest);
			
			
			inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			response = inFromServer.readLine();
			System.out.println("<< .. Response from fromServer .. >> "+response);
			
			inFromServer.close();
			outClient.flush();
			outClient.close();
			socket.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			response = "$0~10#";
			
		}
		return response;
	}

	/**
	 * Operation 4 is keyed by hardware ID and tenant ID, and its reply line is returned unparsed.
	 */
	public String retriveUser(String hardwareID,  String TenantID, String Ip, int port)
	{
		try {
			hardwareID = CharStuff.stuff_char(hardwareID);
			TenantID = CharStuff.stuff_char(TenantID);

			clientRequest = "$" + "4" + "~" + hardwareID + "~" + TenantID + "#";
			Socket socket = new Socket(Ip,port);
			
			outClient  = new PrintWriter(socket.getOutputStream(),true);
			outClient.println(clientRequest);
			
			inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			response = inFromServer.readLine();
			
			System.out.println("<< .. Response from fromServer .. >> "+response);
			
			inFromServer.close();
			outClient.flush();
			outClient.close();
			socket.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			response = "$0~10#";
		}
		return response;
	}
	
	/**
	 * Operation 5 carries three fields: hardware ID, OEM tenant ID and tenant ID, in that order.
	 */
	public String addEndUser(String hardwareID, String OEMTenantID, String TenantID, String Ip, int port)
	{
		try {
			hardwareID = CharStuff.stuff_char(hardwareID);
			OEMTenantID = CharStuff.stuff_char(OEMTenantID);
			TenantID = CharStuff.stuff_char(TenantID);

			clientRequest = "$" + "5" + "~" + hardwareID + "~" + OEMTenantID + "~" 
					+ TenantID + "#";
			Socket socket = new Socket(Ip,port);
			outClient  = new PrintWriter(socket.getOutputStream(),true);
			outClient.println(clientRequest);
			
			inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			response = inFromServer.readLine();
			System.out.println("<< .. Response from fromServer .. >> "+response);
			
			inFromServer.close();
			outClient.flush();
			outClient.close();
			socket.close();	
			
		} catch (IOException e) {
			e.printStackTrace();
			response = "$0~10#";
		}
		return response;
	}

}
