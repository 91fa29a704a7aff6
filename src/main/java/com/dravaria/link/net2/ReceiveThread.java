/*
 * Background loop that reads datagrams from the owning UdpClient's socket and queues a right-sized
 * copy of each payload in its receivedQueue until stopReceiving clears the flag.
 */
package com.dravaria.link.net2;

import com.proxy.link.FileLogger;

import java.io.IOException;
import java.net.DatagramPacket;

public final class ReceiveThread
    extends Thread
{
	private boolean running;
	private UdpClient owner;
	
	public ReceiveThread(UdpClient udpClient ){
		super();
		this.running = false;
		this.owner = udpClient;
	}

	public void stopReceiving() {
		this.running = false;
	}

	public void run() {
		FileLogger.debug("Start Thread:ReceiveDataThread");
		running = true;
		if (owner.socket == null) {
			return;
		}
		try{
			// The ten-second timeout lets the loop recheck running even with no traffic; a timeout
			// surfaces as an IOException and is ignored.
			owner.socket.setSoTimeout(10000);
		}catch (IOException e){
			FileLogger.debug("IOException: " + e.getMessage());
		}
		while(running){
			try{
				DatagramPacket receivePacket = new DatagramPacket(new byte[65535], 65535);
				owner.socket.receive(receivePacket);
				if (!running) {
					break;
				}
				byte data[] = new byte[receivePacket.getLength()];
				System
						.arraycopy(receivePacket.getData(), 0, data, 0, receivePacket
								.getLength());
				// offer drops the packet when the queue is full.
				owner.receivedQueue.offer(data);
			}catch (IOException e){

			}
			FileLogger.debug("bThreadRun="+running);
		}
		FileLogger.debug("End Thread:ReceiveDataThread");
	}
	
}
