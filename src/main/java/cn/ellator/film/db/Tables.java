/*
 * Holds the table names, column names and create and drop statements for the two area tables that
 * the database helper rebuilds and the area queries read.
 */
package cn.ellator.film.db;

public final class Tables {

    /**
     * Province-level area table keyed by pAreaNo. Its create statement defaults areaLevel to 2,
     * limits it to 1 through 3, and stamps both time columns with the local time at insert.
     */
    public static final class TB_Areas {

        public static final String NAME = "TB_Areas"; // 地区编号表

        public static final String pAreaNo = "pAreaNo";
        public static final String pAreaName = "pAreaName";
        public static final String areaLevel = "areaLevel";
        public static final String createTime = "createTime";
        public static final String modifyTime = "modifyTime";
        // 地区编号、地区名称、城市级别（1-3）、有效时标、最后更改时标
        public static final String createSQL = "create table TB_Areas (pAreaNo              TEXT                    not null default '440000',pAreaName            TEXT                    not null default '广东省',areaLevel            INTEGER                 not null default 2 check (areaLevel between 1 and 3),createTime           TEXT                    not null default(datetime('now','localtime')),modifyTime           TEXT                    not null default(datetime('now','localtime')),primary key (pAreaNo));";

        /**
         * Uses if exists so the rebuild also runs on a fresh database.
         */
        public static final String dropSQL = "drop table if exists TB_Areas;";
    }

    /**
     * City-level table. The create statement and NAME use TB_AreasCity, without the s in the class
     * name, so queries must go through NAME.
     */
    public static final class TB_AreasCitys {

        /**
         * areaNo City编码，全编码，即六位长字符；areaName 区域名称；pAreaNo 上级区域编码；
         * areaLevel 区域级别：如北京属于一级，区，县等属于2级；isSellTicket 是否开通售票
         */
        public static final String NAME = "TB_AreasCity"; // 地区编号表

        /**
         * Primary key, so inserting two rows with the same code fails.
         */
        public static final String areaNo = "areaNo";

        public static final String areaName = "areaName";

        public static final String pAreaNo = "pAreaNo";

        public static final String areaLevel = "areaLevel";
        /**
         * Checked to be 0 or 1, with a default of 1.
         */
        public static final String isSellTicket = "isSellTicket"; // 是否开通售票

        /**
         * Declared not null with no default, so every insert must supply it.
         */
        public static final String pingYing = "pingYing";
        public static final String createTime = "createTime";
        public static final String modifyTime = "modifyTime";
        // 地区编号、地区名称、上一级地区编号、城市级别（1-3）、是否开通售票、有效时标、最后更改时标、名称拼音
        public static final String createSQL = "create table TB_AreasCity (areaNo               TEXT                    not null,areaName             TEXT                    not null,pAreaNo              TEXT                    not null default '0',areaLevel            INTEGER                 not null default 1 check (areaLevel between 1 and 3),isSellTicket         INTEGER                 not null default 1 check (isSellTicket between 0 and 1),createTime           TEXT                    not null default(datetime('now','localtime')),modifyTime           TEXT                    not null default(datetime('now','localtime')),pingYing\t\t\t  TEXT                    not null,primary key (areaNo));";
        public static final String dropSQL = "drop table if exists TB_AreasCity;";
    }

}
