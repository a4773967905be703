/*
 * User profile reply with contact data, points and score on top of the shared result.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

/**
 * 用户资料应答.
 */
public class UserInfoResponse extends ApiResponse {
	public String nickName;
	public String email;
	public String birth;
	public String mobile;
	public int points;
	public int score;
	/**
	 * imageNo -1 and sex 2 are the defaults left when nothing fills them.
	 */
	public int imageNo = -1;
	public int sex = 2;
}
