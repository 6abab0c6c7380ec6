-- Stands in for the Oracle PL/SQL packages and functions of the production database: each
-- procedure becomes an H2 Java alias of standin.oracle.PlSql in a schema named like its package.
-- Run after specsys-schema.sql.

CREATE SCHEMA PG_SPECSUBMIT;
CREATE ALIAS PG_SPECSUBMIT.SAVE FOR 'standin.oracle.PlSql.save';
CREATE ALIAS PG_SPECSUBMIT.GETNEWSPECID2 FOR 'standin.oracle.PlSql.getNewSpecId2';
CREATE ALIAS PG_SPECSUBMIT.DELSPEC FOR 'standin.oracle.PlSql.delSpec';

CREATE SCHEMA PG_SPECSTATE;
CREATE ALIAS PG_SPECSTATE.CHECKSETEFFECTIVESTATE FOR 'standin.oracle.PlSql.checkSetEffectiveState';

CREATE SCHEMA PG_SPECREVFLAGS;
CREATE ALIAS PG_SPECREVFLAGS.ADD FOR 'standin.oracle.PlSql.addFlag';
CREATE ALIAS PG_SPECREVFLAGS.DEL FOR 'standin.oracle.PlSql.delFlag';

CREATE SCHEMA PG_SPECRULES;
CREATE ALIAS PG_SPECRULES.CHECKANDEXECMIGRATIONTO354 FOR 'standin.oracle.PlSql.checkAndExecMigrationTo354';

CREATE SCHEMA PG_SPECSUBSPEC;
CREATE ALIAS PG_SPECSUBSPEC.SETREFERENCETOPARENT FOR 'standin.oracle.PlSql.setReferenceToParent';
CREATE ALIAS PG_SPECSUBSPEC.REMOVEREFERENCEFROMPARENT FOR 'standin.oracle.PlSql.removeReferenceFromParent';

CREATE ALIAS F_GET_SPEC_INFO FOR 'standin.oracle.PlSql.getSpecInfo';
CREATE ALIAS EMPTY_BLOB FOR 'standin.oracle.PlSql.emptyBlob';
