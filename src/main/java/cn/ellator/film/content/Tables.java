/*
 * Defines the SQLite schema for cinemas, films, areas, showings, users, vouchers, orders and
 * automatic ticket machines, as Java string constants. Each nested holder gives its table name,
 * its column names and the DDL to create, drop and add triggers to that table. Each create
 * statement declares foreign keys, and triggers also enforce them: BEFORE INSERT/UPDATE triggers
 * stop the write with RAISE(ROLLBACK) when the parent row is missing, and BEFORE DELETE triggers
 * on a parent delete its child rows. Deletes cascade from areas to cinemas and on to each cinema's
 * dependents. A table's create statement must run before any trigger defined ON that table, and
 * most tables get a trigger that writes the local time into modifyTime on update.
 */
package cn.ellator.film.content;

/**
 * Serves only as a namespace for the nested constant holders. Every field below is a constant
 * expression built from literals and other constants, so the compiler inlines it. That is why
 * TB_Cinemas can use TB_Areas.NAME while TB_Areas uses TB_Cinemas.NAME, with no concern about the
 * order in which classes are initialized.
 */
public final class Tables {
	/**
	 * 影院表
	 * */
	public static final class TB_Cinemas{
		/**
		 * Table name for cinemas. Other holders paste this constant into their foreign keys and
		 * trigger bodies, so changing it changes every statement built from it. Tables already in
		 * an existing database file keep the name they were created with.
		 */
		public static final String NAME="TB_Cinemas";
		
		/**
		 * Text primary key. The cascade-delete triggers below match on it, and so do the insert
		 * checks of TB_FilmCinemas, TB_FilmCinemaScheduling, TB_AutomaticTickets and
		 * TB_UserCinemas.
		 */
		public static final String cinemaNo="cinemaNo";
		public static final String cinemaName="cinemaName";
		/**
		 * INTEGER that defaults to -1 when an insert leaves it out. No CHECK limits its range, so
		 * the table accepts any integer.
		 */
		public static final String sellFlag="sellFlag";
		/**
		 * lowestPrice, remainCount and screenDate are nullable and have no default, so they read
		 * back as NULL unless the insert supplies them.
		 */
		public static final String lowestPrice="lowestPrice";
		public static final String remainCount="remainCount";
		public static final String screenDate="screenDate";
		/**
		 * Required link to TB_Areas.areaNo. It has no default, so every insert must supply it, and
		 * triggerSQL_I and triggerSQL_U reject values that match no area.
		 */
		public static final String areaNo="areaNo";
		public static final String areaName="areaName";
		public static final String address="address";
		public static final String score="score";
		/**
		 * latlng is a single TEXT column that defaults to the empty string; nothing in this schema
		 * parses or checks its format.
		 */
		public static final String latlng="latlng";
		public static final String isImportExHall="isImportExHall";
		public static final String specialService="specialService";
		public static final String hallCount="hallCount";
		public static final String description="description";
		public static final String route="route";
		public static final String linkMethod="linkMethod";
		public static final String terminalImage="terminalImage";
		public static final String terminalDesc="terminalDesc";
		/**
		 * createTime and modifyTime default to datetime('now','localtime'), a 'YYYY-MM-DD
		 * HH:MM:SS' string in the local time zone, so comparing them as text puts them in time
		 * order.
		 */
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		// create
		public static final String createSQL=
				"create table "+NAME+" ("+
				cinemaNo+"             TEXT                    primary key,"+
				cinemaName+"           TEXT                    not null default '',"+
				sellFlag+"             INTEGER                 not null default -1,"+
				lowestPrice+"          REAL,"+
				remainCount+"          INTEGER,"+
				screenDate+"           TEXT,"+
				areaNo+"               TEXT                    not null,"+
				areaName+"             TEXT                    not null default '',"+
				address+"              TEXT                    not null default '',"+
				score+"                REAL                    not null default 0.0,"+
				latlng+"               TEXT                    not null default '',"+
				isImportExHall+"       INTEGER,"+
				specialService+"       TEXT,"+
				hallCount+"            INTEGER                 not null default 0,"+
				description+"          TEXT,"+
				route+"                TEXT,"+
				linkMethod+"           TEXT,"+
				terminalImage+"        TEXT,"+
				terminalDesc+"         TEXT,"+
				createTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				"foreign key ("+areaNo+") references "+TB_Areas.NAME+" ("+TB_Areas.areaNo+") ON DELETE CASCADE);";
		
		
		// drop
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		// trigger - foreign key
		public static final String triggerSQL_D1="CREATE TRIGGER fkd_"+TB_FilmCinemaScheduling.NAME+"_cinemaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_FilmCinemaScheduling.NAME+" WHERE "+cinemaNo+" = OLD.cinemaNo; END;";
		/**
		 * Together with the triggers just before and after it, this makes deleting a cinema first
		 * remove its TB_FilmCinemaScheduling, TB_FilmCinemas, TB_AutomaticTickets and
		 * TB_UserCinemas rows. These triggers fire BEFORE DELETE, so the child rows are gone
		 * before the parent row. They work whether or not SQLite's own foreign-key enforcement is
		 * switched on.
		 */
		public static final String triggerSQL_D2="CREATE TRIGGER fkd_"+TB_FilmCinemas.NAME+"_cinemaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_FilmCinemas.NAME+" WHERE "+cinemaNo+" = OLD.cinemaNo; END;";
		public static final String triggerSQL_D3="CREATE TRIGGER fkd_"+TB_AutomaticTickets.NAME+"_cinemaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_AutomaticTickets.NAME+" WHERE "+cinemaNo+" = OLD.cinemaNo; END;";
		
