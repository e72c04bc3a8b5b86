// Stand-in for an installer framework class the code names Flexeraatr (a button); not the real thing.
package unnamed;

import javax.swing.JButton;

public class Flexeraatr extends JButton
{
	public Flexeraatr(String label)
	{
		super(label);
	}
}
