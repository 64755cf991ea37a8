package jp.ralvinor.myschedule.dto;

/**
 * 評価Dto
 */
public class TrnEvaluationDto {
	/** 主キー */
	private int pkTrnEvaluation = 0;
	/** 種別 */
	private int type = 0;
	/** 評価 */
	private int evaluation = 0;
	/** コメント */
	private String comment = "";
	/** ステータス */
	private int status = 0;
	
	/**
	 * 主キーを取得
	 * @return 主キー
	 */
	public int getPkTrnEvaluation() {
		return pkTrnEvaluation;
	}
	
	/**
	 * 主キーを設定
	 * @param pkTrnEvaluation 主キー
	 */
	public void setPkTrnEvaluation(int pkTrnEvaluation) {
		this.pkTrnEvaluation = pkTrnEvaluation;
	}
	
	/**
	 * 種別を取得
	 * @return 種別
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 種別を設定
	 * @param type 種別
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 評価を取得
	 * @return 評価
	 */
	public int getEvaluation() {
		return evaluation;
	}
	
	/**
	 * 評価を設定
	 * @param evaluation 評価
	 */
	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}
	
	/**
	 * コメントを取得
	 * @return コメント
	 */
	public String getComment() {
		return comment;
	}
	
	/**
	 * コメントを設定
	 * @param comment コメント
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * ステータスを取得
	 * @return ステータス
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * ステータスを設定
	 * @param status ステータス
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