		/**
		 * Example: deleting cinema 'C1' runs DELETE FROM TB_UserCinemas WHERE cinemaNo = 'C1',
		 * which removes every row linking a user to that cinema.
		 */
		public static final String triggerSQL_D4="CREATE TRIGGER fkd_"+TB_UserCinemas.NAME+"_cinemaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_UserCinemas.NAME+" WHERE "+cinemaNo+" = OLD.cinemaNo; END;";
		

		/**
		 * The scalar subquery yields NULL when no area matches. Example: inserting a cinema with
		 * areaNo 'A9' when TB_Areas has no 'A9' makes the WHERE true, so RAISE(ROLLBACK, ...)
		 * aborts the insert and rolls back the whole open transaction. When the area exists, the
		 * SELECT returns no row and the insert goes ahead.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_areaNo_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+areaNo+"\"') WHERE  (SELECT "+areaNo+" FROM "+TB_Areas.NAME+" WHERE "+areaNo+" = NEW."+areaNo+") IS NULL; END;";
		/**
		 * The same lookup runs on every row update, not only when areaNo changes. For a cinema
		 * whose area exists, it selects nothing and the update goes ahead; a failure rolls back
		 * the enclosing transaction as on insert.
		 */
		public static final String triggerSQL_U="CREATE TRIGGER fkb_"+NAME+"_areaNo_update BEFORE UPDATE ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'update on table \""+NAME+"\" violates foreign key constraint \""+areaNo+"\"') WHERE  (SELECT "+areaNo+" FROM "+TB_Areas.NAME+" WHERE "+areaNo+" = NEW."+areaNo+") IS NULL; END;";
		
		// trigger - update modifyTime on update
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+cinemaNo+" = NEW."+cinemaNo+";END;";
		
		
		
	}
	
	
	/**
	 * 电影与影院关联表
	 * */
	public static final class TB_FilmCinemas{
		/**
		 * Link table between films and cinemas. Its name is used by the delete triggers of
		 * TB_Cinemas and TB_Films.
		 */
		public static final String NAME="TB_FilmCinemas";
		
		/**
		 * Surrogate AUTOINCREMENT key, so SQLite never reuses the id of a deleted row. No unique
		 * constraint covers (filmNo, cinemaNo), so the same pair can be stored more than once.
		 */
		public static final String FCID="FCID";
		public static final String filmNo="filmNo";
		public static final String cinemaNo="cinemaNo";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * Both link columns are NOT NULL with no default, and each has a cascading foreign key
		 * declared. The insert trigger here and the parents' delete triggers check inserts and
		 * cascade deletes even when SQLite's foreign-key enforcement is off.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				FCID+"                 INTEGER                       primary key AUTOINCREMENT,"+
				filmNo+"               TEXT                          not null,"+
				cinemaNo+"             TEXT                          not null,"+
				createTime+"           TEXT                          not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                          not null default(datetime('now','localtime')),"+
				"foreign key ("+filmNo+") references "+TB_Films.NAME+" ("+TB_Films.filmNo+") ON DELETE CASCADE,"+
				"foreign key ("+cinemaNo+") references "+TB_Cinemas.NAME+" ("+TB_Cinemas.cinemaNo+") ON DELETE CASCADE);";
		
		/**
		 * IF EXISTS makes this a no-op when the table is absent. Dropping the table also drops the
		 * triggers defined ON it, but not the triggers on TB_Cinemas and TB_Films whose bodies
		 * delete from it.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * The two subqueries are joined by OR, so one missing parent is enough to abort. Example:
		 * the film exists but the cinema does not, so the first subquery gives NULL, the WHERE is
		 * true and the insert rolls back. With both present, neither subquery is NULL and nothing
		 * is selected.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_cinemaNo_and_filmNo BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+cinemaNo+"\" and \""+filmNo+"\"') WHERE " +
				" (SELECT "+cinemaNo+" FROM "+TB_Cinemas.NAME+" WHERE "+cinemaNo+" = NEW."+cinemaNo+") IS NULL OR "+
				"(SELECT "+filmNo+" FROM "+TB_Films.NAME+" WHERE "+filmNo+" = NEW."+filmNo+") IS NULL; END;";
		
		/**
		 * Matches on both filmNo and cinemaNo taken from NEW. Because the pair is not unique,
		 * every row with that pair gets the new time. Since the trigger runs before the table
		 * changes, it finds the updated row only when the update keeps the row's pair unchanged.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+filmNo+" = NEW."+filmNo+" AND "+cinemaNo+" = NEW."+cinemaNo+";END;";
		
		
	}	
	
	/**
	 * 地区表
	 * */
	public static final class TB_Areas{
		/**
		 * Table name for areas. TB_Cinemas and TB_AreaFilms reference it in their foreign keys and
		 * insert checks.
		 */
		public static final String NAME="TB_Areas";
		
