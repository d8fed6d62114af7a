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

-- CINDA: bibliography blocks and lines, links, dictionaries; X4SRC: EXFOR texts
-- CINDA tables (and the EXFOR source table X4SRC) as read and written by the windows.
-- Names and case as the code writes them. Dates: ModifDate is read by getDate and written as
-- 'yyyy-MM-dd'; BlockDate is written as 'yyyyMMdd' and only sorted; UpdateDate is read by getTimestamp.

-- CindaBLOCK: C4EditDbExec (INSERT, MAX(BlockID), c4findBlockIDQuant, cleaning), C4GetBlockLine,
-- C4CriteriaPanel / C4CompilPanel (search SQL, help tables), read by C4SelectPanel
CREATE TABLE CindaBLOCK (
  BlockID INT NOT NULL,
  ProjectID INT,
  ZTarget INT,
  Target VARCHAR(30),
  ATarget INT,
  ATargetTx VARCHAR(10),
  STarget VARCHAR(10),
  Reaction VARCHAR(40),
  Quantity VARCHAR(10),
  OldQuant VARCHAR(10),
  ZProduct INT,
  AProduct INT,
  Product VARCHAR(30),
  SProduct VARCHAR(10),
  Institute1 VARCHAR(20),
  Area1 VARCHAR(5),
  Country1 VARCHAR(10),
  LabCode1 VARCHAR(10),
  BlockNo VARCHAR(10),
  BlockDate DATE,
  PRIMARY KEY (BlockID)
) ;

-- CindaLINE: C4EditDbExec (INSERT, UPDATE/DELETE by OpCode/UpdateNo/LineID, MAX(LineID)),
-- C4GetBlockLine, C4CriteriaPanel / C4CompilPanel (joined as LINECND / LINERES), C4SelectPanel
CREATE TABLE CindaLINE (
  LineID INT NOT NULL,
  BlockID INT,
  PublID INT,
  UpdateNo INT,
  TransID VARCHAR(10),
  OpCode INT,
  SeqNo INT,
  WorkType VARCHAR(5),
  Reader VARCHAR(10),
  EnMin VARCHAR(20),
  EnMax VARCHAR(20),
  eMin DOUBLE,
  eMax DOUBLE,
  Hierarchy INT,
  Publication VARCHAR(100),
  Reference VARCHAR(100),
  RefType VARCHAR(5),
  Dict VARCHAR(5),
  Ref VARCHAR(20),
  RefDic VARCHAR(20),
  RefDate VARCHAR(10),
  RefYear INT,
  Author1Ini VARCHAR(20),
  Author1 VARCHAR(60),
  Comment VARCHAR(255),
  Comment2 TEXT,
  ModifDate DATE,
  PRIMARY KEY (LineID),
  KEY (BlockID),
  KEY (PublID)
) ;

-- CindaX4LINK: C4CriteriaPanel / C4CompilPanel (LEFT JOIN), C4SelectPanel, C4EditDbExec (cleaning)
CREATE TABLE CindaX4LINK (
  LineID INT,
  X4EntryID INT,
  X4SubentID INT,
  KEY (LineID)
) ;

-- CindaE4LINK: C4EditDbExec (c4deleteLine, cleaning) only
CREATE TABLE CindaE4LINK (
  LineID INT,
  KEY (LineID)
) ;

-- CindaAUTHORS: C4CriteriaPanel / C4CompilPanel (INNER JOIN when searching by author)
CREATE TABLE CindaAUTHORS (
  LineID INT,
  Author VARCHAR(60),
  KEY (LineID)
) ;

-- CindaPUBL: C4GetBlockLine, C4MakeC4 (bibliography), C4CriteriaPanel (Short Reference help),
-- C4EditDbExec (cleaning)
CREATE TABLE CindaPUBL (
  PublID INT NOT NULL,
  Publication VARCHAR(100),
  RefDic VARCHAR(20),
  Dict VARCHAR(5),
  RefDate VARCHAR(10),
  AuthorsList TEXT,
  Title TEXT,
  PRIMARY KEY (PublID)
) ;

-- CindaTRANS: C4EditDbExec (getNextCindaTrans, c4startNewUpdate)
CREATE TABLE CindaTRANS (
  TransID VARCHAR(10),
  TransSite VARCHAR(10),
  TransNo INT,
  TransDate DATE,
  UpdateNo INT
) ;

-- CindaUPDATE: C4EditDbExec (c4startNewUpdate), X4ConfigPanel (testC4Db)
CREATE TABLE CindaUPDATE (
  UpdateNo INT NOT NULL,
  UpdateDate DATETIME,
  UpdateFlag VARCHAR(10),
  PRIMARY KEY (UpdateNo)
) ;

-- CindaDICT003 (institutes): C4GetBlockLine (outInstitute), C4CriteriaPanel / C4CompilPanel (help)
CREATE TABLE CindaDICT003 (
  Code VARCHAR(20),
  Institute VARCHAR(20),
  CountryCode VARCHAR(10),
  CountryFlag VARCHAR(10),
  ShortHelp VARCHAR(255)
) ;

-- CindaDICT003C (countries): C4GetBlockLine, C4CriteriaPanel / C4CompilPanel (help)
CREATE TABLE CindaDICT003C (
  Code VARCHAR(10),
  ShortHelp VARCHAR(255)
) ;

-- CindaDICT004 (reference types): C4CriteriaPanel / C4CompilPanel (help joins)
CREATE TABLE CindaDICT004 (
  Type VARCHAR(5),
  Free VARCHAR(20)
) ;

-- CindaDICT027 (elements): C4CompilPanel (Z-Target help)
CREATE TABLE CindaDICT027 (
  Code VARCHAR(10),
  Z INT
) ;

