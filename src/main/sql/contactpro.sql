-- contactpro.db : schema, form metadata, texts, settings and sample rows of the shipped database.
-- The build runs this script into assets/Database/contactpro.db (DatabaseHelper copies it into
-- place on first start). By hand:  sqlite3 contactpro.db < contactpro.sql
-- Rules for this file: one statement per INSERT/CREATE, each ending with a semicolon at the end
-- of a line, no semicolon anywhere else (not in strings, not in comments), comments on lines of
-- their own. Dates that must follow the calendar (due to-dos, this week appointments) are
-- computed with SQLite date functions when the database is built.
-- Conventions the code relies on (do NOT change the column affinities):
--   * TAB_FRMX.FRM_CONTEN, COL_TYPE, FRM_LIST, FRM_KEY are TEXT: the code compares
--     getString() with "02", "09", "08", "1" (08 would become 8 in an INTEGER column).
--   * TODO_LIST.ID and REQUEST_OUTBOX.SO_ID are INTEGER: new ids are MIN(id)-1.
--   * every user-data table has CP_FLAG_MOBILE (NULL = from server, I/U/D = pending upload).
--   * every value the code turns into a String must be non-NULL (empty text is fine).

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- ===================================================================== configuration
-- APPOINTMENTS/PASTEFIELDn = <primary table>.<column>,<CPA_APP column>: copied into a new
-- appointment when a company is picked. DATAMODELTYPE other than AZIENDE or PERSONE shows
-- the Contacts button on Home.
CREATE TABLE CP_PARAM (PAR_SECTION text, PAR_KEY text, PAR_VALUE text);
INSERT INTO CP_PARAM VALUES
 ('ENVIRONMENT','PRIMARYTABLE','AZIENDE'),
 ('ENVIRONMENT','SOCIETYTABLE','PERSONE'),
 ('ENVIRONMENT','OPPORTUNITYTABLE','OPPORTUNITY'),
 ('ENVIRONMENT','DATAMODELTYPE','AZIENDE_PERSONE'),
 ('APPOINTMENTS','PASTEFIELD1','AZIENDE.ID_ANAG,ID_ANAG'),
 ('APPOINTMENTS','PASTEFIELD2','AZIENDE.RAG_SOC_1,DESCRIPTION'),
 ('APPOINTMENTS','PASTEFIELD3','AZIENDE.LOCALITA,LOCALITA'),
 ('SYNCRONIZATION','RECORDS','0');

-- synchronisation settings: the stand-in SOAP server of this project on the local machine
CREATE TABLE CPM_PARAM (PAR_SECTION text, PAR_KEY text, PAR_VALUE text);
INSERT INTO CPM_PARAM VALUES
 ('ENVIRONMENT','URLWEBSERVICE','http://127.0.0.1:8089/CpmSync.asmx'),
 ('ENVIRONMENT','USERWEBSERVICE','DEMO'),
 ('ENVIRONMENT','PASSWORDWEBSERVICE','aaaaaa'),
 ('ENVIRONMENT','DBWEBSERVICE','DEMO'),
 ('ENVIRONMENT','URLSYNCHROSERVICE','http://vendor.example/synchronization/');

-- login: ID is compared with the upper-cased user text, the app pre-fills DEMO / aaaaaa.
-- TYPE F = free version.
CREATE TABLE USERS (ID text PRIMARY KEY, PASSWORD text, NAME text, TYPE text, NODO text);
INSERT INTO USERS VALUES ('DEMO','aaaaaa','Demo','F','DEMO');

-- spinner position 0 = Italiano (ITA), 1 = English (ENG)
CREATE TABLE LANGUAGE_COMBO (ID int PRIMARY KEY, DESCRIPTION text, ID_LANGUAGE text);
INSERT INTO LANGUAGE_COMBO VALUES (0,'Italiano','ITA'),(1,'English','ENG');

