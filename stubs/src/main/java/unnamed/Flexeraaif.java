// Stand-in for an installer framework type the code names Flexeraaif (a designer window that can exit); not the real thing.
package unnamed;

public interface Flexeraaif
{
	void ar(boolean b);
}
