package welvatro.connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the printer SDK's Bluetooth connection, written from this app's calls (ApexManager),
 * not the real library. No device is used: open() opens, in append mode, the file named by the
 * system property welvatro.output, or by default <java.io.tmpdir>/welvatro-<address with each ':'
 * replaced by '_'>.out; write appends the bytes received; close closes it.
 */
public class Connection_Bluetooth extends ConnectionBase
{
	private final File m_File;
	private OutputStream m_Out;

	private Connection_Bluetooth(File file)
	{
		m_File = file;
	}

	public static Connection_Bluetooth createClient(String address)
	{
		String path = System.getProperty("welvatro.output");
		if (path == null)
			path = new File(System.getProperty("java.io.tmpdir"), "welvatro-" + address.replace(':', '_') + ".out").getPath();
		return new Connection_Bluetooth(new File(path));
	}

	@Override
	public void open() throws IOException
	{
		m_Out = new FileOutputStream(m_File, true);
	}

	@Override
	public void write(byte[] data) throws IOException
	{
		m_Out.write(data);
		m_Out.flush();
	}

	@Override
	public void close() throws IOException
	{
		m_Out.close();
	}
}