-- CindaDICT042 (old quantities; LongExpansion is a memo field): C4GetBlockLine, C4CriteriaPanel /
-- C4CompilPanel (help)
CREATE TABLE CindaDICT042 (
  Code VARCHAR(10),
  LongExpansion TEXT
) ;

-- CindaDICT045 (quantities): C4GetBlockLine (outQuantity), C4CriteriaPanel / C4CompilPanel (help)
CREATE TABLE CindaDICT045 (
  Code VARCHAR(10),
  ShortHelp VARCHAR(255)
) ;

-- CindaDICT567 (references: journals, reports, ...): C4GetBlockLine, C4MakeC4, C4CriteriaPanel /
-- C4CompilPanel (help joins)
CREATE TABLE CindaDICT567 (
  Ref VARCHAR(20),
  Dict VARCHAR(5),
  Country VARCHAR(10),
  ShortHelp VARCHAR(255)
) ;

-- X4SRC (EXFOR source text; Coding 1 = text, 2 = zip of SubAcc+".txt"): C4MakeC4, X4MakeX4,
-- X4GetSubent, C4EditDbExec (deleteSubent); dbConnection updates Src/Coding
CREATE TABLE X4SRC (
  SubentID INT NOT NULL,
  SubAcc VARCHAR(10),
  Coding INT,
  Src LONGBLOB,
  PRIMARY KEY (SubentID)
) ;

-- EXFOR: entries, subentries, reactions, references, dictionaries
-- ENTRY: X4MakeX4.writeBibliography; X4CriteriaPanel search (Author1Ini, Author1, nAuthors, Reference1, YearRef1); C4EditDbExec (delete)
CREATE TABLE ENTRY (
  EntryID     INT,
  Entry       VARCHAR(10),
  Reference1  VARCHAR(100),
  YearRef1    INT,
  Author1Ini  VARCHAR(20),
  Author1     VARCHAR(60),
  nAuthors    INT,
  PRIMARY KEY (EntryID)
);

-- SUBENT: X4GetSubentInfo (outAccNum, outSubent, outReaction); X4MakeX4.writeBibliography; X4CriteriaPanel search (SubAcc, SPSDD); C4EditDbExec (delete)
CREATE TABLE SUBENT (
  SubentID    INT,
  EntryID     INT,
  Entry       VARCHAR(10),
  SubAcc      VARCHAR(10),
  DateUpd     DATE,
  SPSDD       CHAR(1),
  PRIMARY KEY (SubentID),
  KEY (EntryID)
);

-- REACODE: X4GetSubentInfo.outReaction; X4CriteriaPanel search (read by X4SelectPanel.executeQuery); C4EditDbExec (delete)
CREATE TABLE REACODE (
  ReacodeID     VARCHAR(20),
  SubentID      INT,
  fullCode      VARCHAR(255),
  Pointer       VARCHAR(5),
  nDataLines    INT,
  CindaQuantity VARCHAR(10),
  eMin          FLOAT,
  eMax          FLOAT,
  DnRow         INT,
  PRIMARY KEY (ReacodeID),
  KEY (SubentID)
);

-- REACSTR: X4GetSubentInfo.outReaction; X4CriteriaPanel search (Target, Reaction, SF58); C4EditDbExec (delete)
CREATE TABLE REACSTR (
  ReacstrID   INT,
  ReacodeID   VARCHAR(20),
  SubentID    INT,
  Code        VARCHAR(255),
  SF58        VARCHAR(60),
  Target      VARCHAR(20),
  Reaction    VARCHAR(60),
  PRIMARY KEY (ReacstrID),
  KEY (ReacodeID),
  KEY (SubentID)
);

-- REFERS: X4GetSubentInfo (outAuthors, outReference); X4MakeX4.writeBibliography; C4EditDbExec (delete)
CREATE TABLE REFERS (
  EntryID     INT,
  iReference  INT,
  Reference   VARCHAR(100),
  Ref         VARCHAR(100),
  RefDic      VARCHAR(20),
  AuthorsList TEXT,
  Title       TEXT,
  KEY (EntryID)
);

-- INSTITUT: X4GetSubentInfo.outInstitute; C4EditDbExec (delete)
CREATE TABLE INSTITUT (
  EntryID     INT,
  Code        VARCHAR(20),
  Country     VARCHAR(10),
  KEY (EntryID)
);

-- DICT003 (institutes): X4GetSubentInfo.outInstitute
CREATE TABLE DICT003 (
  Code        VARCHAR(20),
  ShortHelp   VARCHAR(255)
);

-- DICT003C (countries): X4GetSubentInfo (outInstitute, outReference)
CREATE TABLE DICT003C (
  Code        VARCHAR(10),
  ShortHelp   VARCHAR(255)
);

-- DICT036 (quantities): X4GetSubentInfo.outReaction; X4CriteriaPanel search (Quantity)
CREATE TABLE DICT036 (
  Code        VARCHAR(60),
  WebQuantity VARCHAR(10),
  ShortHelp   VARCHAR(255)
);

-- DICT567 (references): X4GetSubentInfo.outReference; X4MakeX4.writeBibliography
CREATE TABLE DICT567 (
  Ref         VARCHAR(20),
  ShortHelp   VARCHAR(255),
  Country     VARCHAR(10)
);

-- X4UPDATE: X4ConfigPanel.testX4C4Db; C4EditDbExec (update numbers, delete)
CREATE TABLE X4UPDATE (
  UpdateNo    INT,
  UpdateDate  DATETIME,
  UpdateFlag  VARCHAR(10)
);
