package welvatro.connection;

import java.io.IOException;

/**
 * Stand-in for the printer SDK's ConnectionBase, written from this app's calls (ApexManager), not
 * the real library.
 */
public abstract class ConnectionBase
{
	public abstract void open() throws IOException;

	public abstract void write(byte[] data) throws IOException;

	public abstract void close() throws IOException;
}
