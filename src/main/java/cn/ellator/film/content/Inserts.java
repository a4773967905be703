/*
 * Seeds a three-level area hierarchy as one constant array of SQL INSERT statements for TB_Areas.
 * The class has no methods, so callers read the array and execute its elements. Each element is
 * one complete statement that ends with its own semicolon, so each can be run alone.
 */
package cn.ellator.film.content;

/**
 * 区域表 TB_Areas 的初始数据：省（areaLevel 1，pAreaNo '0'）、市（2）、区（3），带拼音和是否售票。
 * 默认城市是深圳市 440300（Constants.defaultAreaNo），影院挂在区（如 440304 福田区）下；
 * 佛山市 440600 及其区不售票（isSellTicket 0）。
 */
public class Inserts {

	/**
	 * Rows are ordered parent before child: every pAreaNo other than '0' names an areaNo that
	 * appears earlier in the array, so running the statements in index order never inserts a row
	 * before its parent. For example, 440304 points to 440300, which points to 440000. The
	 * six-digit codes nest: a district shares its first four digits with its city, and a city
	 * shares its first two with its province (440304 → 4403 → 44). Beijing and Shanghai each
	 * appear twice, at level 1 (110000, 310000) and at level 2 (110100, 310100), with the same
	 * name and pinyin. This lets lookups by city level or by parent reach their districts.
	 */
	public static final String insertSQLs[] = {
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440000', '广东省', '0', 1, 1, 'guangdong');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440100', '广州市', '440000', 2, 1, 'guangzhou');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440103', '荔湾区', '440100', 3, 1, 'liwan');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440104', '越秀区', '440100', 3, 1, 'yuexiu');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440106', '天河区', '440100', 3, 1, 'tianhe');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440300', '深圳市', '440000', 2, 1, 'shenzhen');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440303', '罗湖区', '440300', 3, 1, 'luohu');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440304', '福田区', '440300', 3, 1, 'futian');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440305', '南山区', '440300', 3, 1, 'nanshan');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440600', '佛山市', '440000', 2, 0, 'foshan');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('440604', '禅城区', '440600', 3, 0, 'chancheng');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('110000', '北京市', '0', 1, 1, 'beijing');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('110100', '北京市', '110000', 2, 1, 'beijing');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('110101', '东城区', '110100', 3, 1, 'dongcheng');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('110102', '西城区', '110100', 3, 1, 'xicheng');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('110105', '朝阳区', '110100', 3, 1, 'chaoyang');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('310000', '上海市', '0', 1, 1, 'shanghai');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('310100', '上海市', '310000', 2, 1, 'shanghai');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('310101', '黄浦区', '310100', 3, 1, 'huangpu');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('310104', '徐汇区', '310100', 3, 1, 'xuhui');",
		"INSERT INTO TB_Areas (areaNo, areaName, pAreaNo, areaLevel, isSellTicket, pingYing) VALUES ('310115', '浦东新区', '310100', 3, 1, 'pudongxinqu');",
	};
}
