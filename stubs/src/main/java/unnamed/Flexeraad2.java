// Stand-in for an installer framework type the code names Flexeraad2 (a designer window that can exit); not the real thing.
package unnamed;

public interface Flexeraad2
{
	void ad();
}
