/*
 * Read-only tag record of an id, a type, a name and an fkTrnTagName value, all set by the
 * constructor.
 */
package jp.ralvinor.myschedule.dto;

public class TrnTagDto {

	private int Id_ = 0;
	private int Type_ = 0;
	private String Name_ = null;
	private int fkTrnTagName_ = 0;
	
	/**
	 * The fourth parameter, TrnTagName, is stored as fkTrnTagName_ and returned by
	 * getFkTrnTagName.
	 */
	public TrnTagDto(int id, int type, String name,  int TrnTagName)
	{
		Id_ = id;
		Type_ = type;
		Name_ = name;
		fkTrnTagName_ = TrnTagName;
	}
	
	public int getId() 
	{
		return Id_;
	}

	public int getType() 
	{
		return Type_;
	}
	
		public String getName() 
		{
			return Name_;
		}
	
	public int getFkTrnTagName()
	{
		return fkTrnTagName_;
	}

}
