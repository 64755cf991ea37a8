-- Schema of schedule1_ja.sqlite / schedule1_en.sqlite (both languages share it).
-- The app's SQLiteOpenHelper has empty onCreate/onUpgrade, so every table and the view must ship in the file.
-- Rules (see also the comments per table):
--  * update.zip rows (update/db/<table>.txt) are inserted as INSERT OR REPLACE INTO <table> VALUES (...) without a
--    column list, so each table's column order below is its update-file field order.
--  * Several queries join tables with unqualified column names; the column sets are chosen so none is ambiguous
--    (e.g. display_order only in mst_rest_category_name, not in trn_rest_category; vw_session has no kaisaibi*).
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);

-- ---- conference data (read by the app) ----
-- pk 1..N are the days (grid tab N = pk N); 99 = e-poster/e-video pseudo-day. kaisaibi_sort yyyyMMdd, kaisaibi_naibu yyyy/M/d.
CREATE TABLE mst_nittei (pk_mst_nittei INTEGER PRIMARY KEY, kaisaibi TEXT, kaisaibi_naibu TEXT, kaisaibi_sort TEXT);
-- map_file like place_all_01.png; the app shows img/place_all_01_ja.png (or _en).
CREATE TABLE mst_kaijo (pk_mst_kaijo INTEGER PRIMARY KEY, kaijo_name TEXT, kaijo_ryakumei TEXT, map_file TEXT);
-- keisiki_color: 6 hex digits, no '#'.
CREATE TABLE mst_keisiki (pk_mst_keisiki INTEGER PRIMARY KEY, keisiki_name TEXT, keisiki_color TEXT);
CREATE TABLE mst_bunya (pk_mst_bunya INTEGER PRIMARY KEY, bunya_name TEXT);
-- password_entered is written by the app (1 after the society password was entered); shozoku_gakkai = csv of gakkai ids.
CREATE TABLE mst_gakkai (pk_mst_gakkai INTEGER PRIMARY KEY, gakkai_name TEXT, password TEXT, password_entered INTEGER DEFAULT 0,
  shozoku_gakkai TEXT);
CREATE TABLE mst_session_attribute_name (pk_mst_session_attribute_name INTEGER PRIMARY KEY, attribute_name TEXT, display_order INTEGER);
CREATE TABLE mst_exhibitor_category (pk_mst_exhibitor_category INTEGER PRIMARY KEY, category_name TEXT, display_order INTEGER);
CREATE TABLE mst_sponsor_class (pk_mst_sponsor_class INTEGER PRIMARY KEY, class_name TEXT, display_order INTEGER);
CREATE TABLE mst_rest_category_name (pk_mst_rest_category_name INTEGER PRIMARY KEY, category_name TEXT, display_order INTEGER);
-- Clickable rectangles: zumen_no 1..99 = floor map place_all_NN; zumen_no 100 = exhibition hall, fk_mst_kaijo = pk_trn_exhibitor.
CREATE TABLE mst_kaijo_zahyo (fk_mst_kaijo INTEGER, zumen_no INTEGER, x1 INTEGER, y1 INTEGER, x2 INTEGER, y2 INTEGER);
-- Pins: type 1 = room pin (fk = pk_mst_kaijo), type 2 = exhibitor pin on the hall map (fk = pk_trn_exhibitor).
CREATE TABLE mst_pin_zahyo (fk_mst_kaijo INTEGER, type INTEGER, x INTEGER, y INTEGER);
-- major 1: fk_kaijo_exhibitor = pk_mst_kaijo; major 2: = pk_trn_exhibitor.
CREATE TABLE mst_beacon (major INTEGER, minor INTEGER, fk_kaijo_exhibitor INTEGER, PRIMARY KEY (major, minor));