-- one column per language id (Credenziali.language_id = ITA or ENG), no NULLs (copied by the sync)
CREATE TABLE LANGUAGE_RESOURCE (ID text, ITA text, ENG text, TYPE text);
INSERT INTO LANGUAGE_RESOURCE VALUES
 ('USER','Utente','User','LBL'),
 ('MENU_EMAIL_SYS','Scrivi all''assistenza','E-mail support','MENU'),
 ('MAIN_BTN_CHART','Grafici','Charts','LBL'),
 ('MAIN_BTN_PRIMARY','Aziende','Companies','LBL'),
 ('MAIN_BTN_SECONDARY','Contatti','Contacts','LBL'),
 ('MAIN_BTN_OPPU','Opportunità','Opportunities','LBL'),
 ('MAIN_BTN_SYNC','Sincronizza','Synchronize','LBL'),
 ('MAIN_PROGRESS_DIALOG','Caricamento in corso...','Loading...','LBL'),
 ('MAIN_TXT_CATEG','Categoria','Category','LBL'),
 ('MAIN_TXT_DATAORA','Data/ora','Date/time','LBL'),
 ('MAIN_TXT_DESC','Descrizione','Description','LBL'),
 ('MAIN_TXT_PRI','Priorità','Priority','LBL'),
 ('TOOLBAR_AGE_NEW_APP','Appuntamento','Appointment','LBL'),
 ('TOOLBAR_CHARTS','Grafici','Charts','LBL'),
 ('TOOLBAR_CONTACTS','Contatti','Contacts','LBL'),
 ('TOOLBAR_MESSAGE_DETAILS','Nuovo messaggio','New message','LBL'),
 ('TOOLBAR_OPPU','Opportunità','Opportunities','LBL'),
 ('TOOLBAR_OPPU_DET','Dettaglio opportunità','Opportunity detail','LBL'),
 ('TOOLBAR_SYNCH','Sincronizzazione','Synchronization','LBL'),
 ('Settaggi_sincronizzazione','Impostazioni di sincronizzazione','Synchronization settings','LBL'),
 ('TXT_DATA','Data','Date','LBL'),
 ('TXT_DATAORAFINE','Data/ora fine','End date/time','LBL'),
 ('TXT_DATAORAINIZ','Data/ora inizio','Start date/time','LBL'),
 ('TXT_ORAFINE','Ora fine','End time','LBL'),
 ('TXT_ORAINIZ','Ora inizio','Start time','LBL'),
 ('TODO_TXT_ID_PRY','Azienda','Company','LBL'),
 ('LIVELLO','Livello','Level','LBL'),
 ('VALORE','Valore','Value','LBL'),
 ('PRODOTTO','Prodotto','Product','LBL'),
 ('CHART_TITLE_TRATTATIVE','Trattative per livello','Deals by level','LBL'),
 ('CHART_TITLE_TRATTATIVE_CITY','Trattative per località','Deals by town','LBL'),
 ('CHART_TITLE_TRATTATIVE_PROD','Trattative per prodotto','Deals by product','LBL'),
 ('SYNCH_LAST_DATE','Ultima sincronizzazione','Last synchronization','LBL'),
 ('SYNCH_REC_EXP','Record inviati','Records sent','LBL'),
 ('SYNCH_REC_IMP','Record ricevuti','Records received','LBL'),
 ('SYNC_OK','Sincronizzazione completata','Synchronization completed','MSG'),
 ('SYNC_KO','Sincronizzazione non riuscita','Synchronization not completed','MSG'),
 ('SYNC_FAILED','Sincronizzazione fallita','Synchronization failed','MSG'),
 ('SYNC_INTERRUPTED','Sincronizzazione interrotta','Synchronization interrupted','MSG'),
 ('NO_CONNESSIONE','Nessuna connessione di rete','No network connection','MSG'),
 ('PROBLEMI_DI_COMUNICAZIONE_CON_WEB_SERVICE','Problemi di comunicazione con il server','Cannot communicate with the server','MSG'),
 ('ERRORE','Errore','Error','MSG'),
 ('NO_TODO','Nessuna attività presente','No to-dos found','MSG'),
 ('AGENDA_APPU_ADD','Appuntamento inserito','Appointment added','MSG'),
 ('AGENDA_APPU_DELETE','Appuntamento eliminato','Appointment deleted','MSG'),
 ('AGENDA_APPU_UPDATE','Appuntamento aggiornato','Appointment updated','MSG'),
 ('AGENDA_NO_APPU_SELECTED','Nessun appuntamento selezionato','No appointment selected','MSG'),
 ('AGENDA_SELECTED_TIME','Selezionare un orario','Select a time slot','MSG'),
 ('AGE_EXPIRED_DATE','Data e ora già trascorse','Date and time already past','MSG'),
 ('TOAST_ANAG_INSERT_OK','Record inserito','Record added','MSG'),
 ('TOAST_ANAG_UPDATE_OK','Record aggiornato','Record updated','MSG'),
 ('TOAST_DELETE','Eliminare il record?','Delete this record?','MSG'),
 ('TOAST_DELETE_ANAG_OK','Record eliminato','Record deleted','MSG'),
 ('TOAST_DELETE_RECORD_OK','Record eliminato con successo!','Record deleted successfully!','MSG'),
 ('TOAST_DETT_OPPU_PERCENTALE','Percentuale non valida (massimo 100)','Invalid percentage (at most 100)','MSG'),
 ('TOAST_ERRORE_CARICAMENTO','Errore di caricamento','Loading error','MSG'),
 ('TOAST_OPERAZ_VIETATA','Operazione non consentita','Operation not allowed','MSG'),
 ('TOAST_OPE_VIETATA','Operazione non consentita','Operation not allowed','MSG'),
 ('TOAST_OPPU_DELETED','Opportunità eliminata','Opportunity deleted','MSG'),
 ('TOAST_OPPU_INSERT_ERROR','Errore nel salvataggio dell''opportunità','Could not save the opportunity','MSG'),
 ('TOAST_OPPU_NUMERIC_FIELDS','Inserire un valore numerico','Enter a numeric value','MSG'),
 ('TOAST_OPPU_SELECT','Selezionare un''opportunità','Select an opportunity','MSG'),
 ('TOAST_OPPU_UPDATE','Opportunità aggiornata','Opportunity updated','MSG'),
 ('TOAST_RECORD_NO_INSERT','Record non salvato','Record not saved','MSG'),
 ('TOAST_SELEZIONA_RECORD','Selezionare un record','Select a record','MSG'),
 ('TOAST_SELEZ_ANAG','Selezionare un record','Select a record first','MSG'),
 ('TODO_CONTROLLO_TRA_DATE','La data di fine precede la data di inizio','The end date is before the start date','MSG'),
 ('TODO_CONTROLLO_TRA_ORE','L''ora di fine precede l''ora di inizio','The end time is before the start time','MSG'),
 ('TODO_CONTROL_CAMPO_DATA','Data non valida','Invalid date','MSG'),
 ('TODO_CONTROL_CAMPO_ORA','Ora non valida','Invalid time','MSG'),
 ('TODO_CONTROL_DESCR','Inserire la descrizione','Enter a description','MSG'),
 ('TODO_DATA_SCADUTA','La data è già passata','The date is already past','MSG'),
 ('TODO_MANCA_DATA_FINE','Manca la data di fine','End date missing','MSG'),
 ('TODO_MANCA_DATA_INIZIO','Manca la data di inizio','Start date missing','MSG'),
 ('TODO_MANCA_ORA_FINE','Manca l''ora di fine','End time missing','MSG'),
 ('TODO_MANCA_ORA_INIZIO','Manca l''ora di inizio','Start time missing','MSG'),
 ('TODO_MEX_SELECTION','Selezionare un''attività','Select a to-do','MSG'),
 ('TODO_ORA_SCADUTA','L''ora è già passata','The time is already past','MSG'),
 ('TODO_TOAST_DELETE_OK','Attività eliminata','To-do deleted','MSG'),
 ('TODO_TOAST_INSERT','Attività inserita','To-do added','MSG'),
 ('TODO_UPDATE','Attività aggiornata','To-do updated','MSG'),
-- ids built at run time: table names (toolbar titles) ...
 ('AZIENDE','Aziende','Companies','TAB'),
 ('PERSONE','Contatti','Contacts','TAB'),
