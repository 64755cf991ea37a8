-- The sample congress is held from the day its database is built (day N = today + N - 1), so that today's
-- sessions, "now on" and alerts can be tried whenever the app is built. Run after sample_<lang>.sql.
CREATE TEMP TABLE congress_day AS
  SELECT pk_mst_nittei AS pk, date('now', 'localtime', (pk_mst_nittei - 1) || ' days') AS d
  FROM mst_nittei WHERE pk_mst_nittei < 99;
UPDATE mst_nittei SET
  kaisaibi_sort = (SELECT replace(d, '-', '') FROM congress_day WHERE pk = pk_mst_nittei),
  kaisaibi_naibu = (SELECT CAST(substr(d, 1, 4) AS INTEGER) || '/' || CAST(substr(d, 6, 2) AS INTEGER) || '/'
                    || CAST(substr(d, 9, 2) AS INTEGER) FROM congress_day WHERE pk = pk_mst_nittei),
  kaisaibi = (SELECT CASE WHEN kaisaibi LIKE '%月%'
      THEN CAST(substr(d, 6, 2) AS INTEGER) || '月' || CAST(substr(d, 9, 2) AS INTEGER) || '日('
           || substr('日月火水木金土', strftime('%w', d) + 1, 1) || ')'
      ELSE trim(substr('Jan.Feb.Mar.Apr.May Jun.Jul.Aug.Sep.Oct.Nov.Dec.', substr(d, 6, 2) * 4 - 3, 4)) || ' '
           || CAST(substr(d, 9, 2) AS INTEGER) || ' ('
           || substr('SunMonTueWedThuFriSat', strftime('%w', d) * 3 + 1, 3) || ')' END
    FROM congress_day WHERE pk = pk_mst_nittei)
WHERE pk_mst_nittei IN (SELECT pk FROM congress_day);
