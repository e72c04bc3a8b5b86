// Stand-in for an installer framework class the code names Flexeraat4 (a grid-bag panel); not the real thing.
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class Flexeraat4 extends JPanel
{
	public Flexeraat4()
	{
		super(new GridBagLayout());
	}

	public void add(Component c, int x, int y, int w, int h, int fill, Insets insets, int anchor, double wx, double wy)
	{
		add(c, new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill, insets, 0, 0));
	}
}
