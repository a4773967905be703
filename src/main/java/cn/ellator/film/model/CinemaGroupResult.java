/*
 * Grouped cinemas; unlike most replies here it does not extend ApiResponse, so it has no result
 * fields.
 */
package cn.ellator.film.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组后的影院, 元素为 model.entity.CinemaGroup.
 */
public class CinemaGroupResult {
	public List groups = new ArrayList();
}
