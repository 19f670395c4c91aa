package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

/**
 * XML parser to handle the format of the xml response containing ROWS elements
 * <p>
 * This will always return 0, and if an error occurs while processing the data an exception
 * will be thrown instead
 */
public class XMLParserAPI 
{

	@SuppressWarnings("unused")
	private static final String TAG = "XMLParserAPI";
	private static final String DATASET = "ROWS";

	private DatabaseManager dbManager;

	/**
	 * Creates a new instance of the XMLParserAPI and initializes the DatabaseManager
	 */
	public XMLParserAPI ()
	{
		dbManager = DatabaseManager.getInstance();
	}

	/**
	 * Parses the response and stores each ROWS element in the database
	 * @see XMLParserAPI#parseElement(XmlPullParser, String)
	 * @return the result of the last parsed element, 0 if none was found
	 */
	public int parseResponse(String data, String returnType)  throws XmlPullParserException, IOException
	{
		XmlPullParser pullParser = Xml.newPullParser();
		int ret = 0;

		//namespace support
		pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

		pullParser.setInput(new StringReader(data)); 
		int event = pullParser.getEventType();

		while (event != XmlPullParser.END_DOCUMENT) 
		{		 
			switch (event) 
			{
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:

				String name = pullParser.getName();

				// Matches any tag whose name begins with ROWS, not only an exact ROWS tag.
				if (name.startsWith(DATASET)) 
				{
					// parseElement returns 0 or throws, so ret stays 0.
					ret = parseElement(pullParser, returnType);
				}

				break;

			case XmlPullParser.END_TAG:

				break;
			}

			event = pullParser.next();
		}

		System.out.println("End document");
		return ret;
	}




	/**
	 * Reads one flat record and stores it. Each child of the ROWS element gives a column name, and
	 * its text gives the value. Children are expected to hold only text or nothing.
	 */
	private int parseElement(XmlPullParser parser, String returnDataType) throws XmlPullParserException, IOException
	{
		ArrayList<String> values = new ArrayList<String>();
		ArrayList<String> columns = new ArrayList<String>();
		int status = 0;

		while (true) 
		{

			status = parser.next();

			if (status == XmlPullParser.END_TAG && parser.getName().startsWith(DATASET)) 
			{
				break;
			}

			// Whitespace between the children (an indented answer) is not a column.
			if (status == XmlPullParser.TEXT && parser.isWhitespace()) 
			{
				continue;
			}


			// The current event is the child's start tag.
			columns.add(parser.getName());
			status=parser.next();

			if(status == XmlPullParser.TEXT)
			{
				values.add(parser.getText().trim());

			}	
			else if(status == XmlPullParser.END_TAG)
			{
				// An empty child stores null so values and columns stay the same length. Its end
				// tag is already consumed, so the extra next is skipped.
				values.add(null);
				continue;
			}

			// Moves past the child's end tag after its text.
			status=parser.next();
		}

		try 
		{
			dbManager.addElement(values, columns, returnDataType);
		} 
		catch (Exception e) 
		{
			Log.e(TAG,"Error adding the element to: "+returnDataType,e);
			// Callers only see a bare IOException for a database failure; the cause is logged
			// here.
			throw new IOException();
		}

		return 0;
	}

}