-- ... and TAB_FRMX.FRM_TEXT of list columns and of the Na1 labels
 ('COL_ID_ANAG','Cod. azienda','Company code','COL'),
 ('COL_RAG_SOC_1','Ragione sociale','Company name','COL'),
 ('COL_INDIRIZZO','Indirizzo','Address','COL'),
 ('COL_LOCALITA','Località','Town','COL'),
 ('COL_PROVINCIA','Provincia','Province','COL'),
 ('COL_TELEFONO','Telefono','Phone','COL'),
 ('COL_E_MAIL','E-mail','E-mail','COL'),
 ('COL_ID_FACEBOOK','Facebook','Facebook','COL'),
 ('COL_ID_LINKEDIN','LinkedIn','LinkedIn','COL'),
 ('COL_DATA_INSERIMENTO','Inserito il','Created on','COL'),
 ('COL_ID_PERS','Cod. contatto','Contact code','COL'),
 ('COL_NOME','Nome','First name','COL'),
 ('COL_COGNOME','Cognome','Last name','COL'),
 ('COL_PROFESSIONE','Professione','Occupation','COL'),
 ('COL_MARCA_FUORI_ATTUAL','Marca attuale','Current brand','COL'),
 ('COL_MODELLO_FUORI_ATTUAL','Modello attuale','Current model','COL'),
 ('COL_INTENZIONE','Intenzione','Intention','COL'),
 ('COL_ID_OPP','Cod. opportunità','Opportunity code','COL'),
 ('COL_DESCRIZIONE','Descrizione','Description','COL'),
 ('COL_STATO','Stato','Status','COL'),
 ('COL_PRODOTTO','Prodotto','Product','COL'),
 ('COL_IMPORTO','Importo','Amount','COL'),
 ('COL_PERCENTUALE','Probabilità %','Probability %','COL'),
 ('COL_OPERATORE','Operatore','Owner','COL'),
 ('COL_APP_PROG','Cod. appuntamento','Appointment code','COL'),
 ('COL_DESCRIPTION','Descrizione','Description','COL'),
 ('COL_NOTE_APP','Note','Notes','COL'),
 ('COL_ID_NOTA','Cod. nota','Note code','COL'),
 ('COL_NOTA','Nota','Note','COL');

-- ===================================================================== form metadata
-- TAB_FORM: one form per table. TAB_NAME is matched against the CP_PARAM table names,
-- CPA_APP and the Na1 table names (the FRM_FIELD of a B row).
CREATE TABLE TAB_FORM (FRM_CODE text PRIMARY KEY, TAB_NAME text NOT NULL);
INSERT INTO TAB_FORM VALUES
 ('F_AZ','AZIENDE'),('F_PE','PERSONE'),('F_OP','OPPORTUNITY'),
 ('F_AP','CPA_APP'),('F_NA','NOTE_AZIENDE');

