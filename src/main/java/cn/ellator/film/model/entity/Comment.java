/*
 * One member comment with image number, score, time and text.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一条会员评论.
 */
public class Comment implements Serializable {
	public String userName;
	public int imageNo;
	public float score;
	public String time;
	public String content;
}
