/*
 * Turns recognizer result text into nested candidate lists and back into display strings.
 * parseString splits a result on '|' into phrases and each phrase on spaces into candidates,
 * expands alternatives joined by the control characters 0x02 or 0x03, drops "<->" entries and
 * duplicates, and caps each phrase at mMaxCandidate; parseNBestString applies it to each
 * hypothesis of an N-best string. The static flags mMaxCandidate and mDetailResult are read by the
 * parsing and formatting methods and decide whether the text after ':' (reading and mark data) is
 * kept, so they should be set before those calls.
 */
package com.peldato.dsr.mobiletoolkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmiResultParser {
	/**
	 * Per-phrase cap applied at the end of parseString; with 1 and mDetailResult false,
	 * makeResultString also turns '_' into spaces.
	 */
	public static int mMaxCandidate = 1;
	/**
	 * When false, the formatting methods cut each candidate at its first ':'.
	 */
	public static boolean mDetailResult = false ;
	/**
	 * Stripped only for comparison in removeDuplicateStrings; the returned strings keep it.
	 */
	public static String NAME_TAG = "<name>" ;
	
	public static List<List<String>> parseString(String targetString) {
		List<List<String>> array = new ArrayList<List<String>>();

		// 結果の数分ループ
		String[] phrase = targetString.split("\\|");
		for (int p = 0; p < phrase.length; p++) {
			// 行頭が＜−＞の場合は認識結果なし
			if (!((phrase[p].length() > 3) && phrase[p].substring(0, 3).equals("<->"))) {
				String[] candidate = phrase[p].split(" ");
				List<String> candidateList = new ArrayList<String>(Arrays.asList(candidate));

				// 同音異語分割処理
				for (int c = 0; c < candidateList.size(); c++) {
					String candidateStr = candidateList.get(c);
					String[] douon;
					// Only the part before ':' is split on 0x02/0x03, and the suffix from ':' on
					// is copied onto every piece, e.g. A, 0x02, "B:r" becomes "A:r" and "B:r" in
					// place of the original.
					int index = candidateStr.indexOf(':');
					if (index == -1) {
						douon = candidateStr.split("\\x02|\\x03");
					}
					else
					{
						// コロン以降は読みとマークの情報なのでそれ以降は比較せずに分割する
						String hyoki = candidateStr.substring(0, index);
						douon = hyoki.split("\\x02|\\x03");
					}
					if(douon.length>1)
					{
						candidateList.remove(c);
						String detail = "";
						if(index>0) {
							detail = candidateStr.substring(index);
						}
						int insertPos = c;
						for (int d = 0; d < douon.length; d++ ) {
							candidateList.add(insertPos, douon[d] + detail);
							insertPos++;
						}
						
						// Re-read the first expanded piece so the "<->" check below tests it; the
						// other pieces are checked by the following iterations.
						candidateStr = candidateList.get(c);
					}
					String[] s = candidateStr.split("\\p{Blank}|\\n|\\r");
					// A candidate whose first blank-separated token starts with "<->" and is
					// longer than three characters is removed; c-- makes the loop revisit the same
					// slot.
					if ((s[0].length() > 3) && s[0].substring(0, 3).equals("<->")) {
						candidateList.remove(c);
						c--;
					}
				}

				// 同じ認識結果の削除(移動)
				for (int c = 1; c < candidateList.size(); c++) {
					// Index 0 is never removed; a later candidate is dropped when its text before
					// ':' equals any other candidate's, earlier or later, e.g. [x, y, y] becomes
					// [x, y].
					String s = candidateList.get(c);
					int index = s.indexOf(':');
					if(index>0)
					{
						s = s.substring(0,index);
					}
					for (int s_index = 0; s_index < candidateList.size(); s_index++) {
						if (c != s_index) {
							String s2 = candidateList.get(s_index);
							index = s2.indexOf(':');
							if(index>0)
							{
								s2 = s2.substring(0,index);
							}
							if (s.equals(s2)) {
								candidateList.remove(c);
								c--;
								break;
							}
						}
					}
				}
				// mMaxCandidate分と数をあわせる
				int last = Math.min(candidateList.size(), mMaxCandidate);
				// A view backed by candidateList holding at most mMaxCandidate entries.
				candidateList = candidateList.subList(0, last);

				// 空の結果は追加しない
				if(candidateList.size()>0) {
					array.add(candidateList);
				}
			}
		}

		return array;
	}

	public static List<List<List<String>>> parseNBestString(
			String majorResultString, List<Float> confidenceList) {
		List<List<List<String>>> array = new ArrayList<List<List<String>>>();
		// An empty string gives an empty list; otherwise the first character is skipped and the
		// rest split on 0x02 into triples of phrase text, confidence and a third field that is not
		// read.
		if (majorResultString.length() > 0) {
			String[] s = majorResultString.substring(1).split("\\x02");
			for (int i = 0; i < s.length; i+=3) {
				List<List<String>> p = parseString(s[i]);
				// A confidence is added only when its hypothesis is kept, so confidenceList stays
				// aligned with the result, e.g. fields [A, 0.9, z, B, 0.4, w] give two entries
				// with 0.9 and 0.4.
				if (p != null && p.size() > 0) {
					array.add(p);
					if (confidenceList != null) {
						float confidence = Float.parseFloat(s[i + 1]);
						confidenceList.add(Float.valueOf(confidence));
					}
				}
			}
		}
		return array;
	}

	/**
	 * Cuts every candidate in place at its first ':' unless mDetailResult is set, relying on each
	 * candidate containing ':'.
	 */
	public static void arrangeList(List<List<String>> list) {
		// コロン以降の詳細情報を削除
		for (List<String> str_array : list) {
			for (int i = 0; i < str_array.size(); i++) {
				String s = str_array.get(i);
				if (!mDetailResult) {
					int index = s.indexOf(':');
					s = s.substring(0, index);
					str_array.set(i, s);
				}
			}
		}
	}

	/**
	 * Candidates of a phrase are joined with \001 and phrases with a space, e.g. [[a:r, b:s], [c]]
	 * without detail yields "a\001b c".
	 */
	public static String makeResultString(List<List<String>> list) {
		StringBuffer sb = new StringBuffer();

		// 表示文字列整形
		for (List<String> s_array : list) {
			for (String s : s_array) {
				if (mDetailResult) {
					sb.append(s);
				}
				else
				{
					int index = s.indexOf(':');
					if(index==-1)
					{
						sb.append(s);
					}
					else
					{
						sb.append(s.substring(0, index));
					}
				}
				sb.append('\001');
			}
			// Drop the separator after the phrase's last candidate before the phrase space is
			// added.
			int last = sb.length() - 1;
			if (sb.charAt(last) == '\001') {
				sb.deleteCharAt(last);
			}
			sb.append(' ');

		}
		int last = sb.length() - 1;
		if (last > 0 && sb.charAt(last) == ' ') {
			sb.deleteCharAt(last);
		}

		// 候補が1つのときはアンダーバーを空白に置換する
		if ((!mDetailResult) && (mMaxCandidate==1)) {
			return sb.toString().replace("_", " ");
		} else {
			return sb.toString();
		}
	}

	/**
	 * Returns null for an empty list, otherwise every combination taking one candidate per phrase
	 * in order, e.g. [[a, b], [c]] gives "a c " and "b c ".
	 */
	public static List<String> makeResultStringArray(List<List<String>> list) {
		ArrayList<String> array;
		if (list.size() == 0) {
			array = null;
		} else {
			array = new ArrayList<String>();
			treeBuild("", 0, list, array);
		}
		return array;
	}

	/**
	 * Depth-first walk where p is the phrase index and parent the text chosen so far; the last
	 * phrase appends each finished string to array.
	 */
	private static void treeBuild(String parent, int p,
			List<List<String>> list, List<String> array) {
		List<String> phrase = list.get(p);
		for (String s : phrase) {
			if(!mDetailResult)
			{
				int index = s.indexOf(':');
				s = s.substring(0,index);
			}
			if (list.size() > p + 1) {
				treeBuild(parent + s + " ", p + 1, list, array);
			} else {
				array.add(parent + s + " ");
			}
		}
	}

	/**
	 * Compares strings with NAME_TAG removed, walking from the end and removing an entry that has
	 * an equal one earlier, so the first occurrence survives; array is changed in place, e.g.
	 * ["x<name>", "x"] becomes ["x<name>"].
	 */
	public static List<String> removeDuplicateStrings(List<String> array) {
		List<String> arrayCopied = new ArrayList<String>();
		for (String s : array) {
			arrayCopied.add(s.replace(NAME_TAG, ""));
		}
		// ArrayList配列内の重複文字列を削除
		for (int i = arrayCopied.size() - 1; i > 0; i--) {
			String s = arrayCopied.get(i);
			int index = arrayCopied.indexOf(s);
			if (index != i) {
				arrayCopied.remove(i);
				// Remove from both lists so their indices stay aligned.
				array.remove(i);
			}
		}
		return array;
	}

	/*
	 * 英字に挟まれた空白以外の空白を削除する。
	 */
	public static String removeSpaces(String s) {
		// Spaces at either end are dropped and a space survives only between two cased letters,
		// e.g. "a b c 1" becomes "a b c1"; uncased characters such as kana or digits keep no
		// neighbouring space.
		StringBuilder after_remove_sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char s_char = s.charAt(i);
			if (s_char == ' ') {
				if (i < s.length() - 1 && i > 0) {
					char s_char_bef = s.charAt(i - 1);
					char s_char_aft = s.charAt(i + 1);
					if ((Character.isUpperCase(s_char_bef) || Character
							.isLowerCase(s_char_bef))
							&& (Character.isUpperCase(s_char_aft) || Character
									.isLowerCase(s_char_aft))) {
						after_remove_sb.append(s_char);
					}
				}
			} else {
				after_remove_sb.append(s_char);
			}
		}
		return after_remove_sb.toString();
	}
}
