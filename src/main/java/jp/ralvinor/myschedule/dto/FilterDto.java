/*
 * Immutable pair of an integer id and a name, both set only by the constructor and read through
 * getters.
 */
package jp.ralvinor.myschedule.dto;

public class FilterDto {
	private int Id_ = 0;
	private String Name_ = "";
	
public FilterDto(int id, String name)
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
