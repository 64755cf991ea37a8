-- Sample conference (English), made by hand for development and tests. Same ids in sample_ja.sql and sample_en.sql.
-- Dates 2026-12-16..18 (dates.sql moves them to the build day and the two after it); rooms 1, 2, 3 and 19 (Poster Hall); society 1 has the abstract password "sample2026".
INSERT INTO android_metadata VALUES ('en_US');
-- column order: pk_sys_settei, font_size, app_lock, password_entered, web_userid, cal_renkei, cal_name, device_registration_url, device_id,
--   password_message, leaflet_url, chart_url, post_url, data_url, data_version, evaluation_send_url, whatsnew_file_url, weather_url,
--   beacon_uuid, beacon_update_interval
INSERT INTO sys_settei VALUES
  (3, 14, 1, 0, '', 0, '', 'http://127.0.0.1:18080/register', '', 'Enter the password to read the abstracts of {GAKKAI_NAME}.', 'http://127.0.0.1:18080/img/', 'http://127.0.0.1:18080/img/', 'http://127.0.0.1:18080/sync', 'http://127.0.0.1:18080/data/', 1, 'http://127.0.0.1:18080/evaluation', 'http://127.0.0.1:18080/news/news.txt', 'http://127.0.0.1:18080/weather/index.html?x=1', '6E1D2C3A-4B5F-4A8E-9C70-1F2E3D4C5B6A', 5);
INSERT INTO mst_nittei VALUES
  (1, 'Dec. 16 (Wed)', '2026/12/16', '20261216'),
  (2, 'Dec. 17 (Thu)', '2026/12/17', '20261217'),
  (3, 'Dec. 18 (Fri)', '2026/12/18', '20261218');
INSERT INTO mst_kaijo VALUES
  (1, 'Room 1 (1F Main Hall)', 'Room 1', 'place_all_01.png'),
  (2, 'Room 2 (2F Room 201)', 'Room 2', 'place_all_02.png'),
  (3, 'Room 3 (3F Room 301)', 'Room 3', 'place_all_03.png'),
  (19, 'Poster Hall (1F Exhibition Hall)', 'Poster', 'place_all_01.png');
INSERT INTO mst_keisiki VALUES
  (1, 'Special Lecture', 'E8A0A0'), (2, 'Symposium', 'A0C8E8'), (3, 'Oral Session', 'B8E0B0'), (4, 'Poster', 'F0E0A0'), (5, 'Luncheon Seminar', 'D8B8E8');
INSERT INTO mst_bunya VALUES
  (1, 'Cardiology'), (2, 'Gastroenterology'), (3, 'Respiratory Medicine'), (4, 'Nursing');
INSERT INTO mst_gakkai VALUES
  (1, 'Japan Society of Sample Medicine', 'sample2026', 0, ''),
  (2, 'Japan Society of Sample Nursing', '', 0, '');
INSERT INTO mst_session_attribute_name VALUES
  (1, 'English session', 1), (2, 'Board certification credit', 2), (3, 'Live streaming', 3);
-- zumen_no 0 = overview place_all (fk = floor to open; fk 4 opens the Poster Hall list), 1..3 = floors (fk = room, 101 = exhibition hall),
-- 100 = exhibition hall (fk = pk_trn_exhibitor). Coordinates are pixels of 600x400 map images.
INSERT INTO mst_kaijo_zahyo VALUES
  (1, 0, 20, 20, 190, 380), (2, 0, 210, 20, 390, 380), (3, 0, 410, 20, 580, 200), (4, 0, 410, 220, 580, 380),
  (1, 1, 20, 20, 280, 380), (19, 1, 300, 20, 580, 200), (101, 1, 300, 220, 580, 380), (2, 2, 20, 20, 580, 380),
  (3, 3, 20, 20, 580, 380), (1, 100, 40, 40, 180, 160), (2, 100, 230, 40, 370, 160), (3, 100, 420, 40, 560, 160),
  (4, 100, 40, 240, 180, 360), (5, 100, 230, 240, 370, 360), (6, 100, 420, 240, 560, 360);