-- TAB_FRMX: one row per widget, ordered by FRM_CODE, FRM_PAGE, FRM_PROG, FRM_CONTEN.
--  FRM_TYPE  T=edit field (column)  L=label (FRM_TEXT shown)  X=checkbox (1/0)
--            C=spinner (lookup table chosen from FRM_FIELD name)  B=button -> Na1 table FRM_FIELD
--  FRM_CONTEN role code (TEXT, 2 digits): 01 code, 02 name/description (link column,
--            getRicerca1Primary), 03 first name/second link, 09 city (autocomplete),
--            10 address, 11 product, 15 e-mail, 23 amount, 24 percent, 25 state,
--            26 operator, 28 facebook id, 29 linkedin id, 00 none
--  FRM_LIST  1 = column shown in list screens, 0 = not (L rows must be 0)
--  FRM_KEY   1 = primary key of the table (exactly one row per main table)
--  COL_TYPE  1/2 text, 4/5 integer, 3/6/7 decimal, 08 date (yyyy-MM-dd 00:00:00)
--  T rows of type 08 show only when named DATA_INSERIMENTO or DATA_ULTIMO_AGGIORNAMENTO
--  COL_INPUT 1 editable, 2/3/4 read-only
--  FRM_X*    layout units (px = value/10..16, top = value/7..9 depending on screen)
CREATE TABLE TAB_FRMX (
  FRM_CODE    text    NOT NULL,
  FRM_PAGE    integer NOT NULL DEFAULT 1,
  FRM_PROG    integer NOT NULL,
  FRM_FIELD   text    NOT NULL,
  FRM_TEXT    text    NOT NULL,
  FRM_TYPE    text    NOT NULL,
  FRM_CONTEN  text    NOT NULL DEFAULT '00',
  FRM_LIST    text    NOT NULL DEFAULT '0',
  FRM_KEY     text    NOT NULL DEFAULT '0',
  FRM_BUTTON  text    NOT NULL DEFAULT '',
  FRM_XTOP    integer NOT NULL,
  FRM_XLEFT   integer NOT NULL,
  FRM_XWIDTH  integer NOT NULL,
  FRM_XHEIGHT integer NOT NULL,
  COL_TYPE    text    NOT NULL DEFAULT '01',
  COL_INPUT   integer NOT NULL DEFAULT 1,
  PRIMARY KEY (FRM_CODE, FRM_PAGE, FRM_PROG)
);
-- columns: FRM_CODE,PAGE,PROG,FIELD,TEXT,TYPE,CONTEN,LIST,KEY,BUTTON,XTOP,XLEFT,XWIDTH,XHEIGHT,COL_TYPE,COL_INPUT
INSERT INTO TAB_FRMX VALUES
 -- AZIENDE (primary / companies)
 ('F_AZ',1, 10,'LBL_ID_ANAG','Codice','L','00','0','0','',100,200,2200,600,'01',1),
 ('F_AZ',1, 11,'ID_ANAG','COL_ID_ANAG','T','01','1','1','',100,2600,4200,600,'01',2),
 ('F_AZ',1, 20,'LBL_RAG_SOC_1','Ragione sociale','L','00','0','0','',800,200,2200,600,'01',1),
 ('F_AZ',1, 21,'RAG_SOC_1','COL_RAG_SOC_1','T','02','1','0','',800,2600,4200,600,'01',1),
 ('F_AZ',1, 30,'LBL_INDIRIZZO','Indirizzo','L','00','0','0','',1500,200,2200,600,'01',1),
 ('F_AZ',1, 31,'INDIRIZZO','COL_INDIRIZZO','T','10','0','0','',1500,2600,4200,600,'01',1),
 ('F_AZ',1, 40,'LBL_LOCALITA','Località','L','00','0','0','',2200,200,2200,600,'01',1),
 ('F_AZ',1, 41,'LOCALITA','COL_LOCALITA','T','09','1','0','',2200,2600,4200,600,'01',1),
 ('F_AZ',1, 50,'LBL_PROVINCIA','Provincia','L','00','0','0','',2900,200,2200,600,'01',1),
 ('F_AZ',1, 51,'PROVINCIA','COL_PROVINCIA','T','00','1','0','',2900,2600,1500,600,'01',1),
 ('F_AZ',1, 60,'LBL_TELEFONO','Telefono','L','00','0','0','',3600,200,2200,600,'01',1),
 ('F_AZ',1, 61,'TELEFONO','COL_TELEFONO','T','00','1','0','',3600,2600,4200,600,'01',1),
 ('F_AZ',1, 70,'LBL_E_MAIL','E-mail','L','00','0','0','',4300,200,2200,600,'01',1),
 ('F_AZ',1, 71,'E_MAIL','COL_E_MAIL','T','15','0','0','',4300,2600,4200,600,'01',1),
 ('F_AZ',1, 80,'LBL_ID_FACEBOOK','Facebook','L','00','0','0','',5000,200,2200,600,'01',1),
 ('F_AZ',1, 81,'ID_FACEBOOK','COL_ID_FACEBOOK','T','28','0','0','',5000,2600,4200,600,'01',1),
 ('F_AZ',1, 90,'LBL_ID_LINKEDIN','LinkedIn','L','00','0','0','',5700,200,2200,600,'01',1),
 ('F_AZ',1, 91,'ID_LINKEDIN','COL_ID_LINKEDIN','T','29','0','0','',5700,2600,4200,600,'01',1),
 ('F_AZ',1,100,'LBL_DATA_INSERIMENTO','Inserito il','L','00','0','0','',6400,200,2200,600,'01',1),
 ('F_AZ',1,101,'DATA_INSERIMENTO','COL_DATA_INSERIMENTO','T','00','0','0','',6400,2600,2500,600,'08',2),
 ('F_AZ',1,110,'CLIENTE','Cliente','X','00','0','0','',7100,2600,3000,600,'01',1),
 ('F_AZ',1,120,'NOTE_AZIENDE','Note','B','00','0','0','NOTE_AZIENDE',7800,2600,3000,600,'01',1),
 -- the model spinner must follow its brand spinner (FormEngine narrows SpinnerList id+1)
 ('F_AZ',1,130,'LBL_MARCA_FUORI_ATTUAL','Marca attuale','L','00','0','0','',8500,200,2200,600,'01',1),
 ('F_AZ',1,131,'MARCA_FUORI_ATTUAL','COL_MARCA_FUORI_ATTUAL','C','00','0','0','',8500,2600,4200,600,'01',1),
 ('F_AZ',1,132,'MODELLO_FUORI_ATTUAL','COL_MODELLO_FUORI_ATTUAL','C','00','0','0','',9200,2600,4200,600,'01',1),
 ('F_AZ',1,133,'LBL_MODELLO_FUORI_ATTUAL','Modello attuale','L','00','0','0','',9200,200,2200,600,'01',1),
 ('F_AZ',1,140,'LBL_INTENZIONE','Intenzione','L','00','0','0','',9900,200,2200,600,'01',1),
 ('F_AZ',1,141,'INTENZIONE','COL_INTENZIONE','C','00','0','0','',9900,2600,4200,600,'01',1),
 -- PERSONE (secondary / contacts). ID_ANAG is deliberately NOT in the form: FormEngine
 -- writes the contact key into it on update
 ('F_PE',1, 10,'LBL_ID_PERS','Codice','L','00','0','0','',100,200,2200,600,'01',1),
 ('F_PE',1, 11,'ID_PERS','COL_ID_PERS','T','01','1','1','',100,2600,4200,600,'01',2),
 ('F_PE',1, 20,'LBL_NOME','Nome','L','00','0','0','',800,200,2200,600,'01',1),
 ('F_PE',1, 21,'NOME','COL_NOME','T','03','1','0','',800,2600,4200,600,'01',1),
 ('F_PE',1, 30,'LBL_COGNOME','Cognome','L','00','0','0','',1500,200,2200,600,'01',1),
 ('F_PE',1, 31,'COGNOME','COL_COGNOME','T','02','1','0','',1500,2600,4200,600,'01',1),
 ('F_PE',1, 40,'LBL_PROFESSIONE','Professione','L','00','0','0','',2200,200,2200,600,'01',1),
 ('F_PE',1, 41,'PROFESSIONE','COL_PROFESSIONE','C','00','0','0','',2200,2600,4200,600,'01',1),
 ('F_PE',1, 50,'LBL_E_MAIL','E-mail','L','00','0','0','',2900,200,2200,600,'01',1),
 ('F_PE',1, 51,'E_MAIL','COL_E_MAIL','T','15','1','0','',2900,2600,4200,600,'01',1),
 ('F_PE',1, 60,'LBL_TELEFONO','Telefono','L','00','0','0','',3600,200,2200,600,'01',1),
 ('F_PE',1, 61,'TELEFONO','COL_TELEFONO','T','00','1','0','',3600,2600,4200,600,'01',1),
 ('F_PE',1, 70,'LBL_INDIRIZZO','Indirizzo','L','00','0','0','',4300,200,2200,600,'01',1),
 ('F_PE',1, 71,'INDIRIZZO','COL_INDIRIZZO','T','10','0','0','',4300,2600,4200,600,'01',1),
 ('F_PE',1, 80,'LBL_LOCALITA','Località','L','00','0','0','',5000,200,2200,600,'01',1),
 ('F_PE',1, 81,'LOCALITA','COL_LOCALITA','T','09','1','0','',5000,2600,4200,600,'01',1),
 ('F_PE',1, 90,'LBL_ID_FACEBOOK','Facebook','L','00','0','0','',5700,200,2200,600,'01',1),
 ('F_PE',1, 91,'ID_FACEBOOK','COL_ID_FACEBOOK','T','28','0','0','',5700,2600,4200,600,'01',1),
 ('F_PE',1,100,'LBL_ID_LINKEDIN','LinkedIn','L','00','0','0','',6400,200,2200,600,'01',1),
 ('F_PE',1,101,'ID_LINKEDIN','COL_ID_LINKEDIN','T','29','0','0','',6400,2600,4200,600,'01',1),
 -- OPPORTUNITY. Last T row must not be COL_TYPE 8 (OpportunityActivity:333)
 ('F_OP',1, 10,'LBL_ID_OPP','Codice','L','00','0','0','',100,200,2200,600,'01',1),
 ('F_OP',1, 11,'ID_OPP','COL_ID_OPP','T','01','1','1','',100,2600,3000,600,'01',2),
 ('F_OP',1, 20,'LBL_DESCRIZIONE','Descrizione','L','00','0','0','',800,200,2200,600,'01',1),
 ('F_OP',1, 21,'DESCRIZIONE','COL_DESCRIZIONE','T','02','1','0','',800,2600,4200,600,'01',1),
 ('F_OP',1, 30,'LBL_ID_ANAG','Azienda','L','00','0','0','',1500,200,2200,600,'01',1),
 ('F_OP',1, 31,'ID_ANAG','COL_ID_ANAG','T','00','1','0','',1500,2600,3000,600,'01',2),
 ('F_OP',1, 40,'LBL_STATO','Stato','L','00','0','0','',2200,200,2200,600,'01',1),
 ('F_OP',1, 41,'STATO','COL_STATO','T','25','1','0','',2200,2600,3000,600,'01',1),
 ('F_OP',1, 50,'LBL_PRODOTTO','Prodotto','L','00','0','0','',2900,200,2200,600,'01',1),
 ('F_OP',1, 51,'PRODOTTO','COL_PRODOTTO','T','11','1','0','',2900,2600,3000,600,'01',1),
 ('F_OP',1, 60,'LBL_IMPORTO','Importo','L','00','0','0','',3600,200,2200,600,'01',1),
 ('F_OP',1, 61,'IMPORTO','COL_IMPORTO','T','23','1','0','',3600,2600,2500,600,'04',1),
 ('F_OP',1, 70,'LBL_PERCENTUALE','Percentuale','L','00','0','0','',4300,200,2200,600,'01',1),
 ('F_OP',1, 71,'PERCENTUALE','COL_PERCENTUALE','T','24','1','0','',4300,2600,1500,600,'04',1),
 ('F_OP',1, 80,'LBL_DATA_INSERIMENTO','Inserita il','L','00','0','0','',5000,200,2200,600,'01',1),
 ('F_OP',1, 81,'DATA_INSERIMENTO','COL_DATA_INSERIMENTO','T','00','1','0','',5000,2600,2500,600,'08',2),
 ('F_OP',1, 90,'LBL_LOCALITA','Località','L','00','0','0','',5700,200,2200,600,'01',1),
 ('F_OP',1, 91,'LOCALITA','COL_LOCALITA','T','09','0','0','',5700,2600,4200,600,'01',1),
 ('F_OP',1,100,'LBL_OPERATORE','Operatore','L','00','0','0','',6400,200,2200,600,'01',1),
 ('F_OP',1,101,'OPERATORE','COL_OPERATORE','T','26','0','0','',6400,2600,3000,600,'01',2),
 -- CPA_APP (appointments). Fixed columns APP_DATE/APP_TIME/APP_MM_LEN/APP_TYPE/F_PRIVATE are
 -- handled by code and must NOT be T rows (the INSERT would list them twice). At least 2 T rows,
 -- and at least one T row named like a fixed column (APP_PROG/NOTE_APP), see AgendaActivity.
 ('F_AP',1, 10,'LBL_APP_PROG','Codice','L','00','0','0','',100,200,2200,600,'01',1),
 ('F_AP',1, 11,'APP_PROG','COL_APP_PROG','T','01','1','1','',100,2600,3000,600,'01',2),
 ('F_AP',1, 20,'LBL_DESCRIPTION','Descrizione','L','00','0','0','',800,200,2200,600,'01',1),
 ('F_AP',1, 21,'DESCRIPTION','COL_DESCRIPTION','T','02','1','0','',800,2600,4200,600,'01',1),
 ('F_AP',1, 30,'LBL_ID_ANAG','Azienda','L','00','0','0','',1500,200,2200,600,'01',1),
 ('F_AP',1, 31,'ID_ANAG','COL_ID_ANAG','T','00','1','0','',1500,2600,3000,600,'01',1),
 ('F_AP',1, 40,'LBL_LOCALITA','Località','L','00','0','0','',2200,200,2200,600,'01',1),
 ('F_AP',1, 41,'LOCALITA','COL_LOCALITA','T','09','1','0','',2200,2600,4200,600,'01',1),
 ('F_AP',1, 50,'LBL_NOTE_APP','Note','L','00','0','0','',2900,200,2200,600,'01',1),
 ('F_AP',1, 51,'NOTE_APP','COL_NOTE_APP','T','00','1','0','',2900,2600,4200,600,'01',1),
 -- NOTE_AZIENDE (Na1 table opened by the B row of AZIENDE). Labels go through
 -- getLanguageResource here. Needs as many L rows as T rows minus one (DettaglioNa1Activity
 -- save loops). L rows carry the labelled column in FRM_FIELD: EngineNa1Activity filter and
 -- removeFilter pass the T-L rows to getTabNa1List, that is into the SELECT list.
 ('F_NA',1, 11,'ID_NOTA','COL_ID_NOTA','T','01','1','1','',100,2600,3000,600,'01',2),
 ('F_NA',1, 20,'ID_ANAG','COL_ID_ANAG','L','00','0','0','',800,200,2200,600,'01',1),
 ('F_NA',1, 21,'ID_ANAG','COL_ID_ANAG','T','00','1','0','',800,2600,3000,600,'01',2),
 ('F_NA',1, 30,'NOTA','COL_NOTA','L','00','0','0','',1500,200,2200,600,'01',1),
 ('F_NA',1, 31,'NOTA','COL_NOTA','T','00','1','0','',1500,2600,4200,600,'01',1);