		/**
		 * Text key, made primary by the table-level clause at the end of createSQL. It is the
		 * parent of TB_Cinemas.areaNo and TB_AreaFilms.areaNo.
		 */
		public static final String areaNo="areaNo";
		public static final String areaName="areaName";
		/**
		 * Parent area number; it defaults to the text '0' when left out. It leads the composite
		 * index with areaLevel, so queries that filter on pAreaNo alone, or on pAreaNo and
		 * areaLevel, can use that index.
		 */
		public static final String pAreaNo="pAreaNo";
		/**
		 * CHECK restricts it to 1, 2 or 3 (BETWEEN includes both ends), so inserting 0 or 4 fails
		 * with a constraint error. It defaults to 1.
		 */
		public static final String areaLevel="areaLevel";
		/**
		 * Allowed values are 0 and 1, with default 1. Setting it to 0 fires the trigger that
		 * deletes the area's TB_AreaFilms rows, and inserting a TB_AreaFilms row sets it back to
		 * 1.
		 */
		public static final String isSellTicket="isSellTicket";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		/**
		 * Required text with no default, so every area insert must supply it.
		 */
		public static final String pingYing="pingYing";
		
		/**
		 * For this single text column, the table-level primary key clause acts the same as a
		 * column-level one. areaNo is also declared NOT NULL, so an area can never have a NULL
		 * key.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				areaNo+"               TEXT                    not null,"+
				areaName+"             TEXT                    not null,"+
				pAreaNo+"              TEXT                    not null default '0',"+
				areaLevel+"            INTEGER                 not null default 1 check ("+areaLevel+" between 1 and 3),"+
				isSellTicket+"         INTEGER                 not null default 1 check ("+isSellTicket+" between 0 and 1),"+
				createTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				pingYing+"\t\t\t  TEXT                    not null,"+
				"primary key ("+areaNo+"));";
		
		// combined index
		public static final String creatIndexSQL="DROP INDEX IF EXISTS pAreaNo_And_Level_Index;" +
								"CREATE INDEX pAreaNo_And_Level_Index ON "+NAME+"("+pAreaNo+","+areaLevel+");";
		
		
		/**
		 * Deleting an area first removes its film links in TB_AreaFilms.
		 */
		public static final String triggerSQL_D1="CREATE TRIGGER fkd_"+TB_AreaFilms.NAME+"_areaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_AreaFilms.NAME+" WHERE "+areaNo+" = OLD.areaNo; END;";
		
		/**
		 * Example: deleting area 'A1' removes its cinemas here. Each of those cinema deletes fires
		 * TB_Cinemas' own BEFORE DELETE triggers, so schedules, film links, automatic ticket rows
		 * and user cinema rows for those cinemas are removed as well, provided those triggers have
		 * been created.
		 */
		public static final String triggerSQL_D2="CREATE TRIGGER fkd_"+TB_Cinemas.NAME+"_areaNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_Cinemas.NAME+" WHERE "+areaNo+" = OLD.areaNo; END;";
		
		/**
		 * Leaves the other tables' triggers that refer to TB_Areas in place; only the triggers
		 * defined ON this table go with it.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		// trigger: delete record in TB_AreaFilms when isSellTicket is 0 in TB_Areas
		public static final String deleteOneAreaFilmsForIsSellTicket="CREATE TRIGGER delete_"+TB_AreaFilms.NAME+"_for_isSellTicket"+
				"  AFTER UPDATE OF "+isSellTicket+" ON "+NAME+" FOR EACH ROW WHEN NEW."+isSellTicket+
				" = 0 BEGIN DELETE FROM "+TB_AreaFilms.NAME+" WHERE "+areaNo+" = NEW."+areaNo+";END;";
		
		
		/**
		 * Every update of an area, including the isSellTicket = 1 written by the TB_AreaFilms
		 * insert trigger, passes through this timestamp trigger. The isSellTicket delete trigger
		 * above fires AFTER the update and only when the new value is 0, so writing 1 never
		 * deletes any links.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+areaNo+" = NEW."+areaNo+";END;";

		
	}

	/**
	 * 电影表
	 * */
	public static final class TB_Films{
		/**
		 * Table name for films. TB_AreaFilms, TB_FilmCinemas and TB_FilmCinemaScheduling reference
		 * it.
		 */
		public static final String NAME="TB_Films";
		
		/**
		 * Primary key, made so by the table-level clause. The three delete triggers below clear
		 * the child rows that match it.
		 */
		public static final String filmNo="filmNo";
		public static final String cName="cName";
		public static final String lang="lang";
		/**
		 * REAL affinity, so an inserted 120 is stored as 120.0; the same-named column in
		 * TB_FilmCinemaScheduling is INTEGER.
		 */
		public static final String duration="duration";
		/**
		 * INTEGER here, but the same-named column is TEXT in TB_FilmCinemaScheduling and
		 * TB_VoucherInfo.
		 */
		public static final String showType="showType";
		public static final String filmType="filmType";
		public static final String byCompany="byCompany";
		public static final String director="director";
		public static final String actors="actors";
		public static final String memo="memo";
		public static final String brightSpot="brightSpot";
		public static final String firstDate="firstDate";
		public static final String poster="poster";
		public static final String thumbnail="thumbnail";
		public static final String still="still";
		public static final String video="video";
		public static final String score="score";
		public static final String imdbScore="imdbScore";
		/**
		 * Defaults to 0 when left out; no CHECK limits its range.
		 */
		public static final String isAttention="isAttention";
		public static final String numOfPerson="numOfPerson";
		public static final String numOfCinemas="numOfCinemas";
		public static final String numOfShows="numOfShows";
		public static final String clientUrl="clientUrl";
		public static final String originArea="originArea";
		/**
		 * CHECK allows only 0 or 1, with default 1. The TB_AreaFilms insert trigger sets it to 0.
		 * Example: a new film starts at 1, and its first link to any area changes it to 0; later
		 * links write 0 again.
		 */
		public static final String screningType="screningType";
		
