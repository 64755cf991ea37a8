/*
 * Adds a tag flag to the id and name kept by IdNameDto; unlike id and name, the flag can be
 * changed later through setIsTagged.
 */
package jp.ralvinor.myschedule.dto;

public class IdNameCheckDto extends IdNameDto{
	/*チェックがタグ付けされているか*/
	private boolean IsTagged_ = false;
	
	//コンストラクタ
	public IdNameCheckDto(int Id, String Name, boolean IsTagged)
	{
		// Id and name live in IdNameDto's private fields, so they must go through super.
		super(Id,Name);
		IsTagged_ = IsTagged;
	}
	
	public boolean isTagged()
	{
		return IsTagged_;
	}
	
	public void setIsTagged (boolean IsTagged)
	{
		 IsTagged_ = IsTagged;
	}
	
}