-- ===================================================================== lookups
-- same DDL as DatabaseSync.onCreate (the sync DB replaces this file after a sync)
CREATE TABLE TODO_PRIORITY(id int PRIMARY KEY, description text, color text);
-- insertion order 0,3,2,1 matters: TodoListActivity maps spinner position 1/2/3 -> id 3/2/1
INSERT INTO TODO_PRIORITY VALUES (0,'nulla','bianca'),(3,'bassa','verde'),(2,'media','gialla'),(1,'alta','rossa');

CREATE TABLE TODO_CATEGORIES(id int PRIMARY KEY, description text, editable text);
INSERT INTO TODO_CATEGORIES VALUES
 (0,'generico','SI'),(1,'telefono','SI'),(2,'email','SI'),(3,'appuntamento','SI'),
 (4,'fax','SI'),(5,'offerta','SI'),(6,'visita','SI');

CREATE TABLE TIME_COMBO(ID integer, TIME text);
INSERT INTO TIME_COMBO VALUES
 (0,'00.00'),(1,'00.30'),(2,'01.00'),(3,'01.30'),(4,'02.00'),(5,'02.30'),(6,'03.00'),(7,'03.30'),
 (8,'04.00'),(9,'04.30'),(10,'05.00'),(11,'05.30'),(12,'06.00'),(13,'06.30'),(14,'07.00'),(15,'07.30'),
 (16,'08.00'),(17,'08.30'),(18,'09.00'),(19,'09.30'),(20,'10.00'),(21,'10.30'),(22,'11.00'),(23,'11.30'),
 (24,'12.00'),(25,'12.30'),(26,'13.00'),(27,'13.30'),(28,'14.00'),(29,'14.30'),(30,'15.00'),(31,'15.30'),
 (32,'16.00'),(33,'16.30'),(34,'17.00'),(35,'17.30'),(36,'18.00'),(37,'18.30'),(38,'19.00'),(39,'19.30'),
 (40,'20.00'),(41,'20.30'),(42,'21.00'),(43,'21.30'),(44,'22.00'),(45,'22.30'),(46,'23.00'),(47,'23.30');