		/**
		 * An insert must supply every NOT NULL column that has no default, filmNo through still
		 * plus score and imdbScore, or it fails. The other columns are nullable or have defaults.
		 */
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		// create 
		public static final String createSQL=
				"create table "+NAME+" ("+
				filmNo+"               TEXT                    not null,"+
				cName+"                TEXT                    not null,"+
				lang+"                 TEXT                    not null,"+
				duration+"             REAL                    not null,"+
				showType+"             INTEGER                 not null,"+
				filmType+"             TEXT                    not null,"+
				byCompany+"            TEXT                    not null,"+
				director+"             TEXT                    not null,"+
				actors+"               TEXT                    not null,"+
				memo+"                 TEXT                    not null,"+
				brightSpot+"           TEXT                    not null,"+
				firstDate+"            TEXT                    not null,"+
				poster+"               TEXT                    not null,"+
				thumbnail+"            TEXT                    not null,"+
				still+"                TEXT                    not null,"+
				video+"                TEXT,"+
				score+"                REAL                    not null,"+
				imdbScore+"            REAL                    not null,"+
				isAttention+"\t\t  INTEGER                not null default 0,"+
				numOfPerson+"          INTEGER,"+
				numOfCinemas+"         INTEGER,"+
				numOfShows+"           INTEGER,"+
				clientUrl+"            TEXT,"+
				originArea+"           TEXT,"+
				screningType+"         INTEGER                 not null default 1 check ("+screningType+" between 0 and 1),"+
				createTime+"                TEXT               not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				"primary key ("+filmNo+"));";
		
		/**
		 * Dropping this table also removes its own modifyTime and delete triggers.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * Finds the row by NEW.filmNo, so an update that changes filmNo gets no timestamp from
		 * this trigger for the old row.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+filmNo+" = NEW."+filmNo+";END;";
		// trigger - delete
		public static final String triggerSQL_D1="CREATE TRIGGER fkd_"+TB_AreaFilms.NAME+"_filmNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_AreaFilms.NAME+" WHERE "+filmNo+" = OLD.filmNo; END;";
		/**
		 * Deleting a film also removes its film-cinema links here and its schedules in the next
		 * trigger. Together with the area-link trigger above, no row with the deleted filmNo is
		 * left in those three tables.
		 */
		public static final String triggerSQL_D2="CREATE TRIGGER fkd_"+TB_FilmCinemas.NAME+"_filmNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_FilmCinemas.NAME+" WHERE "+filmNo+" = OLD.filmNo; END;";
		/**
		 * Removes every showing of the deleted film from TB_FilmCinemaScheduling.
		 */
		public static final String triggerSQL_D3="CREATE TRIGGER fkd_"+TB_FilmCinemaScheduling.NAME+"_filmNo BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_FilmCinemaScheduling.NAME+" WHERE "+filmNo+" = OLD.filmNo; END;";
		
	}
	/**
	 * 地区与电影关联表
	 * */
	public static final class TB_AreaFilms{
		/**
		 * Link table between areas and films. Its name appears in TB_Areas' and TB_Films' delete
		 * triggers and in its own two AFTER INSERT triggers.
		 */
		public static final String NAME="TB_AreaFilms";
		
		/**
		 * AUTOINCREMENT surrogate key. The (areaNo, filmNo) pair has no unique constraint, so
		 * inserting the same pair twice keeps both rows.
		 */
		public static final String AFID="AFID";
		public static final String areaNo="areaNo";
		public static final String filmNo="filmNo";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * Both links are NOT NULL with no default, and both declare ON DELETE CASCADE; the
		 * parents' delete triggers perform the same cleanup.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				AFID+"                 INTEGER                 primary key AUTOINCREMENT,"+
				areaNo+"               TEXT                    not null,"+
				filmNo+"               TEXT                    not null,"+
				createTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				"foreign key ("+areaNo+") references "+TB_Areas.NAME+" ("+TB_Areas.areaNo+") ON DELETE CASCADE,"+
				"foreign key ("+filmNo+") references "+TB_Films.NAME+" ("+TB_Films.filmNo+") ON DELETE CASCADE);";
		
