/*
 * Base class for a group of printer settings. A subclass registers its known names with addName
 * and sets m_Query; the caller sends getQuery to the printer and passes the reply to update.
 * update parses the reply with querySettings and copies the pairs into the current map, which
 * every query, formatting and typed parse helper reads. Registered names set the order and
 * descriptions used in output, and parsed names that were never registered are still kept and
 * listed after the known ones.
 */
package welvatro.printer.configuration.ez;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PrinterData
{
	// special fields
	protected HashMap<String, String> m_Names;
	
	protected String m_Query;
	
	protected String m_QueryDescription;
	
	
	protected String m_QueryResponseHeader;

	
	// name\value
	private List<String> m_NamesOrder;
	/**
	 * Queried holds the last parsed reply. Current becomes a copy of it on each update, and every
	 * read uses Current.
	 */
	private HashMap<String,NameValue> m_NameValuePairs_Queried;
	private HashMap<String,NameValue> m_NameValuePairs_Current;
	
	protected PrinterData()
	{
		super();
		
		m_Names=new HashMap<String, String>();
		m_NamesOrder=new ArrayList<String>();
		
		m_NameValuePairs_Queried=new HashMap<String, NameValue>();
		m_NameValuePairs_Current=new HashMap<String, NameValue>();
	}
	
	/**
	 * True once an update has parsed at least one pair. An empty or unmatched reply leaves it
	 * false.
	 */
	public boolean getValid()
	{
		if (m_NameValuePairs_Queried.size()>0)
			return true;
		return false;
	}
	
	public String getQuery()
	{
		// The returned query is m_Query with the character 0x1b in front of it.
		return (char)0x1b + m_Query;
	}

	public String getQueryDescription()
	{
		return m_QueryDescription;
	}
	
	/**
	 * Sets the queried PrinterData attributes and resets the current PrinterData attributes. 
	 * 
	 * @param response The response from the host to the query.
	 */
	public void update(String response)
	{
		// parse query attributes
		m_NameValuePairs_Queried=querySettings(response);
		
		// set current pairs to queried pairs
		m_NameValuePairs_Current.clear();
		// The copy shares its NameValue objects with the queried map, so only the maps are
		// separate, not the entries.
		Iterator<?> it=m_NameValuePairs_Queried.keySet().iterator();
		while(it.hasNext()==true)
		{
			String key=(String)it.next();
			m_NameValuePairs_Current.put(key, m_NameValuePairs_Queried.get(key));
		}
	}
	
	public String queryResult(String name)
	{
		// Unregistered names are returned too, because querySettings keeps them. Null means the
		// last reply did not contain the name.
		if (m_NameValuePairs_Current.containsKey(name)==true)
			return m_NameValuePairs_Current.get(name).getValue();
		return null;
	}
	
	public List<String> queryResults()
	{
		List<String> results;
		
		results=new ArrayList<String>();
		
		// Known names come first, in registration order, as "description<TAB>value". After them
		// each unregistered name adds a line labelled "Unknown1" with its value.
		for(String name:m_NamesOrder)
		{
			if (m_NameValuePairs_Current.containsKey(name)==false)
				continue;
			
			results.add(m_Names.get(name)+"\t"+m_NameValuePairs_Current.get(name).getValue());
		}
		
		for(NameValue name:m_NameValuePairs_Current.values())
		{
			if (m_Names.containsKey(name.getName())==true)
				continue;
			
			results.add("Unknown1"+"\t"+name.getValue());
		}

		return results;
	}
	
	@Override
	public String toString()
	{
		return toString("L");
	}
	
	/**
	 * toString("S") yields a short string result whereas toString("L") yields a more verbose version.
	 * 
	 *
	 * @param mode "S" or "L"
	 */
	public String toString(String mode)
	{
		String result;
		String unknown;
		
		result="";
		unknown="";
		
		// "L" gives the description line, then "description(name):value" for each known name, then
		// indented lines for unknown names. "S" gives "name: value" lines. Any other mode throws.
		if ("L".compareTo(mode)==0)
		{
			// long version
			
			result=m_QueryDescription+"\n";
			
			for(String name:m_NamesOrder)
			{
				if (m_NameValuePairs_Current.containsKey(name)==false)
					continue;
				
				result+=m_Names.get(name)+"("+m_NameValuePairs_Current.get(name).getName()+")"+":"+m_NameValuePairs_Current.get(name).getValue()+"\n";
			}
			
			for(NameValue name:m_NameValuePairs_Current.values())
			{
				if (m_Names.containsKey(name.getName())==true)
					continue;
				
				unknown+="\t"+"*** Unknown Parameter("+name.getName()+")"+": "+name.getValue()+"\n";
			}
		}
		else if ("S".compareTo(mode)==0)
		{
			// short version
			
			for(String name:m_NamesOrder)
			{
				if (m_NameValuePairs_Current.containsKey(name)==false)
					continue;
				
				if (name!="")
					result+=m_NameValuePairs_Current.get(name).getName()+": "+m_NameValuePairs_Current.get(name).getValue()+"\n";
				else
					result+=m_NameValuePairs_Current.get(name).getValue()+"\n";
			}
			
			for(NameValue name:m_NameValuePairs_Current.values())
			{
				if (m_Names.containsKey(name.getName())==true)
					continue;
				
				unknown+=name.getName()+": "+name.getValue()+"\n";
			}
		}
		else
		{
			// error
			throw new IllegalArgumentException("toString parameter must be 'L' or 'S'");
		}
		
		// Unknown parameters always follow the known ones.
		return result+unknown;
	}

	/**
	 * Parses response into a HashMap of NameValuePairs that is returned.
	 * 
	 * @param response
	 * @return HashMap of NameValuePairs
	 * @throws IllegalStateException
	 */
	protected HashMap<String,NameValue> querySettings(String response) throws IllegalStateException
	{
		HashMap<String,NameValue> results=new HashMap<String,NameValue>();
		
		// Each match is a name of non-colon characters, a colon, a value running up to the next
		// comma, and then any commas. For "AB:12,CD:x," this gives AB=12 and CD=x, and known and
		// unknown names are stored alike.
		Pattern pattern = Pattern.compile("([^:]+):([^,]*),*");
		Matcher matcher = pattern.matcher(response);
		while(matcher.find())
		{
			String name=matcher.group(1);
			String value=matcher.group(2);
			
			// A name repeated in one reply throws IllegalStateException, and update stops before
			// either map is changed.
			if (results.containsKey(name)==true)
			{
				throw new IllegalStateException("Duplicate parameter '"+name+"' found in query '"+m_Query+"': "+response);
			}
			else if (m_Names.containsKey(name)==true)
			{
				// valid name/value pair
				results.put(name, new NameValue(name,value));
			}
			else 
			{
				// invalid name/value pair
				results.put(name, new NameValue(name,value));
			}
		}
		
		return results;
	}

	protected boolean containsData(String name)
	{
		return m_NameValuePairs_Current.containsKey(name);
	}
	
	/**
	 * The name must be present in the current map. The method scans the leading run of digits and
	 * minus signs and accepts the value if that prefix parses as an int: " 42mm" trims to the
	 * prefix "42" and gives true, while "abc" has an empty prefix and gives false.
	 */
	protected boolean isInteger(String name)
	{
		String value=m_NameValuePairs_Current.get(name).getValue().trim();
		
		int i=0;
		while(i<value.length())
		{
			if ((value.charAt(i)>='0' && value.charAt(i)<='9') || value.charAt(i)=='-')
				;
			else
				break;
			
			i+=1;
		}

		// probably not an integer
		if (i==0)
			return false;
		else
		{
			try 
			{
				Integer.parseInt(value.substring(0,i));
			}
			catch(Exception e)
			{
				return false;
			}
		}
		
		return value!=null && value.length()>0;
	}

	/**
	 * Works like isInteger, but the prefix may also contain dots and must parse as a double:
	 * "1.5V" gives true, while "1.2.3" fails to parse and gives false.
	 */
	protected boolean isDouble(String name)
	{
		String value=m_NameValuePairs_Current.get(name).getValue().trim();
		
		int i=0;
		while(i<value.length())
		{
			if ((value.charAt(i)>='0' && value.charAt(i)<='9') || value.charAt(i)=='-' || value.charAt(i)=='.')
				;
			else
				break;
			
			i+=1;
		}
		
		// probably not a double
		if (i==0)
			return false;
		else
		{
			try 
			{
				Double.parseDouble(value.substring(0,i));
			}
			catch(Exception e)
			{
				return false;
			}
		}
		
		return value!=null && value.length()>0;
	}
	
	protected boolean isString(String name)
	{
		String value=m_NameValuePairs_Current.get(name).getValue();
		
		return value!=null && value.length()>0;
	}

	/**
	 * An absent name returns false. A present value must equal one of the two keywords exactly, or
	 * IllegalArgumentException is thrown.
	 */
	protected boolean parse_boolean(String name, String affirmativeKeyword, String negativeKeyword) throws IllegalArgumentException
	{
		boolean result=false;
		
		if (m_NameValuePairs_Current.containsKey(name)==true)
		{
			String value=m_NameValuePairs_Current.get(name).getValue();
			if (value.equals(affirmativeKeyword))
				result=true;
			else if (value.equals(negativeKeyword))
				;
			else
				throw new IllegalArgumentException("Boolean value should have been \""+affirmativeKeyword+"\" or \""+negativeKeyword+"\" but instead was \""+value+"\".");
		}
			
		return result;
	}

	protected long parse_long(String name)
	{
		// Parses the leading run of digits and minus signs. A missing name, an empty prefix or an
		// unparsable prefix gives 0, so "300dpi" gives 300 and "dpi" gives 0. The prefix goes
		// through Integer.parseInt, so a value beyond int range also gives 0.
		if (m_NameValuePairs_Current.containsKey(name)==true)
		{
			String value=m_NameValuePairs_Current.get(name).getValue();
			
			int i=0;
			while(i<value.length())
			{
				if ((value.charAt(i)>='0' && value.charAt(i)<='9') || (value.charAt(i)=='-'))
					;
				else
					break;
				
				i+=1;
			}
			
			value=value.substring(0,i);
			
			try 
			{
				return Integer.parseInt(value);
			}
			catch(Exception e)
			{
				return 0;
			}
		}
		
		return 0;
	}

	/**
	 * Works like parse_long with dots allowed: "2.5in" gives 2.5, while a missing name or a bad
	 * prefix such as "-" gives 0.
	 */
	protected double parse_double(String name)
	{
		if (m_NameValuePairs_Current.containsKey(name)==true)
		{
			String value=m_NameValuePairs_Current.get(name).getValue();
			
			int i=0;
			while(i<value.length())
			{
				if ((value.charAt(i)>='0' && value.charAt(i)<='9') || (value.charAt(i)=='-') || (value.charAt(i)=='.'))
					;
				else
					break;
				
				i+=1;
			}
			
			value=value.substring(0,i);
			
			try 
			{
				return Double.parseDouble(value);
			}
			catch(Exception e)
			{
				return 0.0f;
			}
		}
		
		return 0.0f;
	}
	
	protected String parse_string(String name)
	{
		return (m_NameValuePairs_Current.containsKey(name)==true)?m_NameValuePairs_Current.get(name).getValue():null;
	}
	
	/**
	 * Registering a name twice keeps the newer description but adds the name to m_NamesOrder
	 * twice, so output lists it twice.
	 */
	protected void addName(String name, String description)
	{
		m_Names.put(name, description);
		m_NamesOrder.add(name);
	}
	
	/**
	 * Holds a parameter name with its raw string value as parsed from the reply.
	 */
	protected class NameValue
	{
		public String m_Name;
		public String m_Value;
		
		public String getName()
		{
			return m_Name;
		}
		
		public String getValue()
		{
			return m_Value;
		}
		
		public NameValue(String name, String value)
		{
			m_Name=name;
			m_Value=value;
		}
	}
}
