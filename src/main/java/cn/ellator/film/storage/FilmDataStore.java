/*
 * Keeps the last fetched film list as one JSON file in a configured directory. setDirectory must
 * come first; init checks or creates the directory and fixes the file, save calls init itself, and
 * getFilmListData returns null until init or save has run. Every method synchronizes on the class,
 * so a read and a write never overlap.
 */
package cn.ellator.film.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ellator.film.data.FilmListData;

/**
 * 本地保存的影片列表（最近一次从网络取得的即将上映影片），存为一个 JSON 文件。
 */
public class FilmDataStore {

	private static final String FILE_NAME = "film_list.json";

	private static File directory;

	private static File file;

	/**
	 * 由 DataApplication 在启动时设置存放目录。
	 */
	public static synchronized void setDirectory(File dir) {
		directory = dir;
	}

	public static synchronized boolean isAvailable() {
		// Checks the path directly, so this can be true before init has set file.
		return directory != null && new File(directory, FILE_NAME).isFile();
	}

	public static synchronized void init() throws IOException {
		if (directory == null) {
			throw new IOException("film data store has no directory");
		}
		// An existing directory is reused; otherwise mkdirs must succeed or init throws.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException("cannot create " + directory);
		}
		file = new File(directory, FILE_NAME);
	}

	public static synchronized FilmListData getFilmListData() throws IOException, JSONException {
		// Null before init has run, or when nothing has been saved yet.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			// Reads the whole file into memory, then decodes it as UTF-8 JSON.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// A malformed file throws JSONException to the caller.
			return FilmListData.fromJson(new JSONObject(out.toString("UTF-8")));
		} finally {
			in.close();
		}
	}

	public static synchronized void save(FilmListData data) throws IOException, JSONException {
		// Calling init each time lets save work without a prior init, as long as setDirectory was
		// called.
		init();
		// Opening without append replaces the previous content.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data.toJson().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
