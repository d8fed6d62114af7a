-- Tables of the ENDF, CINDA and EXFOR databases as the programs read and write them (MariaDB/MySQL).
-- Load into an empty database:  mysql -h127.0.0.1 -uroot DBNAME < schema.sql

-- ENDF: evaluations, their sections and section texts, dictionaries (e4EndfSects)
CREATE TABLE EndfEVAL (
  EvalID INT NOT NULL PRIMARY KEY,
  LibID INT, NSUB INT, MAT INT, PenID INT,
  Target VARCHAR(20), ZA DOUBLE, LISO INT, zTarg INT, aTarg INT,
  ZSYNAM VARCHAR(20), HSUB1 VARCHAR(80), EMAX DOUBLE,
  ALAB VARCHAR(20), AUTH VARCHAR(80), REF VARCHAR(80),
  EDATE VARCHAR(20), DDATE VARCHAR(20), RDATE VARCHAR(20), ENDATE VARCHAR(20)
);
CREATE TABLE EndfSECT (
  SectID INT NOT NULL PRIMARY KEY,
  EvalID INT, MF INT, MT INT
);
-- Coding: 1 plain text, 2 zip whose entry ends in .txt
CREATE TABLE EndfSRC (
  SectID INT NOT NULL PRIMARY KEY,
  EvalID INT, Coding INT, Src LONGBLOB
);
CREATE TABLE EndfDictNSUB (
  NSUB INT NOT NULL PRIMARY KEY,
  Code VARCHAR(20), ShortHelp VARCHAR(80)
);
CREATE TABLE EndfDictLib (
  LibID INT NOT NULL PRIMARY KEY,
  LibName VARCHAR(40), LibNLIB INT, ShortHelp VARCHAR(80)
);