		/**
		 * IF EXISTS keeps this from failing when the table was never created.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * Fires before the two AFTER INSERT triggers below. When a parent is missing, the rollback
		 * stops the insert, so neither the area's isSellTicket nor the film's screningType
		 * changes. Example: inserting ('A1','F1') with both parents present passes the check, then
		 * sets TB_Areas.isSellTicket = 1 for A1 and TB_Films.screningType = 0 for F1.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_areaNo_and_filmNo BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+areaNo+"\" and \""+filmNo+"\"') WHERE " +
				" (SELECT "+areaNo+" FROM "+TB_Areas.NAME+" WHERE "+areaNo+" = NEW."+areaNo+") IS NULL OR "+
				"(SELECT "+filmNo+" FROM "+TB_Films.NAME+" WHERE "+filmNo+" = NEW."+filmNo+") IS NULL; END;";
		
		/**
		 * Matches on the area/film pair from NEW; since pairs may repeat, every row with that pair
		 * gets the new time.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+areaNo+" = NEW."+areaNo+" AND "+filmNo+" = NEW."+filmNo+";END;";
		
		// trigger: set isSellTicket in TB_Areas to 1 when a record is inserted in TB_AreaFilms
		public static final String updateIsSellTickectTriggerSQL="CREATE TRIGGER update_"+TB_Areas.NAME+"_isSellTickect AFTER INSERT ON TB_AreaFilms"+
		" BEGIN UPDATE "+TB_Areas.NAME+" SET isSellTicket = 1 WHERE areaNo = NEW.areaNo;END;";
		
		// trigger: update screningType in TB_Films to 0 when insert an area record in TB_AreaFilms
		public static final String updateScreeningTypeTriggerSQL="CREATE TRIGGER update_"+TB_Films.NAME+"_ScreeningType AFTER INSERT ON TB_AreaFilms"+
		" BEGIN UPDATE "+TB_Films.NAME+" SET screningType = 0 WHERE filmNo = NEW.filmNo;END;";
		
	}
	
	/**
	 * 电影排期表
	 * */
	public static final class TB_FilmCinemaScheduling{
		/**
		 * Table name for showings, one row per showNo. TB_Cinemas and TB_Films both delete from it
		 * when a parent row is deleted.
		 */
		public static final String NAME="TB_FilmCinemaScheduling";
	
		/**
		 * Text primary key. The modifyTime trigger below finds the updated row by this key.
		 */
		public static final String showNo="showNo";
		public static final String filmNo="filmNo";
		public static final String cinemaNo="cinemaNo";
		public static final String hallNo="hallNo";
		/**
		 * REAL and required with no default, so every showing insert must supply a price.
		 */
		public static final String price="price";
		public static final String lang="lang";
		/**
		 * INTEGER affinity; a whole-number value inserted as 95.0 is stored as 95, while a
		 * fractional one such as 95.5 stays REAL.
		 */
		public static final String duration="duration";
		public static final String standard="standard";
		public static final String hallName="hallName";
		public static final String time="time";
		/**
		 * time and date are separate required TEXT columns with no format check.
		 */
		public static final String date="date";
		public static final String showType="showType";
		public static final String accessProviderNo="accessProviderNo";
		public static final String providerNo="providerNo";
		/**
		 * isCanSell and isExtra are required INTEGER flags with no default or CHECK.
		 */
		public static final String isCanSell="isCanSell";
		public static final String isExtra="isExtra";
		public static final String webUrl="webUrl";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		// create
		public static final String createSQL=
				"create table "+NAME+" ("+
				showNo+"               TEXT                    primary key,"+
				filmNo+"               TEXT                    not null,"+
				cinemaNo+"             TEXT                    not null,"+
				hallNo+"               TEXT                    not null,"+
				price+"                REAL                 not null,"+
				lang+"                 TEXT                    not null,"+
				duration+"             INTEGER                    not null,"+
				standard+"             REAL                 not null,"+
				hallName+"             TEXT                    not null,"+
				time+"                 TEXT                    not null,"+
				date+"                 TEXT                    not null,"+
				showType+"             TEXT                    not null,"+
				accessProviderNo+"     TEXT                    not null,"+
				providerNo+"           TEXT,"+
				isCanSell+"            INTEGER                 not null,"+
				isExtra+"              INTEGER                 not null,"+
				webUrl+"               TEXT,"+
				createTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				"foreign key ("+filmNo+") references "+TB_Films.NAME+" ("+TB_Films.filmNo+") ON DELETE CASCADE,"+
				"foreign key ("+cinemaNo+") references "+TB_Cinemas.NAME+" ("+TB_Cinemas.cinemaNo+") ON DELETE CASCADE);";
		/**
		 * Does not affect the TB_Cinemas and TB_Films triggers whose bodies delete from this
		 * table.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * Same OR-joined check as TB_FilmCinemas. A showing is rejected if its cinema or its film
		 * is missing; the message names both columns whichever one failed.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_cinemaNo_and_filmNo BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+cinemaNo+"\" and \""+filmNo+"\"') WHERE " +
				" (SELECT "+cinemaNo+" FROM "+TB_Cinemas.NAME+" WHERE "+cinemaNo+" = NEW."+cinemaNo+") IS NULL OR "+
				"(SELECT "+filmNo+" FROM "+TB_Films.NAME+" WHERE "+filmNo+" = NEW."+filmNo+") IS NULL; END;";
		
		/**
		 * Finds the row by NEW.showNo, so an update that keeps showNo timestamps exactly that
		 * showing.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+showNo+" = NEW."+showNo+";END;";

	}
	
	/**
	 * 用户表
	 * */
	public static final class TB_UserInfo{
		/**
		 * Table name for users. TB_OrderInfo, TB_VoucherInfo and TB_UserCinemas reference it.
		 */
		public static final String NAME="TB_UserInfo";
		
