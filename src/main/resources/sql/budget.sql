-- Tables, views, sequences, starting data and H2 aliases of the budget area; run after hbm2ddl creates the mapped tables. One statement a line.
CREATE SCHEMA IF NOT EXISTS GL_DATA_UTILS
CREATE ALIAS IF NOT EXISTS GL_DATA_UTILS.COMMIT_CHANGES FOR "plsql.GlDataUtils.commitChanges"
CREATE ALIAS IF NOT EXISTS GL_DATA_UTILS.CLEAN_SESSION_VIEW FOR "plsql.GlDataUtils.cleanSessionView"
CREATE SCHEMA IF NOT EXISTS INFLATION_DATA_UTILS
CREATE ALIAS IF NOT EXISTS INFLATION_DATA_UTILS.COMMIT_CHANGES FOR "plsql.InflationDataUtils.commitChanges"