INSERT INTO mst_pin_zahyo VALUES
  (1, 1, 150, 200), (19, 1, 440, 110), (2, 1, 300, 200), (3, 1, 300, 200),
  (1, 2, 110, 100), (2, 2, 300, 100), (3, 2, 490, 100), (4, 2, 110, 300),
  (5, 2, 300, 300), (6, 2, 490, 300),
  (101, 1, 300, 200); -- type 1 of area 101 (exhibition hall on floor 1): where the hall map opens
INSERT INTO mst_beacon VALUES
  (1, 1, 1), (1, 2, 2), (1, 3, 3), (1, 4, 19), (2, 1, 1), (2, 2, 2), (2, 3, 4);
-- pk_trn_session 1..14 (< 100000); start/end zero-padded HH:mm; session_no is referenced by exhibitors/sponsors.
INSERT INTO trn_session VALUES
  (1, 1, 1, 1, 1, 'PL', 'Presidential Lecture', '09:00', '10:00', '', '<p>About Presidential Lecture.</p>', ''),
  (2, 1, 1, 2, 1, 'SY1', 'Symposium 1: New Developments in Heart Failure Care', '10:10', '12:00', '', '<p>About Symposium 1: New Developments in Heart Failure Care.</p>', ''),
  (3, 1, 2, 3, 1, 'O1', 'Oral Session 1: Cardiology', '09:00', '10:30', '', '<p>About Oral Session 1: Cardiology.</p>', ''),
  (4, 1, 3, 3, 2, 'O2', 'Oral Session 2: Nursing', '09:30', '11:00', '', '<p>About Oral Session 2: Nursing.</p>', ''),
  (5, 1, 1, 5, 1, 'LS1', 'Luncheon Seminar 1: The Latest Drugs for Heart Failure', '12:10', '13:00', 'Sample Pharma Co., Ltd.', '<p>About Luncheon Seminar 1: The Latest Drugs for Heart Failure.</p>', 'leaflet_01.png'),
  (6, 1, 19, 4, 1, 'P1', 'Poster Session 1: Cardiology and Respiratory Medicine', '14:00', '15:00', '', '<p>About Poster Session 1: Cardiology and Respiratory Medicine.</p>', ''),
  (7, 1, 19, 4, 2, 'P2', 'Poster Session 2: Nursing', '14:00', '15:00', '', '<p>About Poster Session 2: Nursing.</p>', ''),
  (8, 2, 1, 1, 1, 'SL', 'Special Lecture: The Future of GI Endoscopy', '09:00', '10:00', '', '<p>About Special Lecture: The Future of GI Endoscopy.</p>', ''),
  (9, 2, 2, 3, 1, 'O3', 'Oral Session 3: Gastroenterology', '10:00', '11:30', '', '<p>About Oral Session 3: Gastroenterology.</p>', ''),
  (10, 2, 3, 2, 2, 'SY2', 'Symposium 2: How Nurses Work', '13:00', '14:30', '', '<p>About Symposium 2: How Nurses Work.</p>', ''),
  (11, 3, 1, 3, 1, 'O4', 'Oral Session 4: Respiratory Medicine', '09:00', '10:30', '', '<p>About Oral Session 4: Respiratory Medicine.</p>', ''),
  (12, 3, 2, 2, 1, 'SY3', 'Symposium 3: Frontiers of Respiratory Infections', '10:00', '12:00', '', '<p>About Symposium 3: Frontiers of Respiratory Infections.</p>', ''),
  (13, 3, 19, 4, 1, 'P3', 'Poster Session 3: Gastroenterology', '09:40', '10:40', '', '<p>About Poster Session 3: Gastroenterology.</p>', ''),
  (14, 3, 19, 4, 2, 'P4', 'Poster Session 4: Nursing', '09:40', '10:40', '', '<p>About Poster Session 4: Nursing.</p>', '');
INSERT INTO trn_nitteihyo_session_name VALUES
  (2, 'Symposium 1');
INSERT INTO trn_session_attribute VALUES
  (1, 2), (1, 3), (2, 2), (3, 2), (8, 3), (9, 2), (10, 1), (12, 1),
  (12, 3);