		/**
		 * Text primary key; child tables check it on insert, and this table's delete triggers
		 * cascade on it.
		 */
		public static final String userId="userId";
		public static final String userLevel="userLevel";
		public static final String userName="userName";
		public static final String realName="realName";
		public static final String nickName="nickName";
		public static final String mobile="mobile";
		public static final String email="email";
		public static final String imageNo="imageNo";
		public static final String imageUrl="imageUrl";
		/**
		 * Required INTEGER with no default, so every user insert must supply it.
		 */
		public static final String sex="sex";
		public static final String birthday="birthday";
		public static final String provinceNo="provinceNo";
		public static final String provinceName="provinceName";
		public static final String cityNo="cityNo";
		public static final String cityName="cityName";
		public static final String areaNo="areaNo";
		public static final String areaName="areaName";
		public static final String address="address";
		public static final String qqNo="qqNo";
		public static final String msnNo="msnNo";
		public static final String zipCode="zipCode";
		public static final String lastTime="lastTime";
		/**
		 * Defaults to 0 and is required; nothing in this schema increments it.
		 */
		public static final String loginCount="loginCount";
		/**
		 * usercTime is required text that defaults to the empty string, unlike the datetime
		 * defaults of createTime and modifyTime.
		 */
		public static final String usercTime="usercTime";
		public static final String isMobileValid="isMobileValid";
		public static final String identityCard="identityCard";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * Declares no foreign key of its own. Its areaNo, cityNo and provinceNo columns are plain
		 * nullable text and are not checked against TB_Areas.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				userId+"               TEXT                    primary key,"+
				userLevel+"            INTEGER                 not null default 0,"+
				userName+"             TEXT                    not null default '',"+
				realName+"             TEXT,"+
				nickName+"             TEXT                    not null default '',"+
				mobile+"               TEXT                    not null default '',"+
				email+"                TEXT                    not null default '',"+
				imageNo+"              INTEGER,"+
				imageUrl+"             TEXT,"+
				sex+"                  INTEGER                 not null,"+
				birthday+"             TEXT,"+
				provinceNo+"           TEXT,"+
				provinceName+"         TEXT,"+
				cityNo+"               TEXT,"+
				cityName+"             TEXT,"+
				areaNo+"               TEXT,"+
				areaName+"             TEXT,"+
				address+"              TEXT,"+
				qqNo+"                 TEXT,"+
				msnNo+"                TEXT,"+
				zipCode+"              TEXT,"+
				lastTime+"             TEXT,"+
				loginCount+"           INTEGER                  not null default 0,"+
				usercTime+"            TEXT                     not null default '',"+
				isMobileValid+"        INTEGER,"+
				identityCard+"         TEXT,"+
				createTime+"           TEXT                     not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                     not null default(datetime('now','localtime')));";
		
		/**
		 * Dropping users leaves the child tables' insert triggers, which look up TB_UserInfo.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * Deleting a user first removes that user's orders, then (next triggers) vouchers and
		 * common-cinema rows, all matched on OLD.userId.
		 */
		public static final String triggerSQL_D1="CREATE TRIGGER fkd_"+TB_OrderInfo.NAME+"_userId BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_OrderInfo.NAME+" WHERE "+userId+" = OLD.userId; END;";
		
		/**
		 * Removes all voucher rows for the deleted user.
		 */
		public static final String triggerSQL_D2="CREATE TRIGGER fkd_"+TB_VoucherInfo.NAME+"_userId BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_VoucherInfo.NAME+" WHERE "+userId+" = OLD.userId; END;";
		
		/**
		 * Removes the deleted user's links to cinemas in TB_UserCinemas.
		 */
		public static final String triggerSQL_D3="CREATE TRIGGER fkd_"+TB_UserCinemas.NAME+"_userId BEFORE DELETE ON "+NAME+" FOR EACH ROW BEGIN "+"DELETE FROM "+TB_UserCinemas.NAME+" WHERE "+userId+" = OLD.userId; END;";
		
		
		/**
		 * Finds the row by NEW.userId. An update that keeps the key refreshes modifyTime for that
		 * user.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+userId+" = NEW."+userId+";END;";

	}
	
	/**
	 * 常用影院表
	 * */
	public static final class TB_UserCinemas{
		/**
		 * Table name for the user-to-cinema list. TB_UserInfo and TB_Cinemas both delete from it.
		 */
		public static final String NAME="TB_UserCinemas";
		
		/**
		 * AUTOINCREMENT surrogate key. The (userId, cinemaNo) pair has no unique constraint, so
		 * the same cinema can be listed twice for one user.
		 */
		public static final String FCID="FCID";
		public static final String userId="userId";
		public static final String cinemaNo="cinemaNo";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * This holder defines no modifyTime trigger, so modifyTime keeps its insert-time default
		 * unless the updating statement sets it.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				FCID+"                 INTEGER              primary key AUTOINCREMENT,"+
				userId+"               TEXT                 not null,"+
				cinemaNo+"             TEXT                 not null,"+
				createTime+"           TEXT                 not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                 not null default(datetime('now','localtime')),"+
				"foreign key ("+userId+") references "+TB_UserInfo.NAME+" ("+TB_UserInfo.userId+")  ON DELETE CASCADE,"+
				"foreign key ("+cinemaNo+") references "+TB_Cinemas.NAME+" ("+TB_Cinemas.cinemaNo+")  ON DELETE CASCADE);";
		
