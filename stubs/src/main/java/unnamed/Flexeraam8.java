// Stand-in for an installer framework class the code names Flexeraam8 (a debug log); not the real thing.
package unnamed;

import com.zerog.interfaces.util.DebugLog;

public class Flexeraam8 implements DebugLog
{
	private String context;

	public void setLoggingContext(String context)
	{
		this.context = context;
	}
}