-- spinner position 0/1/2 = Email/Facebook/Linkedin (DettaglioMessaggioActivity:157)
CREATE TABLE MESSAGE_TYPE(ID integer, T_MESSAGE text);
INSERT INTO MESSAGE_TYPE VALUES (1,'Email'),(2,'Facebook'),(3,'Linkedin');

CREATE TABLE OPPORTUNITY_PRODOTTO (OPP_DESCRIZIONE text, OPP_ID INT, LEV_COLOR text);
INSERT INTO OPPORTUNITY_PRODOTTO VALUES ('Prodotti',1,'#99CC00'),('Servizi',2,'#F6BD0F'),('Altro',3,'#FF8E46');

-- new opportunities may only start in a state with OPP_LEVEL = 1
CREATE TABLE CP_OPP_STATE (OPP_STATE text PRIMARY KEY, OPP_LEVEL int, OPP_PREV_LEVEL int, OPP_NEXT_LEVEL int);
INSERT INTO CP_OPP_STATE VALUES
 ('Qualificazione',1,1,2),('Offerta',2,1,3),('Trattativa',3,2,4),
 ('Sospesa',4,2,5),('Vinta',5,4,6),('Persa',6,4,5);

-- LEV_VISIBLE_CHART must be 1 (not True) for getCpOppLevel(true), OPP_LEVEL below 50
CREATE TABLE CP_OPP_LEVEL (OPP_LEVEL int PRIMARY KEY, OPP_DESCR text, LEV_COLOR text, LEV_VISIBLE_CHART text);
INSERT INTO CP_OPP_LEVEL VALUES
 (1,'Qualificazione','#99CC00','1'),(2,'Offerta','#F6BD0F','1'),(3,'Trattativa','#333333','1'),
 (4,'Sospesa','#FF8E46','1'),(5,'Vinta','#008E8E','0'),(6,'Persa','#FF0800','0');

-- lookups for FRM_TYPE C fields named PROFESSIONE, MARCA_*, MODELLO_* and INTENZIONE (FormEngine).
-- CP_FLAG_MOBILE only because GraficiConfigActivity offers every non-system table as chart
-- source and getSeries filters on it. The spinner stores DESCRIPTION.
CREATE TABLE PROFESSIONI (ID integer PRIMARY KEY, DESCRIPTION text, CP_FLAG_MOBILE text);
INSERT INTO PROFESSIONI (ID, DESCRIPTION) VALUES
 (1,'Impiegato'),(2,'Ingegnere'),(3,'Commerciale'),(4,'Amministratore'),(5,'Tecnico'),(6,'Avvocato');
CREATE TABLE MARCHE (ID integer PRIMARY KEY, DESCRIPTION text, CP_FLAG_MOBILE text);
INSERT INTO MARCHE (ID, DESCRIPTION) VALUES (1,'Fiat'),(2,'Renault'),(3,'Volkswagen');
-- choosing a brand narrows the models to its MARCA
CREATE TABLE MODELLI (ID integer PRIMARY KEY, DESCRIPTION text, MARCA text, CP_FLAG_MOBILE text);
INSERT INTO MODELLI (ID, DESCRIPTION, MARCA) VALUES
 (1,'Panda','Fiat'),(2,'Tipo','Fiat'),(3,'Clio','Renault'),(4,'Captur','Renault'),(5,'Golf','Volkswagen'),(6,'Polo','Volkswagen');
CREATE TABLE INTENZIONI (ID integer PRIMARY KEY, DESCRIPTION text, CP_FLAG_MOBILE text);
INSERT INTO INTENZIONI (ID, DESCRIPTION) VALUES (1,'Acquisto entro 3 mesi'),(2,'Acquisto entro 12 mesi'),(3,'Nessuna');

-- ===================================================================== counters / sync
CREATE TABLE SYS_PROG_MOBILE (PROG_KEY text, PROG_VALUE int);
INSERT INTO SYS_PROG_MOBILE VALUES
 ('PROG_SEC',1),('PROG_PRI',1),('PROG_CPA_APP',1),('PROG_OPPORTUNITY',1),('PROG_NA1',1);

-- at least one row: SynchronizedActivity.buildForm does getSyncData().get(0)
CREATE TABLE SYNCHRO_MOBILE (PROG_SYNC INTEGER PRIMARY KEY, DATE_SYNC text,TIME_SYNC text,REC_UP int,REC_DOWN int,REC_UP_KO int,REC_DOWN_KO int);
INSERT INTO SYNCHRO_MOBILE VALUES (1,'20240102','09:00',0,12,0,0),(2,'20240105','18:30',3,2,0,0);