		/**
		 * IF EXISTS makes this a no-op when the table is absent.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";

		/**
		 * Each parent is checked by its own BEFORE INSERT trigger. The error message names the
		 * failing column, userId here.
		 */
		public static final String triggerSQL_I_1="CREATE TRIGGER fkb_"+NAME+"_userId_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+userId+"\"') WHERE  (SELECT "+userId+" FROM "+TB_UserInfo.NAME+" WHERE "+userId+" = NEW."+userId+") IS NULL; END;";

		/**
		 * Rejects a link whose cinemaNo matches no TB_Cinemas row, using the same NULL-subquery
		 * test as the other checks.
		 */
		public static final String triggerSQL_I_2="CREATE TRIGGER fkb_TB_"+NAME+"_cinemaNo_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+cinemaNo+"\"') WHERE  (SELECT "+cinemaNo+" FROM "+TB_Cinemas.NAME+" WHERE "+cinemaNo+" = NEW."+cinemaNo+") IS NULL; END;";

	}
	
	
	/**
	 * 兑换券表
	 * */
	public static final class TB_VoucherInfo{
		/**
		 * Table name for vouchers. Only TB_UserInfo's delete trigger references it.
		 */
		public static final String NAME="TB_VoucherInfo";
		

		/**
		 * Text primary key. Most other voucher columns are nullable with no default.
		 */
		public static final String voucherNo="voucherNo";
		public static final String voucherName="voucherName";
		public static final String num="num";
		public static final String leftNum="leftNum";
		public static final String voucherType="voucherType";
		public static final String status="status";
		public static final String validDate="validDate";
		public static final String cinemaName="cinemaName";
		public static final String barcodeUrl="barcodeUrl";
		public static final String useRange="useRange";
		public static final String hasPwd="hasPwd";
		public static final String vender="vender";
		public static final String voucherContent="voucherContent";
		public static final String smsContent="smsContent";
		public static final String filmName="filmName";
		public static final String showType="showType";
		public static final String hallName="hallName";
		public static final String seatNo="seatNo";
		public static final String showTime="showTime";
		public static final String userId="userId";
		/**
		 * Required but without a default, so every insert must supply createTime itself; cTime is
		 * the column filled automatically.
		 */
		public static final String createTime="createTime";
		/**
		 * Defaults to datetime('now','localtime'), recording when the row was written locally.
		 */
		public static final String cTime="cTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * The only foreign key is userId, which cascades from TB_UserInfo; cinemaName and filmName
		 * are plain text and are not linked to the cinema or film tables.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				voucherNo+"            TEXT                    primary key,"+
				voucherName+"          TEXT                    ,"+
				num+"                  INTEGER                 ,"+
				leftNum+"              INTEGER                 ,"+
				voucherType+"          INTEGER                 ,"+
				status+"               INTEGER                 ,"+
				validDate+"            TEXT                    ,"+
				cinemaName+"           TEXT                    ,"+
				barcodeUrl+"           TEXT                    ,"+
				useRange+"             TEXT                    ,"+
				hasPwd+"               INTEGER                 ,"+
				vender+"               TEXT,"+
				voucherContent+"       TEXT                    ,"+
				smsContent+"           TEXT                    ,"+
				filmName+"             TEXT                    ,"+
				showType+"             TEXT                    ,"+
				hallName+"             TEXT                    ,"+
				seatNo+"               TEXT                    ,"+
				showTime+"             TEXT                    ,"+
				createTime+"           TEXT                    not null,"+
				userId+"               TEXT                    not null,"+
				cTime+"                TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                    not null default(datetime('now','localtime')),"+
				"foreign key ("+userId+") references "+TB_UserInfo.NAME+" ("+TB_UserInfo.userId+") ON DELETE CASCADE);";
		
		/**
		 * Dropping this table removes its own triggers; TB_UserInfo's delete trigger still refers
		 * to it.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";

		/**
		 * Checks the owning user on insert only; unlike TB_OrderInfo, this holder has no update
		 * check.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_userId_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+userId+"\"') WHERE  (SELECT "+userId+" FROM "+TB_UserInfo.NAME+" WHERE "+userId+" = NEW."+userId+") IS NULL; END;";

		
		/**
		 * Finds the row by NEW.voucherNo to write the local update time.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+voucherNo+" = NEW."+voucherNo+";END;";

		
	}
	
	
	/**
	 * 订单信息表
	 * */
	public static final class TB_OrderInfo{
		/**
		 * Table name for orders. TB_UserInfo's delete trigger removes a user's rows here.
		 */
		public static final String NAME="TB_OrderInfo";
		
		/**
		 * Text primary key, used by the modifyTime trigger below.
		 */
		public static final String orderNo="orderNo";
		public static final String userId="userId";
		/**
		 * REAL and required, so every order insert must supply a price.
		 */
		public static final String orderPrice="orderPrice";
		public static final String orderTime="orderTime";
		public static final String paymentStatus="paymentStatus";
		public static final String orderStatus="orderStatus";
		public static final String orderType="orderType";
		/**
		 * Nullable BLOB with no declared structure; only the code that writes and reads it gives
		 * it meaning.
		 */
		public static final String detail="detail";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * All columns other than detail are NOT NULL, and paymentStatus, orderStatus and orderType
		 * have no default or CHECK.
		 */
		public static final String createSQL=
				"create table "+NAME+" ("+
				orderNo+"              TEXT                 primary key,"+
				userId+"               TEXT                 not null,"+
				orderPrice+"           REAL                 not null,"+
				orderTime+"            TEXT                 not null,"+
				paymentStatus+"        INTEGER              not null,"+
				orderStatus+"          INTEGER              not null,"+
				orderType+"            INTEGER              not null,"+
				detail+"               BLOB                 ,"+
				createTime+"           TEXT                 not null default(datetime('now','localtime')),"+
				modifyTime+"           TEXT                 not null default(datetime('now','localtime')),"+
				"foreign key ("+userId+") references "+TB_UserInfo.NAME+" ("+TB_UserInfo.userId+")  ON DELETE CASCADE);";
		
