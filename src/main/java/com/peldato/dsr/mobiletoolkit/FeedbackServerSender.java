/*
 * Runs on its own thread to compress a recorded PCM file to Speex and upload it with metadata to
 * the feedback server in chunks. run first reloads the persisted upload queue from the cache
 * directory, then createSpeex encodes the audio and stores its whole-file MD5 in mTotalHash, which
 * run needs before it builds the metadata map and appends a queue entry. sendData then drains the
 * queue from the head, posting each file in parts of up to 100 KiB and saving the queue after
 * every removal, so entries left by stopped uploads are retried by the next sender. FileListEntry
 * holds one queued file path with its metadata and writes them itself when the queue is
 * serialized.
 */
package com.peldato.dsr.mobiletoolkit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldato.tools.SpeexEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class FeedbackServerSender extends Thread {
	private static final String EXTENTION = ".spx";
	/**
	 * Largest chunk per POST: 100 * 1024 = 102400 bytes.
	 */
	private static final int FEED_PART_SIZE_MAX = 100 * 1024;
	/**
	 * Queue file kept in the cache directory and rewritten whole by saveSendList.
	 */
	private static final String FILELIST_FILE = "AmiAgencyViewControllerSendlist.dat";
	private static final String LINE_WIFI = "WiFi";
	private static final String LINE_3G = "3G";
	private static final String LINE_UNKNOWN = "unknown";

	public static final String STATUS_NO_INPUT_TIMEOUT = "NO_INPUT_TIMEOUT";
	public static final String STATUS_RECOGNITION_TIMEOUT = "RECOGNITION_TIMEOUT";
	public static final String STATUS_INPUT_CANCEL = "INPUT_CANCEL";
	public static final String STATUS_ACCEPT = "ACCEPT";
	public static final String STATUS_REJECT = "REJECT";
	public static final String STATUS_DISCONNECT = "DISCONNECT";
	public static final String STATUS_RECOGNITION_CANCEL = "RECOGNITION_CANCEL";


	/**
	 * MD5 of all encoded bytes, set by createSpeex only when encoding completes; run treats null
	 * as nothing to queue.
	 */
	private String mTotalHash;

	private File mSendFile;
	private Context mContext;
	private AmiAgencyViewController mController;

	/**
	 * Timestamp fixed at construction, added to the name of uploads whose status is neither ACCEPT
	 * nor REJECT.
	 */
	private String mTime;
	/**
	 * Upload queue used by loadSendList, appendSendList, sendData and saveSendList; index 0 is the
	 * next to send.
	 */
	private ArrayList<FileListEntry> mFileLists;
	private String mResult_status;

	public FeedbackServerSender(Context context,
			AmiAgencyViewController controller, File sendFile,
			String result) {
		
		mSendFile = sendFile;
		mContext = context;
		mController = controller;
		mResult_status = result;
		Date dt = Calendar.getInstance().getTime();
		mTime = (new SimpleDateFormat("_yyyyMMddHHmmss")).format(dt);
		mFileLists = new ArrayList<FileListEntry>();
	}

	public void run() {
		// Load before appending so pending entries from earlier runs stay ahead of this one.
		loadSendList();
		long size = 0;
		File speexFile = null;
		try {
			// SPEEX変換
			if (mSendFile != null) {
				// createSpeex deletes mSendFile whatever the outcome and sets mTotalHash on
				// success.
				speexFile = createSpeex(mSendFile);
				if (speexFile != null) size = speexFile.length();
			}

			AmiAgencyViewController controller = mController;
			
			//
			// サーバーに送るメタデータを作成する
			//
			String uttid = mController.getCurrentUtteranceTag();
			// Without an utterance tag nothing is queued or sent.
			if(uttid == null)
			{
				return;
			}
			uttid = makeFilename(uttid);
			// Part count announced to the server, e.g. 250000 bytes gives 250000 / 102400 + 1 = 3;
			// an empty file gives 1.
			int all = (int) ((size / FEED_PART_SIZE_MAX) + 1);
			String all_md5 = mTotalHash;
			// mTotalHash stays null when there was no input file or encoding did not complete.
			if (all_md5 == null) {
				// Without a total hash nothing is queued; only pending entries are sent.
				if (speexFile != null) speexFile.delete();
				sendData();
				return;
			}
			String device_type = controller.getModelType();
			String line_type = getLineType();
			String app_name = "MobileToolKitForAndroid";
			String app_version = mContext.getString(R.string.recognizerintent_version);
			String app_info = "";
			int noise_level = controller.getCurrentNoiseLevel();
			long response_time = controller.getCurrentResponseTime();

			// Entityとしてまとめる
			Hashtable<String, String> map = new Hashtable<String, String>();
			// Hashtable rejects null values, so a null from the controller throws here and the
			// catch below leaves nothing queued.
			map.put("filename", uttid);
			map.put("all", Integer.toString(all));
			map.put("all_md5", all_md5);
			map.put("device_type", device_type);
			map.put("line_type", line_type);
			map.put("app_name", app_name);
			map.put("app_version", app_version);
			map.put("noise_level", Integer.toString(noise_level));
			map.put("response_time", Long.toString(response_time));
			map.put("result_status", mResult_status);
			map.put("app_info", app_info);
			// sendData replaces the value of the "file" key with the chunk bytes and uses this
			// value as the upload's file name.
			map.put("file", uttid);

			// 送信リストに追加
			appendSendList(speexFile, map);
			
			//
			// 送信処理
			//
			sendData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drains mFileLists from the head and stops at the first upload ending in an exception or a
	 * status it does not handle; that entry stays first for a later run.
	 */
	private void sendData() {
		AmiAgencyViewController controller = mController;
		while (mFileLists.size() > 0) {
			FileListEntry entry = mFileLists.get(0);
			File speexFile = new File(entry.mFileName);
			// Entries whose file vanished or is empty are dropped and the queue saved before
			// moving on.
			if (!speexFile.exists()) {
				mFileLists.remove(0);
				saveSendList();
				continue;
			}
			int size = (int) speexFile.length();
			if (size == 0) {
				mFileLists.remove(0);
				speexFile.delete();
				saveSendList();
				continue;
			}

			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(
						new FileInputStream(speexFile));
				// One digest per file, but getDigestString calls digest(), which resets it, so
				// each part's md5 covers only that part's bytes.
				MessageDigest digest = MessageDigest.getInstance("MD5");
				DefaultHttpClient httpclient = new DefaultHttpClient();

				int status = 0;
				int partCount = 0;
				while (size > 0) {
					// Each pass posts one chunk with every metadata field plus part (0-based) and
					// md5, e.g. a 250000-byte file goes as parts 0, 1 and 2 of 102400, 102400 and
					// 45200 bytes; only 202, 204 or 205 lets the next part follow.
					long sz = Math.min(size, FEED_PART_SIZE_MAX);
					byte[] readBuffer = new byte[(int) sz];
					int readBytes = bis.read(readBuffer);
					digest.update(readBuffer, 0, readBytes);
					String md5 = getDigestString(digest);
					HttpPost post = new HttpPost(
							controller.getFeedbackServerName());
					MultipartEntity entity = new MultipartEntity();

					Map<String, String> part = entry.mPart;
					Set<String> keys = part.keySet();
					Iterator<String> iter;
					for (iter = keys.iterator(); iter.hasNext();) {
						String key = iter.next();
						if (key.equals("file")) {
							entity.addPart(key, new ByteArrayBody(readBuffer,
									"application/octet-stream", part.get(key)));
						} else {
							entity.addPart(key, new StringBody(part.get(key)));
						}
					}
					entity.addPart("part", new StringBody(Integer
							.toString(partCount)));
					entity.addPart("md5", new StringBody(md5));
					post.setEntity(entity);
					HttpResponse response = httpclient.execute(post);
					status = response.getStatusLine().getStatusCode();
					if ((status != 202) && (status != 204) && (status != 205)) {
						break;
					}
					size -= readBytes;
					partCount++;
				}
				bis.close();
				// 400, 409 and 413 also remove the entry and its file, so such a request is not
				// resent.
				if ((status == 202) || (status == 204) || (status == 205)
						|| (status == 400) || (status == 409) || (status == 413)) {
					mFileLists.remove(0);
					saveSendList();
					try {
						speexFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}
				// Any other status leaves the entry queued and ends this run.
				if (status != 0)
					return;
			} catch (Exception e) {
				// Network or read errors end the whole drain with the head entry still queued.
				e.printStackTrace();
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				return;
			}
		}
	}

	/**
	 * Encodes the PCM file frame by frame to a temporary .spx file in the cache directory and
	 * hashes the encoded bytes; the input file is deleted in the finally block whether or not
	 * encoding worked.
	 */
	private File createSpeex(File file) {
		SpeexEncoder encoder = null;
		File speexFile = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// PCMファイルを開く
			bis = new BufferedInputStream(
					new FileInputStream(file));
			
			// Speexファイルを生成する
			speexFile = File.createTempFile(file.getName(), EXTENTION, mContext.getCacheDir());
			speexFile.deleteOnExit();
			bos = new BufferedOutputStream(
					new FileOutputStream(speexFile));
			encoder = SpeexEncoder.create(true);

			// 圧縮とファイル書き込み
			MessageDigest totalDigest = MessageDigest.getInstance("MD5");
			// One frame is 16000 * 20 / 1000 = 320 samples of 2 bytes, so 640 bytes.
			byte[] buffer = new byte[16000 * 20 / 1000 * 2]; // PCM 20ms 16kHz 16bit
			byte[] tmpBuffer;
			int speexDataLength[] = new int[1];
			int speexDataByteCount;

			// Speex Encoder初期化
			if (encoder.open(16000, 16, 1, 8, 1)) {
				// When open fails this block is skipped, an empty file is returned and mTotalHash
				// stays unset, which makes run delete it.
				int len;
				while ((len = bis.read(buffer)) > 0) {
					if(len < buffer.length) {
						// 最後のフレームが短い場合ゼロクリア
						for(int i = len; i < buffer.length; i++) {
							buffer[i] = 0;
						}
					}
					speexDataLength[0] = buffer.length;
					encoder.encode(buffer, 0, len);
					tmpBuffer = encoder.getEncodedData();
					speexDataByteCount = encoder.getEncodedDataByteCount();
					// The total hash covers exactly the bytes written to the file, which are the
					// bytes sendData later uploads.
					totalDigest.update(tmpBuffer, 0, speexDataByteCount);
					bos.write(tmpBuffer, 0, speexDataByteCount);
				}
				encoder.close();
				// Reached only after the whole input is encoded, so an exception mid-stream leaves
				// the hash unset.
				mTotalHash = getDigestString(totalDigest);
				bos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(encoder!=null) encoder.release();
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			file.delete();
		}
		return speexFile;
	}

	/**
	 * Reports WiFi when a WiFi network is connected, otherwise 3G when a mobile network is
	 * connected, else unknown.
	 */
	private String getLineType() {
		String line = LINE_UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager) mContext
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		for (NetworkInfo ni : networkInfos) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				if (ni.isConnected()) {
					line = LINE_WIFI;
					return line;
				}
			}
		}
		for (NetworkInfo ni : networkInfos) {
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (ni.isConnected()) {
					line = LINE_3G;
				}
			}
		}
		return line;
	}

	/**
	 * Lowercase hex with two characters per byte and a leading zero below 16, e.g. 0x0a gives
	 * "0a"; digest() also resets the digest.
	 */
	private String getDigestString(MessageDigest digest) {
		byte[] array = digest.digest();
		StringBuffer buff = new StringBuffer(array.length * 2);
		for (int i = 0; i < array.length; i++) {
			String b = Integer.toHexString(array[i] & 0xff);
			if (b.length() == 1) {
				buff.append("0");
			}
			buff.append(b);
		}
		return buff.toString();
	}

	/**
	 * ACCEPT and REJECT give uttid + ".spx"; every other status puts mTime between uttid and the
	 * extension.
	 */
	private String makeFilename(String uttid) {
		String filename;

		// resultStatusを元にファイル名を決める。
		if (mResult_status.equals(STATUS_ACCEPT)
				|| mResult_status.equals(STATUS_REJECT)) {
			filename = uttid + EXTENTION;
		} else {
			filename = uttid + mTime + EXTENTION;
		}

		return (filename);
	}

	/**
	 * Reads a count and then that many entries; a missing file means an empty queue, and on other
	 * errors the entries read so far stay loaded.
	 */
	private void loadSendList() {
		ObjectInputStream is = null;
		try {
			File spoolFile = new File(mContext.getCacheDir(), FILELIST_FILE);
			is = new ObjectInputStream(new FileInputStream(spoolFile));
			int n = is.readInt();
			for (int i = 0; i < n; i++) {
				FileListEntry entry = (FileListEntry) is.readObject();
				mFileLists.add(entry);
			}
		} catch (FileNotFoundException e) {
			// 送信リスト未作成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Queues the path with its metadata and saves the queue at once, so the entry survives if
	 * sending fails.
	 */
	private void appendSendList(File spxFile, Map<String, String> entity) {
		try {
			FileListEntry entry = new FileListEntry(spxFile.getAbsolutePath(),
					entity);
			mFileLists.add(entry);
			saveSendList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a count followed by each entry, the format loadSendList reads back.
	 */
	private void saveSendList() {
		ObjectOutputStream os = null;
		try {
			File spoolFile = new File(mContext.getCacheDir(), FILELIST_FILE);
			os = new ObjectOutputStream(new FileOutputStream(spoolFile));
			int n = mFileLists.size();
			os.writeInt(n);
			for (int i = 0; i < n; i++) {
				FileListEntry entry = mFileLists.get(i);
				os.writeObject(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both fields are transient and written by the methods below instead: path, pair count, then
	 * each key and value as strings.
	 */
	private class FileListEntry implements Serializable {
		private static final long serialVersionUID = 3319729189967829313L;
		public transient String mFileName;
		public transient Map<String, String> mPart;

		public FileListEntry(String fileName, Map<String, String> part) {
			mFileName = fileName;
			mPart = part;
		}

		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.writeObject(mFileName);
			int size = mPart.size();
			stream.writeInt(size);
			Set<String> keys = mPart.keySet();
			Iterator<String> iter = keys.iterator();
			for (iter = keys.iterator(); iter.hasNext();) {
				String key = iter.next();
				stream.writeObject(key);
				stream.writeObject(mPart.get(key));
			}
		}

		/**
		 * Must read in the order writeObject writes; the map comes back as a Hashtable, so key
		 * order may differ.
		 */
		private void readObject(ObjectInputStream stream) throws IOException,
				ClassNotFoundException {
			mFileName = (String) stream.readObject();
			int size = stream.readInt();
			mPart = new Hashtable<String, String>();
			for (int i = 0; i < size; i++) {
				String key = (String) stream.readObject();
				String value = (String) stream.readObject();
				mPart.put(key, value);
			}
		}
	}
}
