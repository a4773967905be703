/*
 * Builds paths under an Ellator_ZYPWT_Cache folder on external storage, measures and formats that
 * folder's size, and deletes or tests files. The path and size methods first check
 * MobileUtil.isSDCardExist. Without a card they return an empty string, "0" or null, so callers
 * must handle those values.
 */
package cn.ellator.film.utils;

import android.os.Environment;

import cn.ellator.film.util.MobileUtil;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {
	
	/**
	 * These names differ from the "Ellator_ZYPWT_Cache" folder the methods below use.
	 */
	public static final String cache_directory="Web_Scaner_App_Cache";//缓存文件夹
	public static final String IMAGE_CACHE = "WebScanerImageCache";//图片缓存文件夹
	
	/**
	 * 获取当前路径
	 * @param pathSign 图片文件夹标识
	 * @param picName 图片名称(如果是空字符串则不在路径后面生成图片名称)
	 * @return
	 */
	public static String getCurrentPath(String pathSign,String picName){
		// With a card, pathSign "img" and picName "a.jpg" give
		// <storage>/Ellator_ZYPWT_Cache/img/a.jpg, while picName "" stops at the img folder.
		StringBuilder sb = new StringBuilder();
		boolean isSD = MobileUtil.isSDCardExist();
		if(isSD){
			sb.append(getRootCachePath()).append(File.separator).append(pathSign);
			if(!"".equals(picName)){
				sb.append(File.separator).append(picName);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * 获取缓存大小
	 * @return
	 */
	public static String getCacheSize(){
		boolean isSD = MobileUtil.isSDCardExist();
		if(isSD){
			File folder = new File(Environment.getExternalStorageDirectory()+File.separator+"Ellator_ZYPWT_Cache");
			return formatFileSize(getFileSize(folder));
		}else{
			// No unit is attached on this path, unlike the formatted sizes.
			return "0";
		}
		
		
	}

	/**
	 * 得到SD卡缓存文件夹
	 */
	public static File getRootCacheDir() {

		boolean isSD = MobileUtil.isSDCardExist();
		if(isSD){
			File dir = new File(Environment.getExternalStorageDirectory()+File.separator+"Ellator_ZYPWT_Cache");
			return dir;
		}
		// Returns null without a card; getRootCachePath passes that on as a null path.
		return null;
	}
	
	/**
	 * 得到SD缓存文件夹
	 */
	public static String getRootCachePath() {
		File dir = getRootCacheDir();
		return dir != null ? dir.getPath() : null;
	}
	
	/**
	 * 得到SD卡图片缓存文件夹
	 */
	public static File getImgCacheDir() {
		boolean isSD = MobileUtil.isSDCardExist();
		if(isSD){
			File dir = new File(Environment.getExternalStorageDirectory()+File.separator+"Ellator_ZYPWT_Cache"+File.separator+"ellatorImage");
			return dir;
		}
		return null;
	}
	/**
	 * 得到SD图片缓存文件夹
	 */
	public static String getImgCachePath() {
		File dir = getImgCacheDir();
		return dir != null ? dir.getPath() : null;
	}
	
	/**
	 * 取得文件大小
	 * @param f
	 * @return
	 */
	public static long getFileSize(File f) {
		// Sums file lengths recursively through subdirectories; a plain file returns its own
		// length.
		long size = 0;
		if (f.isDirectory()) {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()){
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} else {
			size = size + f.length();
		}
		return size;
	}
	
	/**
	 * 文件大小格式化
	 */
	private static  String formatFileSize(long fileS) {  
        // Uses the largest unit the size reaches: 500 gives "500.00B", 1536 gives "1.50KB", and
        // 3145728 gives "3.00MB".
        DecimalFormat df = new DecimalFormat("#0.00");  
        String fileSizeString = "0";  
        if (fileS < 1024) {  
            fileSizeString = df.format((double) fileS) + "B";  
        } else if (fileS < Math.pow(1024, 2)) {  
            fileSizeString = df.format((double) fileS / 1024) + "KB";  
        } else if (fileS <  Math.pow(1024, 3)) {  
            fileSizeString = df.format((double) fileS / Math.pow(1024, 2)) + "MB";  
        } else {  
            fileSizeString = df.format((double) fileS / Math.pow(1024, 3)) + "GB";  
        }  
        return fileSizeString;  
    }  
	
	
	public static void deleteFile(File file) {   
        // Children are deleted first because File.delete cannot remove a non-empty directory; a
        // missing file is ignored.
        if (file.exists()) {                    
            if (file.isDirectory()) {         
                File[] files = file.listFiles(); 
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);         
                }   
            }   
            file.delete();                     
        }   
    } 
	
	
	 /** 
     * 判断是否存在文件
     * @param strFile 
     * @return
     */  
    public static boolean fileIsExists(String strFile)   
    {   
        // Any exception, such as the NullPointerException from a null path, yields false.
        try  
        {
        	boolean isS = false;
            File f=new File(strFile);
            if(f.exists())  
            	isS = true;
            return isS;
        }   
        catch (Exception e)   
        {   
        }  
        return false;
    }
	
}
