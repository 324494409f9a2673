/*
 * Holds two fixed references and hands each back, cast unchecked to whatever type the caller
 * assigns.
 */
package dev.autumn.alib;

public final class ACouple
{
	public ACouple(Object x, Object y)
	{
		this.x = x;
		this.y = y;
	}

	//////////////////////////////////////////////////
	private final Object x;
	public <X> X getX()
	{
		return (X) x;
	}

	private final Object y;
	public <Y> Y getY()
	{
		return (Y) y;
	}
}
