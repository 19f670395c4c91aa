package welvatro.printer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the printer SDK's line-printer document builder, written from this app's calls
 * (ApexManager), not the real library. Text is kept as UTF-8 bytes ending with a line end; an image
 * is the marker line "[IMAGE <path> width=<width>]". The font is not used.
 */
public class DocumentExPCL_LP
{
	private final ByteArrayOutputStream m_Data = new ByteArrayOutputStream();

	public DocumentExPCL_LP(int font)
	{
	}

	public void writeText(String text)
	{
		append(text.endsWith("\n") ? text : text + "\n");
	}

	public void writeImage(String path, int width)
	{
		append("[IMAGE " + path + " width=" + width + "]\n");
	}

	public byte[] getDocumentData()
	{
		return m_Data.toByteArray();
	}

	private void append(String s)
	{
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		m_Data.write(b, 0, b.length);
	}
}
