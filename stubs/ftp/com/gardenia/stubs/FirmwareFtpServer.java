// Stand-in for the firmware FTP server, which can't be reached from here: an Apache FtpServer on
// the loopback address serving a folder (the version lists and images FtpFirmware fetches, at the
// paths it asks for) to the users FtpFirmware logs in as; the system properties firmware.ftp.host
// and firmware.ftp.port point the app at it.
package com.gardenia.stubs;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.nio.file.Path;

public class FirmwareFtpServer {

	private final FtpServer server;
	private final int port;

	/** Serves the files of the given folder on a free port of the loopback address. */
	public FirmwareFtpServer(Path folder) throws FtpException {
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		// "eng" reads the app's list and images, "user" the other products' lists and images.
		for (String name : new String[] {"eng", "user"}) {
			BaseUser user = new BaseUser();
			user.setName(name);
			user.setPassword("FTP_PASSWORD");
			user.setHomeDirectory(folder.toString());
			users.save(user);
		}
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(0);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	/** The value for firmware.ftp.port (firmware.ftp.host is 127.0.0.1). */
	public int port() {
		return port;
	}

	public void stop() {
		server.stop();
	}
}