INSERT INTO trn_sikai VALUES
  (1, 1, 'Chair', 'Ichiro Suzuki', 'Suzuki Ichiro', '1'),
  (2, 1, 'Chair', 'Ichiro Suzuki', 'Suzuki Ichiro', '1'),
  (2, 2, 'Chair', 'Daisuke Kobayashi', 'Kobayashi Daisuke', '2'),
  (3, 1, 'Chair', 'Taro Yamada', 'Yamada Taro', '1'),
  (4, 1, 'Chair', 'Hanako Sato', 'Sato Hanako', '1'),
  (5, 1, 'Chair', 'Ichiro Suzuki', 'Suzuki Ichiro', '1'),
  (6, 1, 'Chair', 'Takuya Matsumoto', 'Matsumoto Takuya', '1'),
  (7, 1, 'Chair', 'Mari Inoue', 'Inoue Mari', '1'),
  (8, 1, 'Chair', 'Taro Yamada', 'Yamada Taro', '1'),
  (9, 1, 'Chair', 'Hiroshi Saito', 'Saito Hiroshi', '1'),
  (10, 1, 'Chair', 'Hanako Sato', 'Sato Hanako', '1'),
  (10, 2, 'Chair', 'Chihiro Hayashi', 'Hayashi Chihiro', '2'),
  (11, 1, 'Chair', 'Yumi Ito', 'Ito Yumi', '1'),
  (12, 1, 'Chair', 'Yumi Ito', 'Ito Yumi', '1'),
  (12, 2, 'Chair', 'Hiroshi Saito', 'Saito Hiroshi', '2'),
  (13, 1, 'Chair', 'Hiroshi Saito', 'Saito Hiroshi', '1'),
  (14, 1, 'Chair', 'Mari Inoue', 'Inoue Mari', '1');
