/*
 * Runs one license activation pass in the background, choosing UDP or TCP by the mode given at
 * construction, then records the finish time with AddressUtil.saveLastRun. Nothing runs, and no
 * time is saved, when the server list is empty or its first entry is empty. In UDP mode the
 * servers are tried in list order until one exchange returns normally, and a server that times out
 * is retried up to three times. Modes 1 and 2 both make a single TCP request.
 */
package com.dravaria.link.protocol;

import android.text.TextUtils;

import com.proxy.link.AddressUtil;
import com.proxy.link.FileLogger;
import com.proxy.link.IESException;

import java.util.Date;

public final class LicenseThread extends Thread {
	//启动类型（0：UDP方式；1、2：TCP方式）
	private byte mode = 0;

	//服务器列表
	private String[] servers = AddressUtil.getServers();
	//当前服务器
	private String currentServer;
	//重试次数
	private int retryCount = 0;

	public LicenseThread(byte mode) {
		this.mode = mode;
		// Here currentServer only serves as the enable check in run; tryServer later uses it to
		// track which server retryCount belongs to.
		this.currentServer = servers != null && servers.length != 0 ? servers[0] : "";
	}

	@Override
	public final void run() {
		//没有有效的服务器IP地址时，认为不开启许可激活与认证
		if (TextUtils.isEmpty(currentServer)) {
			return;
		}

		//依次向服务器发送UDP许可数据包
		if (this.mode == 0) {
			// The list is fetched again from AddressUtil rather than taken from the field, and
			// each entry is trimmed before use.
			String[] serverList = AddressUtil.getServers();
			if (serverList != null && serverList.length != 0) {
				int length = serverList.length;
				for (int i = 0; i < length; ++i) {
					String server = serverList[i].trim();
					//如果发送UDP许可数据包成功，则不再尝试IP列表中的其他服务器
					if (tryServer(server)) {
						break;
					}
				}
			}
		} else if (this.mode == 2 || this.mode == 1) {
			//通过TCP发送许可激活与认证请求
			LicenseRequester requester = null;
			try {
				requester = new LicenseRequester();
				requester.sendLicenseRequest();
			} catch (Exception ex) {
				FileLogger.logException(ex);
			} finally {
				try {
					if (requester != null) {
						requester.close();
					}
				} catch (Exception e) {}
			}
		}

		//记录本次许可激活与认证的时间戳
		AddressUtil.saveLastRun(new Date().getTime());
	}

	/**
	 * 发送UDP激活请求包到指定的服务器
	 * @param server 服务器IP地址或域名
	 * @return 返回指定UDP激活请求包是否发送成功
	 */
	private boolean tryServer(String server) {
		//服务器IP地址不能为空
		if (TextUtils.isEmpty(server)) {
			FileLogger.info("Server ip or port is invaild.Server ip is " + server
					+ " server port is " + 9059);
			return false;
		}

		// UdpLicenseSender binds with port 0 whatever is passed here.
		short clientPort = 0;

		while (true) {
			try {
				//获取客户端IP地址
				String clientIp = AddressUtil.getAuthenticator();
				//通过UDP方式发送并接收激活请求相应的数据包
				UdpLicenseSender udpLicenseSender = new UdpLicenseSender(clientIp, clientPort, false);
				// Returns true whenever sendLicenseUdp returns normally, which it also does after
				// failures it only logs; only an error code of 2 reaches the retry logic.
				udpLicenseSender.sendLicenseUdp(server, 9059, 10000);
				return true;
			} catch (IESException ex) {
				// retryCount is per server: moving to another server resets it. Example: four
				// code-2 failures on one server mean the first attempt plus three retries, after
				// which the fourth failure is logged and false is returned.
				if (!server.equals(currentServer)) {
					currentServer = server;
					retryCount = 0;
				}

				//如果是由于超时的原因，则重试三次
				if (ex.getErrorCode() == 2 && retryCount < 3) {
					++retryCount;
				} else {
					FileLogger.logException(ex);
					break;
				}
			} catch (Exception ex) {
				FileLogger.logException(ex);
				break;
			}
		}

		return false;
	}
}
