package applis.filePlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * A key/value store that is read from and written to a text file, one "key value" pair per line.
 */
public class ConfigFile
{
	String nomfich;

	HashMap<String, String> vals = new HashMap<String, String>();

	public ConfigFile(String filename)
	{
		nomfich = filename;
	}

	public void setVal(String key, String val)
	{
		vals.put(key,val);
	}
	public String getVal(String key)
	{
		return(vals.get(key));
	}

	/**
	 * If the file cannot be read, the values stay as they are.
	 */
	public void load()
	{
		try
		{
			BufferedReader inp = new BufferedReader(new FileReader(nomfich));
			String s;
			while((s=inp.readLine()) != null)
			{
				s = s.trim();
				if(s.length()>0)
				{
					// The key ends at the first space and the value, which may hold spaces, runs to
					// the end of the line; a key with no value is skipped. Repeated keys keep the
					// last value.
					String ss[] = s.split(" ", 2);
					if(ss.length>1)
						vals.put(ss[0], ss[1]);
				}
			}
			inp.close();
		}
		catch(IOException e)
		{
		}
	}

	public void save()
	{
		try
		{
			PrintWriter o = new PrintWriter(new FileWriter(nomfich));
			for( Map.Entry<String, String> e : vals.entrySet())
			{
				// The order follows HashMap iteration, not insertion.
				o.println(e.getKey()+" "+e.getValue());
			}
			o.close();
		}
		catch(IOException e)
		{

		}
	}



}
