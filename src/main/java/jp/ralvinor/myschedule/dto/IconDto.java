/*
 * Holds an icon id with the enableJa and enableEn flags; all three are set only by the constructor
 * and read through getters.
 */
package jp.ralvinor.myschedule.dto;

public class IconDto {
	private int id              = 0;
	private boolean enableJa    = false;
	private boolean enableEn    = false;
	
	public IconDto(int id, boolean enableJa, boolean enableEn) {
		this.id          = id;
		this.enableJa    = enableJa;
		this.enableEn    = enableEn;
	}
	
	public int getId()             { return id;          }
	public boolean  isEnableJa()   { return enableJa;    }
	public boolean  isEnableEn()   { return enableEn;    }
}
