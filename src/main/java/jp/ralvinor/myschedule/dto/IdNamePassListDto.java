/*
 * Extends IdNameDto with a password string and an int array of gakkai ids, both set only by the
 * constructor.
 */
package jp.ralvinor.myschedule.dto;

public class IdNamePassListDto extends IdNameDto{
	private String Password_ = null;
	private int[] GakkaiIds_ = null;
	
	public IdNamePassListDto(int id, String name, String password, int[] gakkaiids)
	{	
		
		super(id,name);
		
		Password_ = password;
		// The array reference is kept as passed, so later changes to its elements by the caller
		// show through getGakkaiIds.
		GakkaiIds_ = gakkaiids;
	}
	
/**
 * @return パスワード
 */
public String getPassword(){
	return Password_;
}

/**
 * @return GakkaiIds
 */
public int[] getGakkaiIds() {
	return GakkaiIds_;
}
}
