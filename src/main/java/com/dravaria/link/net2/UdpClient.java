/*
 * Wraps one UDP DatagramSocket: bind must succeed before send or receive, which otherwise report
 * failure, and close tears it down. The socket and a bounded queue are package-private so that
 * ReceiveThread, created here with this client as owner, can read datagrams into the queue, while
 * receive reads the socket directly with its own timeout.
 */
package com.dravaria.link.net2;

import com.proxy.link.FileLogger;
import com.proxy.link.IESException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.IllegalBlockingModeException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class UdpClient{
	DatagramSocket socket;
	BlockingQueue receivedQueue;
	private ReceiveThread receiveThread;
	private int port;
	
	public UdpClient(){
		super();
		receiveThread = new ReceiveThread(this);
		// Holds at most 500 payloads; further datagrams are dropped by ReceiveThread.
		receivedQueue = new LinkedBlockingQueue(500);
		socket = null;
		port = 0;
	}
	
	public final boolean bind(String ip, int port, int timeout){
		this.port = port;
		int i;
		// The loop makes a single attempt: on a SocketException i reaches 1, so false is returned,
		// and the stored port has been advanced by one.
		for(i = 0; i <= 0; i++) {
			try{
				InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, this.port);
				socket = new DatagramSocket(inetSocketAddress);
				break;
			} catch (SocketException e) {
				FileLogger.logException(e);
				this.port++;
			}
		}
		return i <= 0;
	}
	
	public final void close(){
		if(receiveThread != null){
			receiveThread.stopReceiving();
		}
		if(socket != null){
			// Closing the socket also wakes any thread blocked in receive with a SocketException,
			// so ReceiveThread can see the cleared flag and exit.
			socket.close();
		}
		receivedQueue.clear();
	}
	
	public final boolean send(byte data[], String ip, int port){
		FileLogger.debug("udp send data");
		if(socket == null){
			FileLogger.debug("not create udp connect");
			return false;
		}
		if(data.length == 0) {
			FileLogger.debug("send data length is 0");
			return false;
		}
		try{
			InetAddress destinationAddress = InetAddress.getByName(ip);
			DatagramPacket datagramPacket = new DatagramPacket(data, data.length, destinationAddress, port);
			socket.send(datagramPacket);
			return true;
		} catch (UnknownHostException e) {
			FileLogger.logException(e);
		} catch (IOException e) {
			FileLogger.logException(e);
		}
		return false;
	}
	
	public final byte[] receive(int timeout)
	    throws IESException {
		FileLogger.debug("udp start receive data");
		if(socket == null){
			FileLogger.debug("Socket is invalid");
			throw new IESException(3, "Socket is invalid.");
		}
		try {
			// timeout is in milliseconds, and 0 waits without limit.
			socket.setSoTimeout(timeout);
		}
		catch (SocketException e)
		{
			FileLogger.debug("SocketException happen");
			return new byte[0];
		}
		try{
			DatagramPacket datagramPacket = new DatagramPacket(new byte[65535], 65535);
			socket.receive(datagramPacket);
			int receivedDatalength = datagramPacket.getLength();
			byte receivedData[] = new byte[receivedDatalength];
			System.arraycopy(datagramPacket.getData(), 0, receivedData, 0, datagramPacket.getLength());
			FileLogger.debug((new StringBuilder(String.valueOf(receivedDatalength))).append("bytes data received").toString());
			return receivedData;
		} catch (SocketTimeoutException e) {
			throw new IESException(2, "udp receive timeout");
		} catch (PortUnreachableException e) {
			FileLogger.logException(e);
			return new byte[0];
		} catch (IllegalBlockingModeException e) {
			FileLogger.logException(e);
		} catch (IOException e) {
			FileLogger.logException(e);
			return new byte[0];
		}
		return new byte[0];
		
	}
}