-- ===================================================================== charts
-- exactly these 10 columns in this order (GraficiConfigActivity:245 INSERT ... VALUES positional)
CREATE TABLE CPM_ANALYSIS (CODICE INTEGER NOT NULL,DESCRIZIONE TEXT,DATA_ORA TEXT,CATEGORIA TEXT,TABELLA TEXT,ASCISSA TEXT,ORDINATA TEXT,ABILITATO TEXT,AREA_DISPLAY TEXT,RAGGR_ALTRI TEXT);
-- one enabled row per area (Home, Grafici UL/UR/DL/DR), DATA_ORA dd/MM/yy HH:mm
INSERT INTO CPM_ANALYSIS VALUES
 (1,'Aziende per provincia','02/01/24 09:00','Grafico a torta','Aziende','Provincia','','sì','Home','n'),
 (2,'Opportunità per stato','02/01/24 09:00','Pipeline','Opportunity','Stato','','sì','Grafici UL','n'),
 (3,'Opportunità per prodotto','02/01/24 09:00','Barre orizzontali','Opportunity','Prodotto','','sì','Grafici UR','n'),
 (4,'Aziende per località','02/01/24 09:00','Barre verticali','Aziende','Localita','','sì','Grafici DL','n'),
 (5,'Contatti per professione','02/01/24 09:00','Grafico a torta','Persone','Professione','','sì','Grafici DR','s');

-- ===================================================================== data tables
-- Locally created rows get the key '-'||n (SYS_PROG_MOBILE). Records are re-read with
-- "<key> LIKE '%id%'", so no seed key may be part of another seed key.
CREATE TABLE AZIENDE (
  ID_ANAG text PRIMARY KEY, RAG_SOC_1 text, INDIRIZZO text, LOCALITA text, PROVINCIA text,
  TELEFONO text, E_MAIL text, ID_FACEBOOK text, ID_LINKEDIN text, CLIENTE text,
  DATA_INSERIMENTO text, CP_FLAG_MOBILE text,
  MARCA_FUORI_ATTUAL text DEFAULT '', MODELLO_FUORI_ATTUAL text DEFAULT '', INTENZIONE text DEFAULT '');
INSERT INTO AZIENDE (ID_ANAG,RAG_SOC_1,INDIRIZZO,LOCALITA,PROVINCIA,TELEFONO,E_MAIL,ID_FACEBOOK,ID_LINKEDIN,CLIENTE,DATA_INSERIMENTO,CP_FLAG_MOBILE) VALUES
 ('AZ001','Rossi Srl','Via Roma 1','Milano','MI','02 1234567','info@rossi.example','rossisrl','rossi-srl','1','2023-11-20 00:00:00',NULL),
 ('AZ002','Bianchi Spa','Corso Italia 10','Torino','TO','011 7654321','info@bianchi.example','','bianchi-spa','1','2023-12-05 00:00:00',NULL),
 ('AZ003','Verdi Impianti Snc','Via Garibaldi 25','Bologna','BO','051 2233445','ufficio@verdi.example','verdiimpianti','','0','2024-01-15 00:00:00',NULL),
 ('AZ004','Ferrari Logistica Srl','Viale Europa 8','Verona','VR','045 8899001','info@ferrari.example','','ferrari-logistica','1','2024-02-02 00:00:00',NULL),
 ('AZ005','Esposito Alimentari Srl','Via Toledo 120','Napoli','NA','081 5566778','ordini@esposito.example','espositoalimentari','','0','2024-03-11 00:00:00',NULL),
 ('AZ006','Romano Consulting Sas','Piazza Duomo 3','Firenze','FI','055 3344556','studio@romano.example','','romano-consulting','0','2024-04-08 00:00:00',NULL);

CREATE TABLE PERSONE (
  ID_PERS text PRIMARY KEY, NOME text, COGNOME text, ID_ANAG text, PROFESSIONE text,
  E_MAIL text, TELEFONO text, INDIRIZZO text, LOCALITA text, ID_FACEBOOK text,
  ID_LINKEDIN text, CP_FLAG_MOBILE text);
INSERT INTO PERSONE VALUES
 ('PE001','Mario','Rossi','AZ001','Commerciale','mario@rossi.example','333 1111111','Via Roma 1','Milano','mario.rossi','mario-rossi',NULL),
 ('PE002','Anna','Verdi','AZ002','Ingegnere','anna@bianchi.example','333 2222222','Corso Italia 10','Torino','','anna-verdi',NULL),
 ('PE003','Luca','Colombo','AZ003','Tecnico','luca@verdi.example','347 3333333','Via Garibaldi 25','Bologna','luca.colombo','',NULL),
 ('PE004','Giulia','Ricci','AZ004','Amministratore','giulia@ferrari.example','348 4444444','Viale Europa 8','Verona','','giulia-ricci',NULL),
 ('PE005','Paolo','Marino','AZ005','Impiegato','paolo@esposito.example','349 5555555','Via Toledo 120','Napoli','paolo.marino','',NULL),
 ('PE006','Sara','Greco','AZ006','Avvocato','sara@romano.example','340 6666666','Piazza Duomo 3','Firenze','','sara-greco',NULL);

-- STATO = CP_OPP_STATE.OPP_STATE, PRODOTTO = OPPORTUNITY_PRODOTTO.OPP_DESCRIZIONE,
-- PERCENTUALE an integer up to 100, LOCALITA read by the town chart
CREATE TABLE OPPORTUNITY (
  ID_OPP text PRIMARY KEY, DESCRIZIONE text, ID_ANAG text, STATO text, PRODOTTO text,
  IMPORTO NUMERIC, PERCENTUALE INTEGER, DATA_INSERIMENTO text, LOCALITA text, OPERATORE text,
  CP_FLAG_MOBILE text);
INSERT INTO OPPORTUNITY VALUES
 ('OP001','Fornitura software','AZ001','Offerta','Prodotti',10000,40,'2024-01-10 00:00:00','Milano','Demo',NULL),
 ('OP002','Consulenza annuale','AZ002','Qualificazione','Servizi',5000,20,'2024-01-12 00:00:00','Torino','Demo',NULL),
 ('OP003','Manutenzione impianti','AZ003','Trattativa','Servizi',8000,60,'2024-02-20 00:00:00','Bologna','Demo',NULL),
 ('OP004','Nuovi terminali di magazzino','AZ004','Vinta','Prodotti',15000,100,'2024-03-05 00:00:00','Verona','Demo',NULL),
 ('OP005','Gestione ordini online','AZ005','Sospesa','Altro',3000,30,'2024-03-18 00:00:00','Napoli','Demo',NULL),
 ('OP006','Formazione del personale','AZ006','Persa','Servizi',2500,0,'2024-04-10 00:00:00','Firenze','Demo',NULL),
 ('OP007','Licenze aggiuntive','AZ001','Qualificazione','Prodotti',4000,10,'2024-04-22 00:00:00','Milano','Demo',NULL);