-- pk_trn_session < 100000 (ids >= 100000 are personal schedules); start_time/end_time zero-padded HH:mm.
CREATE TABLE trn_session (pk_trn_session INTEGER PRIMARY KEY, fk_mst_nittei INTEGER, fk_mst_kaijo INTEGER, fk_mst_keisiki INTEGER,
  fk_mst_gakkai INTEGER, session_no TEXT, session_name TEXT, start_time TEXT, end_time TEXT, kyosaisha_name TEXT, description TEXT,
  imgfile_name TEXT);
-- kyodo_clear 1 = show every co-author.
CREATE TABLE trn_endai (pk_trn_endai INTEGER PRIMARY KEY, fk_trn_session INTEGER, fk_mst_bunya INTEGER, endai_number TEXT,
  endai_name TEXT, shoroku TEXT, imgfile_name1 TEXT, imgfile_name2 TEXT, kyodo_clear INTEGER);
-- Authors (display_order 1 = presenter) and chairs; shozoku_list = csv of display_order values of the *_shozoku rows.
CREATE TABLE trn_chosha (fk_trn_endai INTEGER, display_order INTEGER, post TEXT, chosha_name TEXT, furigana TEXT, shozoku_list TEXT,
  PRIMARY KEY (fk_trn_endai, display_order));
CREATE TABLE trn_chosha_shozoku (fk_trn_endai INTEGER, display_order INTEGER, shozoku_name TEXT, PRIMARY KEY (fk_trn_endai, display_order));
CREATE TABLE trn_sikai (fk_trn_session INTEGER, display_order INTEGER, post TEXT, sikai_name TEXT, furigana TEXT, shozoku_list TEXT,
  PRIMARY KEY (fk_trn_session, display_order));
CREATE TABLE trn_sikai_shozoku (fk_trn_session INTEGER, display_order INTEGER, shozoku_name TEXT, PRIMARY KEY (fk_trn_session, display_order));
CREATE TABLE trn_session_attribute (fk_trn_session INTEGER, fk_mst_session_attribute_name INTEGER,
  PRIMARY KEY (fk_trn_session, fk_mst_session_attribute_name));
CREATE TABLE trn_nitteihyo_session_name (fk_trn_session INTEGER PRIMARY KEY, nitteihyo_session_name TEXT);
CREATE TABLE trn_exhibitor (pk_trn_exhibitor INTEGER PRIMARY KEY, company TEXT, furigana TEXT, area TEXT, booth TEXT, logo_url TEXT,
  web_site TEXT, contents TEXT, contact_address TEXT, contact_tel TEXT, contact_fax TEXT, contact_name TEXT, contact_email TEXT,
  session_no TEXT);
CREATE TABLE trn_exhibitor_category (fk_trn_exhibitor INTEGER, fk_mst_exhibitor_category INTEGER, display_order INTEGER,
  PRIMARY KEY (fk_trn_exhibitor, fk_mst_exhibitor_category));
-- session_no = csv of trn_session.session_no.
CREATE TABLE trn_sponsor (pk_trn_sponsor INTEGER PRIMARY KEY, fk_mst_sponsor_class INTEGER, sponsor_name TEXT, furigana TEXT, logo TEXT,
  web_site TEXT, description TEXT, session_no TEXT, fk_trn_exhibitor INTEGER);
-- category_l 0 = the venue itself, 1..5 = res array categoryIds.
CREATE TABLE trn_sisetu (pk_trn_sisetu INTEGER PRIMARY KEY, category_l INTEGER, sisetu_name TEXT, latitude TEXT, longitude TEXT,
  geodetic TEXT, address TEXT, tel TEXT, image_url TEXT, url TEXT);
CREATE TABLE trn_rest_category (fk_trn_sisetu INTEGER, fk_mst_rest_category_name INTEGER, PRIMARY KEY (fk_trn_sisetu, fk_mst_rest_category_name));
-- duration in seconds.
CREATE TABLE trn_banner (pk_trn_banner INTEGER PRIMARY KEY, image_file TEXT, url TEXT, duration INTEGER);
CREATE VIEW vw_session AS SELECT pk_trn_session, fk_mst_nittei, fk_mst_kaijo, fk_mst_keisiki, fk_mst_gakkai, session_name,
  start_time, end_time, kyosaisha_name FROM trn_session;

