/*
 * Converts between in-memory lists and the flat forms kept in database columns: string lists and
 * media URLs become one comma-joined string, while cinema-service and order-detail lists become
 * Java-serialized byte arrays that Blob2ServiceArray and ByteArray2OrderDetail read back. It also
 * copies a cached cinema-info body into a Cinema. The static methods share no state, and stream
 * errors become null rather than exceptions.
 */
package cn.ellator.film.content;

import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.database.dto.Order;
import cn.ellator.film.content.message.cached.CinemaInfoMsg;
import cn.ellator.film.content.message.cached.FilmDetailMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class VisitHelper {

	/**
	 * Appends a comma after every element and then cuts the last character, so ["a","b"] builds
	 * "a,b," and returns "a,b". Null or empty input gives the empty string, which
	 * String2StringArray turns back into null rather than an empty list.
	 */
	public static String StringArray2String(ArrayList<String> strArray) {
		if ((strArray == null) || (strArray.size() == 0)){
			return "";
		} else {
			StringBuilder sb = new StringBuilder("");
			for (String string : strArray) {
				sb.append(string).append(",");
			}
			return sb.substring(0, sb.length()-1);
		}
	}
	
	public static ArrayList<String> String2StringArray(String dbString) {
		ArrayList<String> ret = null;
		if ((dbString == null) || ("".equals(dbString))){
			ret = null; 
		} else {
			// String.split drops trailing empty pieces, so "a,b," yields two elements, and an
			// element that itself held a comma comes back as two.
			String[] strs = dbString.split(",");
			ret = new ArrayList<String>(strs.length);
			for (String string : strs) {
				ret.add(string);
			}
		}
		return ret;
	}
	
	/**
	 * Reads one serialized object and casts it to a service list; null input and any read or
	 * class-lookup failure give null.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Cinema.CinemaService> Blob2ServiceArray(byte[] bytes) {
		ArrayList<Cinema.CinemaService> list = null;
		if (bytes == null) {
			list = null;
		} else {
			try {
				ByteArrayInputStream mem_in = new ByteArrayInputStream(bytes);
				ObjectInputStream in = new ObjectInputStream(mem_in);
				list = (ArrayList<Cinema.CinemaService>) in.readObject();
				in.close();
				mem_in.close();
			} catch (ClassNotFoundException e) {
				list = null;
			} catch (IOException e) {
				list = null;
			}
		}
		return list;
	}

	/**
	 * 把影院服务项目集合转化为二进制文件，保存到数据库中
	 */
	public static byte[] CinemaServiceArray2Blob(ArrayList<Cinema.CinemaService> services) {
		byte[] bs = null;
		// A null or empty list stores null, so Blob2ServiceArray gives null back for it, not an
		// empty list.
		if ((services != null) && (services.size() != 0)){
			try {
				ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(mem_out);
				out.writeObject(services);
				// Closing the object stream flushes its buffered bytes into mem_out, so
				// toByteArray must come after it; closing a ByteArrayOutputStream leaves its
				// contents readable.
				out.close();
				mem_out.close();
				bs = mem_out.toByteArray();
			} catch (IOException e) {
				bs = null;
			}			
		} else {
			bs = null;
		}
		return bs;
	}
	
	/**
	 * cinemaNo comes from the argument and the other eleven fields are copied one to one from
	 * infoBody, which must not be null.
	 */
	public static Cinema CinemaInfoBody2Cinema(String cinemaNo, CinemaInfoMsg.CinemaInfoBody infoBody) {
		Cinema cinema = new Cinema();
		cinema.setCinemaNo(cinemaNo);
		cinema.setCinemaName(infoBody.getCinemaName());
		cinema.setHallCount(infoBody.getHallCount());
		cinema.setDescription(infoBody.getDescription());
		cinema.setAddress(infoBody.getAddress());
		cinema.setRoute(infoBody.getRoute());
		cinema.setLatlng(infoBody.getLatlng());
		cinema.setLinkMethod(infoBody.getLinkMethod());
		cinema.setScore(infoBody.getScore());
		cinema.setTerminalImage(infoBody.getTerminalImage());
		cinema.setTerminalDesc(infoBody.getTerminalDesc());
		cinema.setSpecialService(infoBody.getSpecialService());
		return cinema;
	}
	
	/**
	 * 订单详情信息，保存进数据库之前的转化
	 * @param details 订单的详细信息
	 * @return 二进制文件
	 */
	public static byte[] OrderDetail2ByteArray(ArrayList<Order.OrderDetail> details) {
		// There is no empty check here: an empty list is serialized as an empty list, and a null
		// list is written as a null reference, which ByteArray2OrderDetail reads back as null.
		byte[] bs = null;
		try {
			ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(mem_out);
			out.writeObject(details);
			out.close();
			mem_out.close();
			bs = mem_out.toByteArray();
		} catch (IOException e) {
			bs = null;
		}
		return bs;
	}

	/**
	 * 从数据库中读取二进制文件，然后转化为订单详情对象
	 * @param bytes 二进制文件
	 * @return 订单详情集合
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Order.OrderDetail> ByteArray2OrderDetail(byte[] bytes) {
		ArrayList<Order.OrderDetail> list = null;
		if (bytes == null) {
			list = null;
		} else {
			try {
				ByteArrayInputStream mem_in = new ByteArrayInputStream(bytes);
				ObjectInputStream in = new ObjectInputStream(mem_in);
				list = (ArrayList<Order.OrderDetail>) in.readObject();
				in.close();
				mem_in.close();
			} catch (ClassNotFoundException e) {
				list = null;
			} catch (IOException e) {
				list = null;
			}
		}
		return list;
	}
	
	// 把still按照顺序存成字符串
	public static String still2String(ArrayList<FilmDetailMsg.Still> still){
		if ((still == null) || (still.size() == 0)){
			return "";
		} else {
			StringBuilder sb = new StringBuilder("");
			for (FilmDetailMsg.Still item : still) {
				// Only each still's picture URL is kept, in list order, joined and trimmed the
				// same way as StringArray2String.
				sb.append(item.getPictureUrl()).append(",");
			}
			return sb.substring(0, sb.length()-1);
		}
	}
	
	// 把video按照顺序存成字符串
	public static String video2String(ArrayList<FilmDetailMsg.Video> videos){
		if ((videos == null) || (videos.size() == 0)){
			return "";
		} else {
			StringBuilder sb = new StringBuilder("");
			for (FilmDetailMsg.Video item : videos) {
				// Only each video's URL is kept, in list order.
				sb.append(item.getVideoUrl()).append(",");
			}
			return sb.substring(0, sb.length()-1);
		}
	}
}
