/*
 * Reads an XML response string with a pull parser and stores each returned dataset in the database
 * through DatabaseManager.addElement. An element whose name starts with DATASET_RETURN is read as
 * a first child whose text is the table name, followed by flat child elements that become column
 * and value pairs until the closing DATASET_RETURN tag. An element starting with Error whose text
 * is not the integer 0 stops parsing with -1.
 */
package pt.brileza.android.myteam.assetsmanagement.webservices;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pt.brileza.android.myteam.assetsmanagement.db.DatabaseManager;
import pt.brileza.android.myteam.assetsmanagement.utils.Log;

public class XmlParser
{

  private static final String TAG = "XmlParser";
  private static final String ERROR = "Error";
  private static final String DATASET = "DATASET_RETURN";

  /**
   * Type codes for the constructor; the chosen value is kept in type.
   */
  public static int TYPE_GENERAL_DATA = 1;
  public static int TYPE_OCCASIONAL_REQUESTS = 2;

  private DatabaseManager dbManager;
  private int type = 0;

  public XmlParser(int type)
  {
    dbManager = DatabaseManager.getInstance();
    this.type = type;
  }

  /**
   * Parses the response and stores each returned dataset in the database
   * 
   * @see XmlParser#parseElement(XmlPullParser)
   * @return 0 on success, -1 if the response reports an error, -10 if a dataset could not be
   *         stored
   */
  public int parseResponse(String data) throws XmlPullParserException, IOException
  {
    XmlPullParser pullParser = Xml.newPullParser();
    int ret = 0;

    // namespace support
    pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

    pullParser.setInput(new StringReader(data));
    int event = pullParser.getEventType();

    while (event != XmlPullParser.END_DOCUMENT)
    {
      String name;
      switch (event)
      {
      case XmlPullParser.START_DOCUMENT:
        break;

      case XmlPullParser.START_TAG:

        name = pullParser.getName();

        if (name.startsWith(DATASET))
        {
          ret = parseElement(pullParser);
          // parseElement returns -1 only when parseTable threw, which covers both a parse failure
          // and a failed database insert, so parsing stops at the first dataset that fails.
          if (ret == -1)
          {
            return -10;
          }
        }
        else if (name.startsWith(ERROR))
        {
          // Only direct text is checked: "0" or " 0 " lets parsing continue, while "5" or "abc"
          // returns -1 because the thrown NumberFormatException is caught too. An element with no
          // text is not checked.
          int status = pullParser.next();
          if (status == XmlPullParser.TEXT)
          {
            String text = pullParser.getText();
            try
            {
              if (Integer.parseInt(text.trim()) != 0)
              {
                throw new Exception();
              }
            }
            catch (Exception e)
            {
              Log.v(TAG, "Error text: " + text);
              Log.e(TAG, "An error occurred on data loading: " + text, null);
              return -1;
            }
          }
        }

        break;

      case XmlPullParser.END_TAG:

        break;
      }

      event = pullParser.next();
    }

    System.out.println("End document");
    // Here ret is always 0, because every -1 result has already returned early.
    return ret;
  }

  private int parseElement(XmlPullParser parser) throws XmlPullParserException, IOException
  {
    String name;
    int status;
    // For example, with <DATASET_RETURN><Name>Assets</Name>..., "Assets" becomes the table name.
    // If the first child is not a start tag with text, nothing is stored and 0 is returned.
    status = parser.next(); // START_TAG

    if (status == XmlPullParser.START_TAG)
    {
      status = parser.next(); // TEXT
      if (status == XmlPullParser.TEXT)
      {
        name = parser.getText();
        // Consumes the name element's END_TAG so parseTable starts at the first column element.
        status = parser.next(); // END_TAG
        try
        {
          status = parseTable(parser, name);
        }
        catch (Exception e)
        {
          return -1;
        }
      }
    }

    return 0;
  }

  private int parseTable(XmlPullParser parser, String returnDataType)
      throws XmlPullParserException, IOException
  {
    ArrayList<String> values = new ArrayList<String>();
    ArrayList<String> columns = new ArrayList<String>();
    int status = 0;

    while (true)
    {

      // Each pass records one child: its tag name as the column, and its text as the value. An
      // empty child goes straight to END_TAG, so null is stored as its value and the loop skips
      // the extra next().
      status = parser.next();

      if (status == XmlPullParser.END_TAG && parser.getName().startsWith(DATASET))
      {
        break;
      }

      columns.add(parser.getName());
      status = parser.next();

      if (status == XmlPullParser.TEXT)
      {
        values.add(parser.getText());

      }
      else if (status == XmlPullParser.END_TAG)
      {
        values.add(null);
        continue;
      }

      // Consumes the child's END_TAG, keeping columns and values the same length.
      status = parser.next();
    }

    try
    {
      dbManager.addElement(values, columns, returnDataType);
    }
    catch (Exception e)
    {
      Log.e(TAG, "Error adding the element to: " + returnDataType, e);
      // The database error is logged here and rethrown as a plain IOException, which parseElement
      // turns into -1.
      throw new IOException();
    }

    return 0;
  }

}
