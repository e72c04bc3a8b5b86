// Stand-in for an installer framework class the code names Flexeraark (places a dialog); not the real thing.
package unnamed;

import javax.swing.JDialog;

public class Flexeraark
{
	// Centres the dialog over its owner (or the screen).
	public static void ac(JDialog dialog)
	{
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
