-- EMP.db, the progeny database of the Pro edition (DbAdapterP, GWA.initiateProgenyDB). The build makes the
-- asset with: sqlite3 target/assets/EMP.db < src/main/sql/EMP.sql
-- Dates are seconds since 1970; column names keep the letter case the code reads them by.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- one row per pig; PROGKEY = _id = MAX(_id) + 1 for pigs added here.
-- STATUSKEY 230 on farm, 240 tested, 249 lairage, 250 nucleus, 260 sold, 280 dead; GENDERKEY 1 male, 2 female;
-- TS 1 edited, 2 test recorded, 3 status changed, 4 added here, NULL synced.
-- SIREID, LITTERID, LITTERMARK, ADG, FAT, CLASSKEY (1..4) and the BV* breeding values come with the herd's data.
CREATE TABLE PROGDATA (
  _id INTEGER, PROGKEY INTEGER PRIMARY KEY, PROGENYID TEXT, ELECTRONICID TEXT, SOWKEY INTEGER, DAMID TEXT,
  SIREID TEXT, STATUSKEY INTEGER, GENETICSKEY INTEGER, BREED TEXT, GENDERKEY INTEGER, GENDER TEXT, DOB INTEGER,
  AGE INTEGER,                              -- days, as of the last write
  TREATKEY INTEGER,                         -- number of the pig within its litter
  LOCKEY INTEGER, LOCATION TEXT, G1KEY INTEGER, G2KEY INTEGER, DREASONKEY INTEGER, DEATHDATE INTEGER,
  BIRTHWT REAL, TEATS INTEGER, LITTERID TEXT, LITTERMARK TEXT,
  TESTDATE2 INTEGER, TESTLWT2 REAL, TESTBF1 REAL, TESTBF2 REAL, LEANMEAT REAL, IMF REAL, LOINDEPTH REAL,
  TNOTE TEXT, TS INTEGER, CLASSKEY INTEGER, ADG REAL, FAT REAL,
  BVINDEX REAL, BVADG REAL, BVFAT REAL, BVNBA REAL, BV21DW REAL
);
-- the dams the progeny screens pick from (DamIdPA): sows with their last farrowing date
CREATE TABLE SOWLIST1 (_id INTEGER PRIMARY KEY, SOWID TEXT, ALTID TEXT, SOWKEY INTEGER, GENETICSKEY INTEGER,
  EVENTDATE INTEGER);
CREATE TABLE ECONFIG (CONFIGNAME TEXT PRIMARY KEY, CONFIGVALUE NUMERIC, CONFIGSTRING TEXT);
-- one counter per breed key ('70' is the first breed key the form uses): the last progeny number
CREATE TABLE UNIQUES (KEYNAME TEXT PRIMARY KEY, LASTVALUE INTEGER);
CREATE TABLE BREEDS (CODEKEY INTEGER PRIMARY KEY, CODE TEXT, TITLE TEXT);   -- CODE starts the progeny IDs
-- code lists (nothing else reads or writes these here)
CREATE TABLE l_locs (LOCKEY INTEGER PRIMARY KEY, location TEXT);
CREATE TABLE l_note (CODEKEY INTEGER PRIMARY KEY, TITLE TEXT);
CREATE TABLE l_status (CODEKEY INTEGER PRIMARY KEY, TITLE TEXT);
CREATE TABLE l_gender (CODEKEY INTEGER PRIMARY KEY, TITLE TEXT);
CREATE TABLE l_pigdeath (CODEKEY INTEGER PRIMARY KEY, TITLE TEXT);
CREATE VIEW l_breed AS SELECT CODEKEY, TITLE FROM BREEDS;

-- new IDs (age between MinTagAge and MaxTagAge) and due to test (age from MinTestAge); the code adds the
-- age and TS conditions and filters on GENDERKEY, GENETICSKEY and LOCKEY
CREATE VIEW proglist1 AS
SELECT _id, PROGENYID AS progenyid, GENDER AS gender, BREED AS breed, SIREID AS sireid, DAMID AS damid,
  LOCATION AS location, PROGKEY AS progkey, DEATHDATE AS deathdate, DREASONKEY AS dreasonkey, TS AS ts,
  AGE AS age, GENDERKEY, GENETICSKEY, LOCKEY
FROM PROGDATA;
-- test results: pigs from "tested" on (FindProgenyEIDTest also reads statuskey >= 240); filters on GENDERKEY,
-- GENETICSKEY, LOCKEY, CLASSKEY and STATUSKEY
CREATE VIEW proglist2 AS
SELECT p._id, p.PROGENYID AS progenyid, p.GENDER AS gender,
  CASE p.GENDERKEY WHEN 1 THEN 'M' WHEN 2 THEN 'F' END AS gendercode, p.BREED AS breed, b.CODE AS breedcode,
  p.SIREID AS sireid, p.DAMID AS damid, p.LOCATION AS location, p.PROGKEY AS progkey, p.TESTLWT2 AS testlwt,
  p.FAT AS fat, (p.TESTDATE2 - p.DOB) / 86400 AS testage, p.DOB AS dob, p.ADG AS adg, p.BVINDEX AS bvindex,
  p.BVADG AS bvadg, p.BVFAT AS bvfat, p.BVNBA AS bvnba, p.BV21DW AS bv21dw, p.LITTERID AS litterid,
  n.TITLE AS note1,
  CASE p.CLASSKEY WHEN 1 THEN 'Elite' WHEN 2 THEN 'Excel' WHEN 3 THEN 'Advantage' WHEN 4 THEN 'Cull' END AS classx,
  p.CLASSKEY AS classkey, p.GENDERKEY AS genderkey, p.GENETICSKEY AS geneticskey, p.LOCKEY AS lockey,
  p.STATUSKEY AS statuskey, p.TEATS AS teats, p.TS AS ts
