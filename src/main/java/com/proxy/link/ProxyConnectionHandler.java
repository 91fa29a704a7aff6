package com.proxy.link;

import com.dravaria.link.net.IESTcpSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

final class ProxyConnectionHandler extends Thread
{
	private Socket clientSocket = null;
	static int marker = 8917;
	
	private static int remoteTimeout = 120000;

	/**
	 * The constructor calls start itself, so the handler begins running as soon as it is built.
	 */
	public ProxyConnectionHandler(Socket clientSocket)
	{
		this.clientSocket = clientSocket;
		start();
	}

	@Override
	public final void run()
	{
		IESTcpSocket remoteSocket = null;
		try
		{
			// A 10 second read timeout stops a silent client from holding this thread while the
			// request line is parsed.
			clientSocket.setSoTimeout(10000);

			InputStream clientInputStream = clientSocket.getInputStream();

			StringBuilder method = new StringBuilder();
			StringBuilder urlBuilder = new StringBuilder();

			// 0 = reading the method, 1 = reading the target
			int requestPart = 0;
			boolean inPath = true;
			boolean nextMethodIgnoreWhiteSpace = true;

			int nextInt = 0;
			// Bytes are read one at a time, so only the method and target are consumed and the
			// rest of the request, from the HTTP version on, stays in the stream for the relay.
			// Whitespace before each token is skipped, and the first whitespace after a token ends
			// it.
			while (inPath && (nextInt = clientInputStream.read()) != -1)
			{
				char nextChar = (char) nextInt;
				boolean isWhiteSpace = Character.isWhitespace(nextChar);
				switch (requestPart)
				{
				case 0:

					if (nextMethodIgnoreWhiteSpace)
					{
						if (isWhiteSpace)
						{
							break;
						}
						nextMethodIgnoreWhiteSpace = false;
					}

					if (isWhiteSpace)
					{
						nextMethodIgnoreWhiteSpace = true;
						requestPart = 1;
						break;
					}

					method.append(nextChar);
					break;
				case 1:

					if (nextMethodIgnoreWhiteSpace)
					{

						if (isWhiteSpace)
						{
							break;
						}

						nextMethodIgnoreWhiteSpace = false;
					}

					if (isWhiteSpace)
					{
						inPath = false;
						break;
					}

					urlBuilder.append(nextChar);
					break;
				}
			}

			String destinationAddress = urlBuilder.toString();
			// anything that is not a plain http:// URL is treated as a tunnelled connection
			boolean ssl = !destinationAddress.toLowerCase(Locale.getDefault()).contains("http://");
			int port = ssl ? 443 : 80;

			int idxSeperator = destinationAddress.indexOf("//");
			if (idxSeperator != -1)
			{
				destinationAddress = destinationAddress.substring(idxSeperator + 2);
			}

			idxSeperator = destinationAddress.indexOf('/');
			String path = "";
			if (idxSeperator != -1)
			{
				path = destinationAddress.substring(idxSeperator);
				destinationAddress = destinationAddress.substring(0, idxSeperator);
			}

			idxSeperator = destinationAddress.indexOf(":");
			if (idxSeperator != -1)
			{
				String tmpPort = destinationAddress.substring(idxSeperator + 1);
				// A port that is not numeric throws here, and the outer catch logs it before both
				// sockets are closed.
				port = Integer.parseInt(tmpPort);
				destinationAddress = destinationAddress.substring(0, idxSeperator);
			}

			// The single read discards what is buffered of the CONNECT headers, so they are not
			// forwarded. The 200 reply tells the client the tunnel is open.
			if (ssl && method.toString().equals("CONNECT"))
			{
				byte[] bb = new byte[2048];
				clientSocket.getInputStream().read(bb);
				clientSocket.getOutputStream().write("HTTP/1.0 200 OK\r\n".getBytes());
				clientSocket.getOutputStream().write("Connection: keep-alive\r\n".getBytes());
				clientSocket.getOutputStream().write("\r\n".getBytes());
				clientSocket.getOutputStream().flush();
			}

			remoteSocket = new IESTcpSocket(destinationAddress, port);
			remoteSocket.setSoTimeout(remoteTimeout);
			remoteSocket.getOutputStream();

			// The relay sends the rest of the client's line after this, so the remote host sees a
			// request line such as "GET /a HTTP/1.1".
			if (!ssl)
			{
				OutputStream output = remoteSocket.getOutputStream();
				output.write(method.toString().getBytes());
				output.write(' ');
				output.write(path.getBytes());
				output.write(' ');
			}

			InputStream clientInputStream0 = clientSocket.getInputStream();
			OutputStream remoteOutStream0 = remoteSocket.getOutputStream();
			InputStream remoteInputStream0 = remoteSocket.getInputStream();
			OutputStream clientoutputStream0 = clientSocket.getOutputStream();

			try
			{
				// One thread gets the client input and remote output, and the other gets the
				// remote input and client output. Joining both keeps run, and so the finally
				// block, waiting until both have finished.
				HttpSocketOutputThread iesSocketOutput = new HttpSocketOutputThread(clientInputStream0, remoteOutStream0);
				iesSocketOutput.start();
				HttpSocketInputThread iesSocketInput = new HttpSocketInputThread(remoteInputStream0, clientoutputStream0);
				iesSocketInput.start();
				iesSocketOutput.join();
				iesSocketInput.join();
			}catch(Exception e)
			{
				FileLogger.info("exception occurred on pipe ");
				FileLogger.logException(e);
			}

		} catch (Exception e)
		{
			FileLogger.logException(e);
		} finally
		{
			// Each close has its own try, so a failure closing one socket still lets the other
			// close.
			try
			{
				clientSocket.close();
			} catch (Exception e)
			{
			}
			try
			{
				remoteSocket.close();
			} catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Starts a ProxyServer on a new thread; it does not use any handler instance.
	 */
	public static void launchWorker()
	{
		new Thread(new ProxyServer()).start();
	}

}