-- ---- settings: exactly one row, pk_sys_settei = 3 (read and partly written by the app) ----
-- data_url ends with '/'; weather_url already holds '?'; cal_name must not be NULL.
CREATE TABLE sys_settei (pk_sys_settei INTEGER PRIMARY KEY, font_size INTEGER, app_lock INTEGER, password_entered INTEGER,
  web_userid TEXT, cal_renkei INTEGER, cal_name TEXT DEFAULT '', device_registration_url TEXT, device_id TEXT,
  password_message TEXT, leaflet_url TEXT, chart_url TEXT, post_url TEXT, data_url TEXT, data_version INTEGER,
  evaluation_send_url TEXT, whatsnew_file_url TEXT, weather_url TEXT, beacon_uuid TEXT, beacon_update_interval REAL);

-- ---- user data (written by the app) ----
-- trn_bookmark must keep exactly this one column (SELECT * ... UNION SELECT pk_trn_endai ...).
CREATE TABLE trn_bookmark (fk_trn_endai INTEGER PRIMARY KEY);
CREATE TABLE trn_alerm (fk_trn_session INTEGER);
-- type 1 session, 2 endai, 3 personal, 4 exhibitor, 5 person; last_modified yyyy/MM/dd HH:mm:ss.
CREATE TABLE trn_memo (pk_trn_memo INTEGER, type INTEGER, last_modified TEXT, memo TEXT, name TEXT, name2 TEXT, PRIMARY KEY (pk_trn_memo, type));
-- Exactly (fk_trn_endai, status, last_modified) in this order (INSERT ... SELECT without column list). status 1 read, 2 later, 3 skip.
CREATE TABLE trn_endai_read (fk_trn_endai INTEGER PRIMARY KEY, status INTEGER, last_modified TEXT);
CREATE TABLE trn_tag_name (pk_trn_tag_name INTEGER PRIMARY KEY AUTOINCREMENT, tag_name TEXT);
-- type 1 session, 2 endai, 3 person (id 0, name set), 4 exhibitor.
CREATE TABLE trn_tag (id INTEGER, type INTEGER, name TEXT, fk_trn_tag_name INTEGER);
-- type 1 exhibitor, 2 facility, 3 field.
CREATE TABLE trn_bookmark_other (type INTEGER, id INTEGER, PRIMARY KEY (type, id));
CREATE TABLE trn_bookmark_shozoku (shozoku_name TEXT PRIMARY KEY, shozoku_name2 TEXT);
CREATE TABLE trn_bookmark_sikai_chosha (name TEXT PRIMARY KEY, name2 TEXT);
-- pk >= 100000 (sqlite_sequence seeded below) so personal entries never collide with session ids in the time table.
CREATE TABLE trn_personal_schedule (pk_trn_personal_schedule INTEGER PRIMARY KEY AUTOINCREMENT, fk_mst_nittei INTEGER, start_time TEXT,
  end_time TEXT, title TEXT, eventid TEXT, fk_trn_exhibitor INTEGER);
INSERT INTO sqlite_sequence (name, seq) VALUES ('trn_personal_schedule', 99999);
CREATE TABLE trn_session_event (fk_trn_session INTEGER, eventid TEXT);
-- type 1 session, 2 endai; status 1 = sent.
CREATE TABLE trn_evaluation (pk_trn_evaluation INTEGER, type INTEGER, evaluation INTEGER, comment TEXT, status INTEGER,
  PRIMARY KEY (pk_trn_evaluation, type));
CREATE TABLE trn_news_read (pk_trn_news_read INTEGER PRIMARY KEY, last_modified TEXT);