FROM PROGDATA p LEFT JOIN BREEDS b ON b.CODEKEY = p.GENETICSKEY LEFT JOIN l_note n ON n.CODEKEY = p.G1KEY
WHERE p.STATUSKEY >= 240;
-- one pig's test form (ProgNewF)
CREATE VIEW duetotest AS
SELECT _id, PROGENYID AS progenyid, GENDER AS gender, BREED AS breed, SIREID AS sireid, DAMID AS damid,
  LOCATION AS location, GENDERKEY AS genderkey, GENETICSKEY AS geneticskey, DOB AS dob,
  ELECTRONICID AS electronicid, LITTERID AS litterid, LITTERMARK AS littermark, LOCKEY AS lockey,
  TESTDATE2 AS testdate, TESTLWT2 AS testlwt, TESTBF1 AS testbf1, TESTBF2 AS testbf2, LEANMEAT AS leanmeat,
  IMF AS imf, LOINDEPTH AS loindepth, G1KEY AS g1key, G2KEY AS g2key, TEATS AS teats, AGE AS age, TNOTE AS tnote,
  TS AS ts, PROGKEY AS progkey
FROM PROGDATA;
-- one pig's ID form (ProgNewIDF)
CREATE VIEW newprogid AS
SELECT p._id, p.PROGENYID AS progenyid, p.GENDER AS gender, p.BREED AS breed, p.SIREID AS sireid, p.DAMID AS damid,
  p.LOCATION AS location, s.TITLE AS status, p.GENDERKEY AS genderkey, p.GENETICSKEY AS geneticskey, p.DOB AS dob,
  p.ELECTRONICID AS electronicid, p.LITTERID AS litterid, p.LITTERMARK AS littermark, p.LOCKEY AS lockey,
  p.STATUSKEY AS statuskey, p.DREASONKEY AS dreasonkey, p.DEATHDATE AS deathdate, p.BIRTHWT AS birthwt,
  p.G1KEY AS g1key, p.G2KEY AS g2key, p.TEATS AS teats, p.AGE AS age, p.TS AS ts, p.PROGKEY AS progkey
FROM PROGDATA p LEFT JOIN l_status s ON s.CODEKEY = p.STATUSKEY;

-- ===== settings (no HerdName: the demo herd) =====
INSERT INTO ECONFIG (CONFIGNAME, CONFIGVALUE, CONFIGSTRING) VALUES
 ('EHVersion', NULL, ''),
 ('SyncDate', 0, NULL),                -- updated after an upload
 ('NumberBackfats', 0, NULL),          -- 0: two backfat readings
 ('MinTESTLWT2', 50.0, NULL), ('MaxTESTLWT2', 150.0, NULL),      -- kg
 ('MinTESTBF', 3.0, NULL), ('MaxTESTBF', 30.0, NULL),            -- mm
 ('MinLEANMEAT', 40.0, NULL), ('MaxLEANMEAT', 75.0, NULL),       -- %
 ('MinIMF', 0.5, NULL), ('MaxIMF', 6.0, NULL),                   -- %
 ('MinLOINDEPTH', 30.0, NULL), ('MaxLOINDEPTH', 90.0, NULL),     -- mm
 ('MinTestAge', 140, NULL),            -- days
 ('MinTagAge', 0, NULL), ('MaxTagAge', 60, NULL),                -- days
 ('MaxBirthWeight', 2.5, NULL),        -- kg
 ('PIDMaskType', 0, NULL),             -- ID = breed code, year, herd code, 4-digit number
 ('HerdCode', 1, NULL),
 -- default codes: each must be in its list below
 ('ProgenyDefaultStatus', 230, NULL), ('ProgenyDefaultGender', 2, NULL), ('DefaultGenetics', 71, NULL),
 ('DefaultPigDeath', 401, NULL);
INSERT INTO UNIQUES (KEYNAME, LASTVALUE) VALUES ('70', 0), ('71', 0), ('72', 0), ('73', 0), ('74', 0);

-- ===== codes =====
INSERT INTO BREEDS (CODEKEY, CODE, TITLE) VALUES (70, 'X', 'Unknown'), (71, 'LW', 'Large White'),
 (72, 'LR', 'Landrace'), (73, 'DU', 'Duroc'), (74, 'F1', 'Large White x Landrace');
INSERT INTO l_locs (LOCKEY, location) VALUES (1, 'Farrowing House'), (2, 'Nursery'), (3, 'Test Pens');
INSERT INTO l_note (CODEKEY, TITLE) VALUES (301, 'Good Condition'), (302, 'Small'), (303, 'Splay Leg');
INSERT INTO l_status (CODEKEY, TITLE) VALUES (230, 'On Farm'), (240, 'Tested'), (249, 'Lairage'),
 (250, 'Nucleus'), (260, 'Sold'), (280, 'Dead');
INSERT INTO l_gender (CODEKEY, TITLE) VALUES (1, 'Male'), (2, 'Female');
INSERT INTO l_pigdeath (CODEKEY, TITLE) VALUES (401, 'Crushed'), (402, 'Starved'), (403, 'Scours'),
 (404, 'Unknown');