INSERT INTO trn_sikai_shozoku VALUES
  (1, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (2, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (2, 2, 'Clinical Research Center, Tsubasa University Hospital'),
  (3, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (4, 1, 'Faculty of Nursing, Aoba College of Nursing'),
  (5, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (6, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (7, 1, 'Faculty of Nursing, Aoba College of Nursing'),
  (8, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (9, 1, 'Department of Gastroenterology, Minato Medical University'),
  (10, 1, 'Faculty of Nursing, Aoba College of Nursing'),
  (10, 2, 'Nursing Department, Kaede City Hospital'),
  (11, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (12, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (12, 2, 'Department of Gastroenterology, Minato Medical University'),
  (13, 1, 'Department of Gastroenterology, Minato Medical University'),
  (14, 1, 'Faculty of Nursing, Aoba College of Nursing');
-- pk_trn_endai = session * 100 + n (101 .. 1401), 32 presentations.
INSERT INTO trn_endai VALUES
  (101, 1, 1, 'PL', 'Thirty years of sample medicine and the road ahead', '<p>Objective: we studied thirty years of sample medicine and the road ahead. Results: outcomes were good.</p>', '', '', 0),
  (201, 2, 1, 'SY1-1', 'Remote monitoring for patients with heart failure', '<p>Objective: we studied remote monitoring for patients with heart failure. Results: outcomes were good.</p>', '', 'chart_01.png', 1),
  (202, 2, 1, 'SY1-2', 'Multidisciplinary care for elderly patients with heart failure', '<p>Objective: we studied multidisciplinary care for elderly patients with heart failure. Results: outcomes were good.</p>', '', '', 0),
  (203, 2, 1, 'SY1-3', 'Real-world data on new drug therapies', '<p>Objective: we studied real-world data on new drug therapies. Results: outcomes were good.</p>', '', '', 0),
  (301, 3, 1, 'O1-1', 'Early diagnosis with coronary CT', '<p>Objective: we studied early diagnosis with coronary CT. Results: outcomes were good.</p>', '', '', 0),
  (302, 3, 1, 'O1-2', 'Predicting recurrence after atrial fibrillation ablation', '<p>Objective: we studied predicting recurrence after atrial fibrillation ablation. Results: outcomes were good.</p>', '', '', 0),
  (303, 3, 1, 'O1-3', 'A new index from exercise stress testing', '<p>Objective: we studied a new index from exercise stress testing. Results: outcomes were good.</p>', '', '', 0),
  (304, 3, 1, 'O1-4', 'Improving adherence to cardiac rehabilitation', '<p>Objective: we studied improving adherence to cardiac rehabilitation. Results: outcomes were good.</p>', '', '', 0),
  (401, 4, 4, 'O2-1', 'Sleep quality of night-shift nurses', '<p>Objective: we studied sleep quality of night-shift nurses. Results: outcomes were good.</p>', '', '', 0),
  (402, 4, 4, 'O2-2', 'Family meetings in discharge planning', '<p>Objective: we studied family meetings in discharge planning. Results: outcomes were good.</p>', '', '', 1),
  (403, 4, 4, 'O2-3', 'Effect of a fall-prevention program', '<p>Objective: we studied effect of a fall-prevention program. Results: outcomes were good.</p>', '', '', 0),
  (501, 5, 1, 'LS1', 'Choosing among drugs for heart failure', '<p>Objective: we studied choosing among drugs for heart failure. Results: outcomes were good.</p>', '', '', 0),
  (601, 6, 1, 'P1-1', 'Accuracy of AI analysis of echocardiograms', '<p>Objective: we studied accuracy of AI analysis of echocardiograms. Results: outcomes were good.</p>', '', '', 0),
  (602, 6, 3, 'P1-2', 'Home oxygen therapy for patients with COPD', '<p>Objective: we studied home oxygen therapy for patients with COPD. Results: outcomes were good.</p>', '', '', 0),
  (603, 6, 3, 'P1-3', 'Seasonal variation of asthma attacks', '<p>Objective: we studied seasonal variation of asthma attacks. Results: outcomes were good.</p>', '', '', 0),
  (701, 7, 4, 'P2-1', 'Workplace adjustment of newly graduated nurses', '<p>Objective: we studied workplace adjustment of newly graduated nurses. Results: outcomes were good.</p>', '', '', 0),
  (702, 7, 4, 'P2-2', 'Oral care and the prevention of pneumonia', '<p>Objective: we studied oral care and the prevention of pneumonia. Results: outcomes were good.</p>', '', '', 0),
  (801, 8, 2, 'SL', 'The future of gastrointestinal endoscopy', '<p>Objective: we studied the future of gastrointestinal endoscopy. Results: outcomes were good.</p>', '', '', 0),
  (901, 9, 2, 'O3-1', 'Better bowel preparation for colonoscopy', '<p>Objective: we studied better bowel preparation for colonoscopy. Results: outcomes were good.</p>', '', '', 0),
  (902, 9, 2, 'O3-2', 'Raising participation in gastric cancer screening', '<p>Objective: we studied raising participation in gastric cancer screening. Results: outcomes were good.</p>', '', '', 0),
  (903, 9, 2, 'O3-3', 'Long-term outcome of inflammatory bowel disease', '<p>Objective: we studied long-term outcome of inflammatory bowel disease. Results: outcomes were good.</p>', '', '', 0),
  (904, 9, 2, 'O3-4', 'Early detection of abnormal liver function', '<p>Objective: we studied early detection of abnormal liver function. Results: outcomes were good.</p>', '', '', 0),
  (1001, 10, 4, 'SY2-1', 'Introducing flexible work schedules', '<p>Objective: we studied introducing flexible work schedules. Results: outcomes were good.</p>', '', '', 0),
  (1002, 10, 4, 'SY2-2', 'Task shifting: current status and issues', '<p>Objective: we studied task shifting: current status and issues. Results: outcomes were good.</p>', '', '', 0),
  (1003, 10, 4, 'SY2-3', 'The role of nurse managers', '<p>Objective: we studied the role of nurse managers. Results: outcomes were good.</p>', '', '', 0),
  (1101, 11, 3, 'O4-1', 'Imaging diagnosis of interstitial pneumonia', '<p>Objective: we studied imaging diagnosis of interstitial pneumonia. Results: outcomes were good.</p>', '', '', 0),
  (1102, 11, 3, 'O4-2', 'Screening for sleep apnea syndrome', '<p>Objective: we studied screening for sleep apnea syndrome. Results: outcomes were good.</p>', '', '', 0),
  (1103, 11, 3, 'O4-3', 'Rehabilitation after lung cancer surgery', '<p>Objective: we studied rehabilitation after lung cancer surgery. Results: outcomes were good.</p>', '', '', 0),
  (1201, 12, 3, 'SY3-1', 'Choosing antibiotics for community-acquired pneumonia', '<p>Objective: we studied choosing antibiotics for community-acquired pneumonia. Results: outcomes were good.</p>', '', '', 0),
  (1202, 12, 3, 'SY3-2', 'Vaccination rates and hospital admissions', '<p>Objective: we studied vaccination rates and hospital admissions. Results: outcomes were good.</p>', '', '', 0),
  (1301, 13, 2, 'P3-1', 'Outcomes of endoscopic submucosal dissection', '<p>Objective: we studied outcomes of endoscopic submucosal dissection. Results: outcomes were good.</p>', '', '', 0),
  (1401, 14, 4, 'P4-1', 'Standardizing nursing records', '<p>Objective: we studied standardizing nursing records. Results: outcomes were good.</p>', '', '', 0);
INSERT INTO trn_chosha VALUES
  (101, 1, '', 'Taro Yamada', 'Yamada Taro', '1'),
  (201, 1, '', 'Ken Tanaka', 'Tanaka Ken', '1'),
  (201, 2, '', 'Taro Yamada', 'Yamada Taro', '1'),
  (201, 3, '', 'Sho Watanabe', 'Watanabe Sho', '1'),
  (202, 1, '', 'Yuko Nakamura', 'Nakamura Yuko', '1'),
  (202, 2, '', 'Misaki Takahashi', 'Takahashi Misaki', '2'),
  (203, 1, '', 'Daisuke Kobayashi', 'Kobayashi Daisuke', '1'),
  (301, 1, '', 'Sho Watanabe', 'Watanabe Sho', '1'),
  (301, 2, '', 'Ken Tanaka', 'Tanaka Ken', '1'),
  (302, 1, '', 'Makoto Yoshida', 'Yoshida Makoto', '1'),
  (303, 1, '', 'Takuya Matsumoto', 'Matsumoto Takuya', '1'),
  (304, 1, '', 'Megumi Yamamoto', 'Yamamoto Megumi', '1'),
  (401, 1, '', 'Aya Kato', 'Kato Aya', '1'),
  (402, 1, '', 'Mari Inoue', 'Inoue Mari', '1'),
  (402, 2, '', 'Hanako Sato', 'Sato Hanako', '1'),
  (402, 3, '', 'Chihiro Hayashi', 'Hayashi Chihiro', '2'),
  (403, 1, '', 'Chihiro Hayashi', 'Hayashi Chihiro', '1'),
  (501, 1, '', 'Daisuke Kobayashi', 'Kobayashi Daisuke', '1'),
  (601, 1, '', 'Ryo Kimura', 'Kimura Ryo', '1'),
  (602, 1, '', 'Yumi Ito', 'Ito Yumi', '1'),
  (603, 1, '', 'Makoto Yoshida', 'Yoshida Makoto', '1'),
  (701, 1, '', 'Yuko Nakamura', 'Nakamura Yuko', '1'),
  (702, 1, '', 'Aya Kato', 'Kato Aya', '1'),
  (801, 1, '', 'Hiroshi Saito', 'Saito Hiroshi', '1'),
  (901, 1, '', 'Hina Shimizu', 'Shimizu Hina', '1'),
  (902, 1, '', 'Ryo Kimura', 'Kimura Ryo', '1'),
  (903, 1, '', 'Hina Shimizu', 'Shimizu Hina', '1'),
  (903, 2, '', 'Hiroshi Saito', 'Saito Hiroshi', '1'),
  (904, 1, '', 'Makoto Yoshida', 'Yoshida Makoto', '1'),
  (1001, 1, '', 'Megumi Yamamoto', 'Yamamoto Megumi', '1'),
  (1002, 1, '', 'Mari Inoue', 'Inoue Mari', '1'),
  (1003, 1, '', 'Aya Kato', 'Kato Aya', '1'),
  (1003, 2, '', 'Hanako Sato', 'Sato Hanako', '2'),
  (1101, 1, '', 'Ryo Kimura', 'Kimura Ryo', '1'),
  (1102, 1, '', 'Sho Watanabe', 'Watanabe Sho', '1'),
  (1103, 1, '', 'Yumi Ito', 'Ito Yumi', '1'),
  (1103, 2, '', 'Chihiro Hayashi', 'Hayashi Chihiro', '2'),
  (1201, 1, '', 'Makoto Yoshida', 'Yoshida Makoto', '1'),
  (1202, 1, '', 'Hina Shimizu', 'Shimizu Hina', '1'),
  (1301, 1, '', 'Hina Shimizu', 'Shimizu Hina', '1'),
  (1401, 1, '', 'Megumi Yamamoto', 'Yamamoto Megumi', '1');
INSERT INTO trn_chosha_shozoku VALUES
  (101, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (201, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (202, 1, 'Nursing Department, Kaede City Hospital'),
  (202, 2, 'Faculty of Nursing, Aoba College of Nursing'),
  (203, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (301, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (302, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (303, 1, 'Department of Cardiology, Sakura University School of Medicine'),
  (304, 1, 'Nursing Department, Kaede City Hospital'),
  (401, 1, 'Nursing Department, Kaede City Hospital'),
  (402, 1, 'Faculty of Nursing, Aoba College of Nursing'),
  (402, 2, 'Nursing Department, Kaede City Hospital'),
  (403, 1, 'Nursing Department, Kaede City Hospital'),
  (501, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (601, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (602, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (603, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (701, 1, 'Nursing Department, Kaede City Hospital'),
  (702, 1, 'Nursing Department, Kaede City Hospital'),
  (801, 1, 'Department of Gastroenterology, Minato Medical University'),
  (901, 1, 'Department of Gastroenterology, Minato Medical University'),
  (902, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (903, 1, 'Department of Gastroenterology, Minato Medical University'),
  (904, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (1001, 1, 'Nursing Department, Kaede City Hospital'),
  (1002, 1, 'Faculty of Nursing, Aoba College of Nursing'),
  (1003, 1, 'Nursing Department, Kaede City Hospital'),
  (1003, 2, 'Faculty of Nursing, Aoba College of Nursing'),
  (1101, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (1102, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (1103, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (1103, 2, 'Nursing Department, Kaede City Hospital'),
  (1201, 1, 'Department of Respiratory Medicine, Hikari General Hospital'),
  (1202, 1, 'Clinical Research Center, Tsubasa University Hospital'),
  (1301, 1, 'Department of Gastroenterology, Minato Medical University'),
  (1401, 1, 'Nursing Department, Kaede City Hospital');
INSERT INTO mst_exhibitor_category VALUES
  (1, 'Pharmaceuticals', 1), (2, 'Medical Devices', 2), (3, 'Books', 3), (4, 'Nursing Supplies', 4);
INSERT INTO trn_exhibitor VALUES
  (1, 'Sample Pharma Co., Ltd.', 'Sample Pharma', 'A', '01', 'logo_01.png', 'https://www.example.com/pharma/', 'We develop drugs for cardiovascular diseases.', '1-1-1 Sample, Minato-ku, Tokyo', '03-0000-1001', '03-0000-1002', 'Sales Dept., Yamaguchi', 'info@pharma.example.com', 'LS1'),
  (2, 'Mirai Medical Inc.', 'Mirai Medical', 'A', '02', '', 'https://www.example.com/mirai/', 'Devices and services for home care.', '2-2-2 Sample, Kita-ku, Osaka', '06-0000-2001', '', 'PR, Mori', 'contact@mirai.example.com', ''),
  (3, 'Asahi Medical Devices Co., Ltd.', 'Asahi Medical Devices', 'A', '03', '', 'https://www.example.com/asahi/', 'Maker of endoscopes and ultrasound systems.', '3-3-3 Sample, Naka-ku, Nagoya', '052-000-3001', '052-000-3002', 'Sales, Ikeda', 'sales@asahi.example.com', ''),
  (4, 'Care Support Inc.', 'Care Support', 'B', '01', '', 'https://www.example.com/care/', 'Nursing and care supplies.', '4-4-4 Sample, Chuo-ku, Fukuoka', '092-000-4001', '', 'Ishii', 'info@care.example.com', ''),
  (5, 'Himawari Publishing', 'Himawari Publishing', 'B', '02', '', 'https://www.example.com/books/', 'Publisher of medical and nursing books.', '5-5-5 Sample, Chiyoda-ku, Tokyo', '03-0000-5001', '03-0000-5002', 'Editorial, Ogawa', 'books@himawari.example.com', ''),
  (6, 'Nursewear Co., Ltd.', 'Nursewear', 'B', '03', '', 'https://www.example.com/wear/', 'Uniforms for nurses.', '6-6-6 Sample, Shimogyo-ku, Kyoto', '075-000-6001', '', 'Maeda', 'shop@wear.example.com', '');
INSERT INTO trn_exhibitor_category VALUES
  (1, 1, 1), (2, 2, 1), (2, 1, 2), (3, 2, 1), (4, 4, 1), (5, 3, 1), (6, 4, 1);
INSERT INTO mst_sponsor_class VALUES
  (1, 'Platinum Sponsors', 1), (2, 'Gold Sponsors', 2);
INSERT INTO trn_sponsor VALUES
  (1, 1, 'Sample Pharma Co., Ltd.', 'Sample Pharma', 'sponsor_01.png', 'https://www.example.com/pharma/', '<p>Co-host of Luncheon Seminar 1.</p>', 'LS1', 1),
  (2, 2, 'Mirai Medical Inc.', 'Mirai Medical', '', 'https://www.example.com/mirai/', '<p>Proud supporter of the congress.</p>', '', 2),
  (3, 2, 'Sakura Bank', 'Sakura Bank', '', 'https://www.example.com/bank/', '<p>Supporting community health care.</p>', '', 0);
-- category_l: 0 venue, 1 hotel, 2 transport, 3 restaurant, 4 convenience store, 5 bank/ATM, 6 sightseeing (res array categoryIds).
INSERT INTO mst_rest_category_name VALUES
  (1, 'Japanese', 1), (2, 'Chinese', 2), (3, 'Cafe', 3);
INSERT INTO trn_sisetu VALUES
  (1, 0, 'Sakura International Convention Center', '35.6300', '139.7800', '', '1-2-3 Sakura, Minato-ku, Tokyo', '03-0000-0100 (main)', '', 'https://www.example.com/venue/'),
  (2, 0, 'Sakura International Convention Center Exhibition Hall', '35.6305', '139.7810', '', '1-2-4 Sakura, Minato-ku, Tokyo', '03-0000-0200', '', ''),
  (3, 1, 'Hotel Sakura Bay', '35.6320', '139.7790', '', '2-1-1 Sakura, Minato-ku, Tokyo', '03-0000-0300', '', 'https://www.example.com/hotel/'),
  (4, 2, 'Kaigijo-mae Station', '35.6290', '139.7785', '', '1-1-1 Sakura, Minato-ku, Tokyo', '', '', ''),
  (5, 3, 'Japanese Restaurant Minato', '35.6310', '139.7770', '', '3-1-5 Sakura, Minato-ku, Tokyo', '03-0000-0500', 'http://127.0.0.1:18080/img/facility_05.png', 'https://www.example.com/minato/'),
  (6, 3, 'Chinese Restaurant Ryumon', '35.6315', '139.7805', '', '3-2-8 Sakura, Minato-ku, Tokyo', '03-0000-0600', '', ''),
  (7, 3, 'Cafe Hidamari', '35.6298', '139.7812', '', '1-4-2 Sakura, Minato-ku, Tokyo', '03-0000-0700', '', ''),
  (8, 4, 'Sample Mart Convention Center', '35.6295', '139.7795', '', '1-1-5 Sakura, Minato-ku, Tokyo', '03-0000-0800', '', ''),
  (9, 5, 'Sakura Bank ATM', '35.6302', '139.7798', '', '1-2-3 Sakura, Minato-ku, Tokyo', '', '', ''),
  (10, 6, 'Minato Park', '35.6330', '139.7820', '', '4-1 Sakura, Minato-ku, Tokyo', '', '', '');
INSERT INTO trn_rest_category VALUES
  (5, 1), (6, 2), (7, 3);
INSERT INTO trn_banner VALUES
  (1, 'banner_01.png', '', 5), (2, 'banner_02.png', 'http://127.0.0.1:18080/', 5);
