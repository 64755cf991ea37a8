/*
 * Holds the values of one entry exactly as given to the constructor, with a getter for each and no
 * setters, so an instance does not change after creation. The date and update values stay unparsed
 * strings. isImportant compares the raw flag with IMPORTANT, so 0 or any other value reads as not
 * important.
 */
package jp.ralvinor.myschedule.jsmo2015;

class New {
	private static final int IMPORTANT = 1;

	private int id_;
	private String imageUrl_;
	private int importantFlg_;
	private String title_;
	private String date_;
	private String dropdate_;
	private String detailUrl_;
	private String publisher_;
	private String update_;

	/**
	 * Every argument is stored as passed, with no null or format checks.
	 */
	public New(int id, String imageUrl, int importantFlg, String title, String date, String dropdate, String detailUrl, String publisher, String update) {
		this.id_ = id;
		this.imageUrl_ = imageUrl;
		this.importantFlg_ = importantFlg;
		this.title_ = title;
		this.date_ = date;
		this.dropdate_ = dropdate;
		this.detailUrl_ = detailUrl;
		this.publisher_ = publisher;
		this.update_ = update;
	}

	public int getId() {
		return this.id_;
	}
	public String getImageUrl() {
		return this.imageUrl_;
	}
	public int getImportantFlg() {
		return this.importantFlg_;
	}
	public String getTitle() {
		return this.title_;
	}
	public String getDate() {
		return this.date_;
	}
	public String getDropdate() {
		return this.dropdate_;
	}
	public String getDetailUrl() {
		return this.detailUrl_;
	}
	public String getPublisher() {
		return this.publisher_;
	}
	public String getUpdate() {
		return this.update_;
	}
	public boolean isImportant() {
		return (this.importantFlg_ == IMPORTANT);
	}
}