-- Na1 child table of AZIENDE (opened by the B row NOTE_AZIENDE of the company form)
CREATE TABLE NOTE_AZIENDE (ID_NOTA text PRIMARY KEY, ID_ANAG text, NOTA text, CP_FLAG_MOBILE text);
INSERT INTO NOTE_AZIENDE VALUES
 ('NT001','AZ001','Cliente storico, pagamenti regolari',NULL),
 ('NT002','AZ001','Chiede uno sconto sui rinnovi',NULL),
 ('NT003','AZ003','Referente tecnico: Luca Colombo',NULL),
 ('NT004','AZ004','Consegne solo al mattino',NULL);

-- APP_DATE 'yyyy-MM-dd 00:00:00', APP_TIME and APP_MM_LEN 'HH:mm:00' (APP_MM_LEN = end time).
-- Dated in the week of the build (Monday to Friday plus today), at different hours so that
-- no two share an agenda cell.
CREATE TABLE CPA_APP (
  APP_PROG text PRIMARY KEY, APP_DATE text, APP_TIME text, APP_MM_LEN text, APP_TYPE text,
  F_PRIVATE text, DESCRIPTION text, NOTE_APP text, ID_ANAG text, LOCALITA text,
  CP_FLAG_MOBILE text);
INSERT INTO CPA_APP VALUES
 ('AP001',date('now','localtime','weekday 0','-6 days')||' 00:00:00','09:00:00','10:00:00','0','R','Rossi Srl','Presentazione prodotti','AZ001','Milano',NULL),
 ('AP002',date('now','localtime','weekday 0','-5 days')||' 00:00:00','14:00:00','15:30:00','0','R','Bianchi Spa','Analisi requisiti','AZ002','Torino',NULL),
 ('AP003',date('now','localtime','weekday 0','-4 days')||' 00:00:00','11:00:00','12:00:00','0','R','Verdi Impianti Snc','Sopralluogo','AZ003','Bologna',NULL),
 ('AP004',date('now','localtime','weekday 0','-3 days')||' 00:00:00','16:00:00','17:00:00','0','R','Ferrari Logistica Srl','Firma contratto','AZ004','Verona',NULL),
 ('AP005',date('now','localtime','weekday 0','-2 days')||' 00:00:00','10:00:00','11:00:00','0','R','Esposito Alimentari Srl','Verifica ordini','AZ005','Napoli',NULL),
 ('AP006',date('now','localtime')||' 00:00:00','17:00:00','18:00:00','0','R','Romano Consulting Sas','Riunione di aggiornamento','AZ006','Firenze',NULL);

-- DUEDATE and DURATION = start and end 'yyyy-MM-dd HH:mm:00'. ID_ANAG is empty when the
-- to-do is not linked to a company (never NULL). PRIORITY_ID 0-3, CATEGORY_ID 0-6.
-- The first three are past due, the last two lie in the future.
CREATE TABLE TODO_LIST (
  ID integer PRIMARY KEY, DESCRIPTION text, DUEDATE text, DURATION text, PRIORITY_ID integer,
  CATEGORY_ID integer, REMINDER text, STATUS_ID integer, USER_CREATED text, ID_ANAG text,
  CP_FLAG_MOBILE text);
INSERT INTO TODO_LIST VALUES
 (1,'Chiamare Rossi per il rinnovo',strftime('%Y-%m-%d 09:00:00','now','localtime','-1 day'),strftime('%Y-%m-%d 09:30:00','now','localtime','-1 day'),1,1,NULL,1,'DEMO','AZ001',NULL),
 (2,'Inviare il listino a Bianchi',strftime('%Y-%m-%d 11:00:00','now','localtime','-3 days'),strftime('%Y-%m-%d 11:30:00','now','localtime','-3 days'),2,2,NULL,1,'DEMO','AZ002',NULL),
 (3,'Preparare l''offerta per Verdi',strftime('%Y-%m-%d 14:00:00','now','localtime','-7 days'),strftime('%Y-%m-%d 16:00:00','now','localtime','-7 days'),1,5,NULL,1,'DEMO','AZ003',NULL),
 (4,'Visita al magazzino Ferrari',strftime('%Y-%m-%d 10:00:00','now','localtime','+2 days'),strftime('%Y-%m-%d 12:00:00','now','localtime','+2 days'),3,6,NULL,1,'DEMO','AZ004',NULL),
 (5,'Aggiornare il catalogo',strftime('%Y-%m-%d 15:00:00','now','localtime','+10 days'),strftime('%Y-%m-%d 16:00:00','now','localtime','+10 days'),0,0,NULL,1,'DEMO','',NULL);

-- messages. SO_ID_ANAG = key of the AZIENDE or PERSONE record. Not uploaded by the sync,
-- CP_FLAG_MOBILE only for the chart configurator (see PROFESSIONI).
CREATE TABLE REQUEST_OUTBOX (SO_ID integer PRIMARY KEY, SO_TO text, SO_SUBJECT text, SO_TEXT text, SO_TYPE text, SO_DATE text, SO_TIME text, SO_ID_ANAG text, CP_FLAG_MOBILE text);
INSERT INTO REQUEST_OUTBOX (SO_ID,SO_TO,SO_SUBJECT,SO_TEXT,SO_TYPE,SO_DATE,SO_TIME,SO_ID_ANAG) VALUES
 (1,'info@rossi.example','Informazioni','Buongiorno, vi invio le informazioni richieste.','Email','20240102','11:26','AZ001'),
 (2,'mario.rossi','Aggiornamento','Ciao Mario, ci sentiamo domani.','Facebook','20240103','16:26','PE001'),
 (3,'ferrari-logistica','Contratto','Il contratto firmato è in allegato.','Linkedin','20240306','09:15','AZ004');

-- SQLiteOpenHelper version DatabaseHelper opens the file with (SCHEMA_VERSION = 2). After
-- copying the asset, DatabaseHelper.copyDatabase stamps its own value (VERSION) over it.
PRAGMA user_version = 2;
