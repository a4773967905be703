/*
 * Plain holder for a request's reply; errCode starts at -1 and errMsg at null until they are set.
 */
package cn.ellator.film.http;

public final class Response{
	public String url;
	public int errCode = -1;
	public String errMsg = null;
	public String data;
	public byte[] transportData;
	public int isZip;
	public int mode;
	public Request request;
	public int osWidth;
}
