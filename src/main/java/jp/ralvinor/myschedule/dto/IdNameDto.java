/*
 * Base holder of an id and a name, which the check, number and pass-list variants extend.
 */
package jp.ralvinor.myschedule.dto;

public class IdNameDto {
	private int Id_;
	private String Name_;
	
	/**
	 * Leaves the id at 0 and the name null.
	 */
	public IdNameDto() {
		
	}
	
	public IdNameDto(int id, String name)
	{
		Id_ = id;
		Name_ = name;
	
	}

	public int getId() 
	{
		return Id_;
	}
	
	public String getName() 
	{
		return Name_;
	}
	
}
