/*
 * Extends IdNameDto with one more integer, set only at construction.
 */
package jp.ralvinor.myschedule.dto;

public class IdNameNumberDto extends IdNameDto{
	private int Number_;
	
	public IdNameNumberDto(int Id, String Name, int Number)
	{
		super(Id, Name);
		Number_ = Number;
	}

	public int getNumber()
	{
		return Number_;
	}
}