		/**
		 * IF EXISTS makes the drop safe to repeat.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";
		
		/**
		 * Rejects an order whose userId matches no user, rolling back the enclosing transaction.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_userId_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+userId+"\"') WHERE  (SELECT "+userId+" FROM "+TB_UserInfo.NAME+" WHERE "+userId+" = NEW."+userId+") IS NULL; END;";
		/**
		 * Re-checks the user on every update of an order, so the userId kept on the row must still
		 * exist for the update to go ahead.
		 */
		public static final String triggerSQL_U="CREATE TRIGGER fkb_"+NAME+"_userId_update BEFORE UPDATE ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'update on table \""+NAME+"\" violates foreign key constraint \""+userId+"\"') WHERE  (SELECT "+userId+" FROM "+TB_UserInfo.NAME+" WHERE "+userId+" = NEW."+userId+") IS NULL; END;";

		/**
		 * Finds the row by NEW.orderNo to write the local update time.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+orderNo+" = NEW."+orderNo+";END;";

	}
	
	
	/**
	 * 自动取票机表
	 * */
	public static final class TB_AutomaticTickets{
		/**
		 * Table name for automatic ticket machine entries. TB_Cinemas' delete trigger removes a
		 * cinema's rows here.
		 */
		public static final String NAME="TB_AutomaticTickets";
		
		/**
		 * Text primary key, used by the modifyTime trigger below.
		 */
		public static final String ticketNo="ticketNo";
		public static final String ticketName="ticketName";
		public static final String ticketType="ticketType";
		public static final String price="price";
		public static final String validType="validType";
		public static final String validDate="validDate";
		/**
		 * The column is literally named range, and createSQL uses it unquoted.
		 */
		public static final String range="range";
		public static final String memo="memo";
		public static final String cinemaNo="cinemaNo";
		public static final String createTime="createTime";
		public static final String modifyTime="modifyTime";
		
		/**
		 * Every column except the two timestamps is required with no default, so an insert must
		 * supply all of them.
		 */
		public static final String createSQL=
				"CREATE TABLE "+NAME+"("+
				ticketNo+"                   TEXT                    primary key, "+
				ticketName+"                 TEXT                    not null, "+
				ticketType+"                 INTEGER                 not null, "+
				price+"                REAL                    not null, "+
				validType+"            INTEGER                 not null, "+
				validDate+"            TEXT                    not null, "+
				range+"                TEXT                    not null, "+
				memo+"                 TEXT                    not null, "+
				cinemaNo+"                   TEXT                    not null,"+
				createTime+"                 TEXT                    not null default(datetime('now','localtime')),"+
				modifyTime+"                 TEXT                    not null default(datetime('now','localtime')),"+
				"foreign key ("+cinemaNo+") references "+TB_Cinemas.NAME+" ("+TB_Cinemas.cinemaNo+") ON DELETE CASCADE);";
		
		/**
		 * Dropping removes this table's insert, update and modifyTime triggers along with it.
		 */
		public static final String dropSQL="drop table if exists "+NAME+";";

		
		/**
		 * Rejects an entry whose cinemaNo matches no cinema.
		 */
		public static final String triggerSQL_I="CREATE TRIGGER fkb_"+NAME+"_cinemaNo_insert BEFORE INSERT ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'insert on table \""+NAME+"\" violates foreign key constraint \""+cinemaNo+"\"') WHERE  (SELECT "+cinemaNo+" FROM "+TB_Cinemas.NAME+" WHERE "+cinemaNo+" = NEW."+cinemaNo+") IS NULL; END;";
		/**
		 * Runs the same cinema lookup on every update of an entry, not only when cinemaNo changes.
		 */
		public static final String triggerSQL_U="CREATE TRIGGER fkb_"+NAME+"_cinemaNo_update BEFORE UPDATE ON "+NAME+" FOR EACH ROW BEGIN "+
				"SELECT RAISE(ROLLBACK, 'update on table \""+NAME+"\" violates foreign key constraint \""+cinemaNo+"\"') WHERE  (SELECT "+cinemaNo+" FROM "+TB_Cinemas.NAME+" WHERE "+cinemaNo+" = NEW."+cinemaNo+") IS NULL; END;";
		
		/**
		 * Finds the row by NEW.ticketNo to write the local update time.
		 */
		public static final String updateTimeTriggerSQL="CREATE TRIGGER update_"+NAME+"_Time BEFORE UPDATE ON "+NAME+" BEGIN "+"UPDATE "+NAME+" SET "+modifyTime+" = datetime('now','localtime') WHERE "+ticketNo+" = NEW."+ticketNo+";END;";

		
	}
	
	
}
