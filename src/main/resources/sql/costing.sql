-- Tables, views, sequences, starting data and H2 aliases of the costing area; run after hbm2ddl creates the mapped tables. One statement a line.
-- Department hierarchies also carry the department master and code set type their groups are read by (cost model SQL).
ALTER TABLE DEPARTMENTHIERARCHY2 ADD COLUMN DEPTMASTCODE VARCHAR(255)
ALTER TABLE DEPARTMENTHIERARCHY2 ADD COLUMN CODE_SET_TYPE VARCHAR(3)
-- Synonyms the micro-costing department group SQL reads.
CREATE VIEW DEPARTMENTNODE AS SELECT * FROM DEPARTMENTNODE2
CREATE VIEW DEPARTMENTHIERARCHY AS SELECT * FROM DEPARTMENTHIERARCHY2
-- Key indicator data types; KeyIndicatorDataType.getDataTypeEnum reads the type from the description.
INSERT INTO KEY_INDICATOR_DATA_TYPE (OBJECTID, LOCKVERSION, DESCRIPTION) VALUES (DATA_SEQ.NEXTVAL, 0, 'ACTUAL')
INSERT INTO KEY_INDICATOR_DATA_TYPE (OBJECTID, LOCKVERSION, DESCRIPTION) VALUES (DATA_SEQ.NEXTVAL, 0, 'TARGET')
INSERT INTO KEY_INDICATOR_DATA_TYPE (OBJECTID, LOCKVERSION, DESCRIPTION) VALUES (DATA_SEQ.NEXTVAL, 0, 'BUDGET')
INSERT INTO KEY_INDICATOR_DATA_TYPE (OBJECTID, LOCKVERSION, DESCRIPTION) VALUES (DATA_SEQ.NEXTVAL, 0, 'BENCHMARK')
-- The ADS database account the directory seed gives aadmin (ads-userName/ads-password), which contracting reads on; an admin, as the settings of the shared JDBC URL (DB_CLOSE_DELAY) need one.
CREATE USER IF NOT EXISTS AADMIN PASSWORD 'aadmin' ADMIN
