/*
 * Discovers the ASM instance and the databases set up under one home path and turns what it finds
 * into a flat set of deconfiguration properties. checkConfig sets up trace logging and copies the
 * "silent" option into the static SILENT field, then calls discoverAllConfig. That method detects
 * ASM and databases from local SID enumeration and cluster configuration. It lets an interactive
 * user confirm or override each value, and it merges user parameters through resolveStringParam
 * and resolveArrayParamList. Per-database results go into three parallel lists (common, creation,
 * upgrade) that share one index. convertToProperties flattens them into keys suffixed with the
 * database name. Database queries run through SQLEngine sessions from getSqlEngine, are started if
 * down, and are closed with done() afterwards.
 */
package oracle.sysman.assistants.util.deconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.trace.Trace;
import oracle.ops.util.FatalException;
import oracle.sysman.assistants.dbma.backend.Database;
import oracle.sysman.assistants.dbma.backend.DatabaseSQLList;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * FILE_SEPARATOR, used unqualified in several path builders below, is inherited from the
 * implemented constants interface because this class declares no such field.
 */
public class CheckConfig implements DBConstantsInterface {
	/**
	 * Set by checkConfig before discovery starts. When true, every prompt is skipped, values must
	 * come from the parameter file, and missing required keys raise FatalException. Because the
	 * field is static, the setting persists across calls in the same JVM, so checkConfig must run
	 * before discoverAllConfig.
	 */
	private static boolean SILENT = false;
	/**
	 * Every user-facing message and MessageFormat pattern in this class is looked up by key in
	 * this bundle.
	 */
	public static ResourceBundle msgBundle = ResourceBundle
			.getBundle("oracle.sysman.assistants.util.deconfig.DeconfigMessage");

	/**
	 * Checks if ASM is installed in the given Oracle Home directory.
	 */
	public static boolean isASMOnHome(String oh) {
		OsUtils osUtils = OsUtilsBase.getOsUtils();

		// On Unix the local SID list is checked first. The first SID that starts with "+" and
		// whose home equals oh returns true at once, so the cluster registry is never consulted.
		if (OsUtilsBase.isUnix()) {
			String[] sids = osUtils.enumerateASMSIDs();
			for (int i = 0; i < sids.length; i++) {
				String oracleHome = osUtils.getOracleHome(sids[i]);
				if (oracleHome != null) {
					if (oracleHome.equals(oh)) {
						if (sids[i].startsWith("+"))
							return true;
					}
				}
			}
		}

		// If no local match is found, the cluster ASM registry is consulted. Only the instance on
		// the node this process runs on is considered.
		try {
			String[] asmNodes = ASM.getNodes(new Version());
			if ((asmNodes != null) && (asmNodes.length > 0)) {
				String localNode = null;
				String localSid = null;
				String asmHome = null;

				try {
					localNode = ClusterUtils.getInstance().getLocalNode();
				} catch (ClusterException e) {
					// If the local node cannot be determined, localNode stays null and the method
					// ends with false after the loop.
					e.printStackTrace();
				}

				Version ver = new Version();
				for (int i = 0; i < asmNodes.length; i++) {
					try {
						// The first instance of each node is read, but only the local node's
						// instance is kept. A configuration error on one node is skipped, so one
						// unreadable node does not stop the scan.
						String[] insts = ASM.getInstances(asmNodes[i], ver);
						if ((insts != null) && (insts.length > 0)
								&& (localNode != null)
								&& localNode.equals(asmNodes[i])) {
							localSid = insts[0];
						}
					} catch (ASMConfigurationException e) {
					}
				}

				if ((localNode == null) || (localSid == null))
					return false;

				// A failed home lookup leaves asmHome null, and the equality test that follows
				// then returns false.
				try {
					asmHome = ASM.getOracleHome(localNode, localSid, ver);
				} catch (Exception e) {
				}

				// oh must be non-null here. A null asmHome makes equals return false, so ASM
				// counts as present only when the registry home exactly matches oh.
				if (!oh.equals(asmHome)) {
					return false;
				}
				return true;
			}
		}

		catch (ASMConfigurationException e) {
		}
		return false;
	}

	/**
	 * Find databases configured on this oracle home directory.
	 * 
	 * @return Returns an ArrayList of database names
	 */
	public static ArrayList discoverDbsOnSystem(String oh) {
		// Local SIDs are collected first, then cluster databases. A cluster name already present
		// from the local scan is not added again, so a database seen both ways appears once.
		ArrayList ret = new ArrayList();

		OsUtils osUtils = OsUtilsBase.getOsUtils();
		if (OsUtilsBase.isUnix()) {
			String[] sids = osUtils.enumerateSIDs();
			for (int i = 0; i < sids.length; i++) {
				String oracleHome = osUtils.getOracleHome(sids[i]);
				if (oracleHome != null) {
					if (oracleHome.equals(oh)) {
						// Names starting with "+" are treated as ASM instances, the same test
						// isASMOnHome uses, so they are excluded from the database list.
						if (!sids[i].startsWith("+"))
							ret.add(sids[i]);
					}
				}
			}
		}

		String[] clustDbs = null;
		ClusterUtils cUtils = ClusterUtils.getInstance();

		try {
			clustDbs = cUtils.getDatabases();
			if (clustDbs != null) {
				for (int i = 0; i < clustDbs.length; i++) {
					// getClusterDatabaseUtils tries three configuration formats in turn and
					// returns null when none loads; such databases are skipped.
					ClusterDatabaseUtils cdbUtls = getClusterDatabaseUtils(clustDbs[i]);
					if (cdbUtls != null) {
						String dboh = null;

						// If the database's home cannot be read, dboh stays null and the database
						// is left out rather than ending the scan.
						try {
							dboh = cdbUtls.getOracleHome();
						} catch (ConfigurationException e) {
						}
						if (dboh != null) {
							if (dboh.equals(oh)) {
								if (!ret.contains(clustDbs[i]))
									ret.add(clustDbs[i]);
							}
						}
					}
				}
			}
		} catch (ClusterException e) {
		}

		return ret;
	}

	/**
	 * Builds the shared description of one database: its home and base, the node and instance
	 * lists from cluster configuration, the local host and SID, and the mode. The mode depends on
	 * whether an earlier upgrade log directory exists.
	 */
	public static CommonDBInfo discoverCommonDBInfo(String oh, String dbn) {
		CommonDBInfo inf = new CommonDBInfo();
		inf.setDbName(dbn);

		OsUtils osUtils = OsUtilsBase.getOsUtils();
		inf.setOracleHome(oh);
		inf.setOracleBase(osUtils.getOracleBase(oh));

		// When no base can be derived for the home, the home itself is used as base. The admin and
		// backup paths built later are then rooted at oh.
		if (StringUtil.isEmpty(inf.getOracleBase())) {
			inf.setOracleBase(oh);
		}

		ArrayList hostNames = new ArrayList();
		ArrayList instNames = new ArrayList();
		ClusterDatabaseUtils cdbUtils = getClusterDatabaseUtils(dbn);

		if (cdbUtils != null) {
			String[] nodes = null;
			String[] insts = null;

			try {
				nodes = cdbUtils.getNodes();
				insts = cdbUtils.getInstances();
			} catch (ConfigurationException e) {
			}

			// Nodes and instances are paired by index, so this relies on insts holding at least as
			// many entries as nodes.
			if ((nodes != null) && (insts != null)) {
				for (int i = 0; i < nodes.length; i++) {
					hostNames.add(nodes[i]);
					instNames.add(insts[i]);
				}
			}

			// The local host and SID come from the cluster configuration. If either lookup fails,
			// the first node and first instance are used instead, provided any exist.
			try {
				inf.setLocalHost(cdbUtils.getLocalNodeName());
				inf.setLocalSid(cdbUtils.getInstance(cdbUtils
						.getLocalNodeName()));
			} catch (ConfigurationException e) {
				if ((nodes != null) && (insts != null) && (nodes.length > 0)) {
					inf.setLocalHost(nodes[0]);
					inf.setLocalSid(insts[0]);
				}
			}
		}

		// Host names are cut to their short form before storing, matching how node lists are
		// handled everywhere else in this class.
		inf.setHostNames(trimHostNames(hostNames));
		inf.setInstNames(instNames);

		// Example: oh "/u01/db" and dbn "orcl" give "/u01/db/cfgtoollogs/dbua/orcl".
		String logDir = (new StringBuilder(String.valueOf(oh)))
				.append(FILE_SEPARATOR).append("cfgtoollogs")
				.append(FILE_SEPARATOR).append("dbua").append(FILE_SEPARATOR)
				.append(dbn).toString();
		// An existing log directory sets mode "n", which discoverAllConfig routes to the upgrade
		// path. Otherwise mode "y" routes to the creation path.
		if (new File(logDir).isDirectory()) {
			inf.setMode("n");
		} else {
			inf.setMode("y");
		}

		return inf;
	}

	/**
	 * Collects what the upgrade path needs: the previous home and version from cluster
	 * configuration, the restore script location, and the sysaux datafile location derived from
	 * the SYSTEM datafile.
	 */
	public static UpgradeDBInfo discoverUpgradeDBInfo(CommonDBInfo dbComInf) {
		UpgradeDBInfo inf = new UpgradeDBInfo();
		// The returned wrapper holds the format that loaded ("10.2", "10.1", "9.2", or "" when
		// none did), and a null ClusterDatabaseUtils when nothing loaded.
		DeconfigClusterDatabaseUtils dcfgUtil = getDeconfigClusterDatabaseUtils(
				null, dbComInf.getDbName());
		ClusterDatabaseUtils dbUtil = dcfgUtil.getClusterDatabaseUtils();

		// The previous home and version are recorded only when the configuration was read in a
		// format other than "10.2".
		if ((dbUtil != null) && (!"10.2".equals(dcfgUtil.getVer()))) {
			try {
				inf.oldOracleHome = dbUtil.getOracleHome();
			} catch (ConfigurationException e) {
			}

			inf.oldDbVersion = dcfgUtil.getVer();
		}

		// Example: base "/u01/app" and database "orcl" give
		// "/u01/app/admin/orcl/backup/orcl_restore." followed by "bat" on Windows or "sh"
		// elsewhere.
		String restoreScript = (new StringBuilder(
				String.valueOf(dbComInf.getOracleBase())))
				.append(FILE_SEPARATOR)
				.append("admin")
				.append(FILE_SEPARATOR)
				.append(dbComInf.getDbName())
				.append(FILE_SEPARATOR)
				.append("backup")
				.append(FILE_SEPARATOR)
				.append(dbComInf.getDbName())
				.append("_restore.")
				.toString();

		if (OsUtilsBase.isWindows()) {
			restoreScript = new StringBuilder(
					String.valueOf(restoreScript))
					.append("bat").toString();
		} else
			restoreScript = new StringBuilder(
					String.valueOf(restoreScript))
					.append("sh").toString();

		// When the script is missing, the literal "None" is stored. confirmUpgradeDBInfo accepts
		// that value without a file check.
		if (new File(restoreScript).exists())
			inf.backupLoc = restoreScript;
		else {
			inf.backupLoc = "None";
		}

		// getSqlEngine returns null when the sqlplus binary is missing or the connection fails, in
		// which case the sysaux lookup is skipped entirely.
		SQLEngine sqlEngine = getSqlEngine(dbComInf.getOracleHome() , dbComInf.getLocalSid());
		String[] systemDatafileLocn = null;
		if (sqlEngine != null) {
			try {
				sqlEngine.connect("", "", "SYSDBA");
				// The SYSTEM datafile query runs only when startUpDBifDown reports the instance up
				// or started. Any exception leaves systemDatafileLocn null.
				if ( startUpDBifDown(sqlEngine) )
				systemDatafileLocn = sqlEngine.executeQuery(DatabaseSQLList.sGetSystemDatafile);
			} catch (Exception e) {
			} finally {
				// The session is closed in finally, so it is released even when connect or the
				// query throws.
				try {
					sqlEngine.done();
				} catch (IOException e) {
				}
			}

			// The first row is taken as the SYSTEM datafile path. For example
			// "/data/orcl/system01.dbf" gives the candidate "/data/orcl/sysaux01.dbf", which is
			// kept only if that file exists.
			if ((systemDatafileLocn != null) && 
					(systemDatafileLocn.length > 0) && 
					(systemDatafileLocn[0] != null) && 
					(!systemDatafileLocn[0].equals(""))) {
				File fileName = new File(systemDatafileLocn[0]);
				inf.sysauxDbfLoc = (new StringBuilder(
						String.valueOf(fileName.getParent()))).append(
						FILE_SEPARATOR).append("sysaux01.dbf").toString();
	
				if (!new File(inf.sysauxDbfLoc).exists()) {
					inf.sysauxDbfLoc = null;
				}
			}
		}

		return inf;
	}

	/**
	 * Go over the ASM, Databases running with that Oracle Home directory and
	 * construct the properties file contents based on the discoveries and let
	 * the user confirm them.
	 * 
	 * @param params
	 *            The parameters, updated with the discovered values
	 * @param oh
	 * @return The summary lines of the check
	 * @throws IOException
	 * @throws FatalException
	 */
	public static ArrayList discoverAllConfig(Properties params, String oh)
			throws IOException, FatalException {
		// checkSummary collects the human-readable lines returned to the caller. The three
		// per-database lists grow together so that index i always refers to the same database.
		ArrayList checkSummary = new ArrayList();
		ArrayList dbCommInfoList = new ArrayList();
		ArrayList dbCreateList = new ArrayList();
		ArrayList dbUpgradeList = new ArrayList();

		CommonDBInfo commonAsmInf = null;

		CreationASMInfo asmInf = null;

		UpgradeASMInfo uAsmInf = null;
		// The PROP_FILE_USED system property takes precedence over the same key in params. The
		// name is needed only to report silent-mode errors and to require that a parameter file
		// was given.
		String propFileName = System.getProperty("PROP_FILE_USED");

		if (SILENT) {
			if (propFileName == null) {
				propFileName = params.getProperty("PROP_FILE_USED");
			}
			Trace.out((new StringBuilder("Param Name PROP_FILE_USED : Param file name "))
					.append(propFileName).toString());
			if (StringUtil.isEmpty(propFileName)) {
				throw new FatalException(
						msgBundle.getString("MSG_SILENT_NO_PROPERTIES"));
			}
		}

		boolean isASM = isASMOnHome(oh);
		ArrayList dbsUsingASM = null;
		ArrayList dbs = discoverDbsOnSystem(oh);

		// Interactively, the user edits the discovered list. In silent mode DB_UNIQUE_NAME_LIST
		// replaces it. If that key is empty but databases were discovered, the run fails: for
		// example, discovered ["orcl"] with no list raises MSG_SILENT_DBNAME_DELTA.
		if (!SILENT) {
			dbs = confirmDBs(oh, params, dbs);
		} else {
			if (!StringUtil
					.isEmpty(params.getProperty("DB_UNIQUE_NAME_LIST"))) {
				dbs = StringUtil.convertToList(params
						.getProperty("DB_UNIQUE_NAME_LIST"));
				Trace.out("User specified database names. Parameter file should contain all the necessary values");
			} else if ((dbs != null) && (dbs.size() > 0)) {
				String message = MessageFormat.format(
						msgBundle.getString("MSG_SILENT_DBNAME_DELTA"),
						new Object[] { propFileName });
				Trace.out(message);
				throw new FatalException(message);
			}
		}

		String asmNodes = null;
		String userAsmNodes = params.getProperty("ASM_NODE_LIST");
		// ASM details are discovered even when isASM is false. The result supplies the default
		// node list and is reused if the user later turns ASM on.
		commonAsmInf = discoverCommonASMInfo(oh, params);
		String asmNodesDef = null;

		// A node list given in the parameters is preferred as the default. Otherwise the
		// discovered ASM host names are joined into one string.
		if (StringUtil.isEmpty(userAsmNodes))
			asmNodesDef = StringUtil.listToString(commonAsmInf.getHostNames());
		else {
			asmNodesDef = userAsmNodes;
		}

		Trace.out(new StringBuilder("Is ASM detected in this home ")
				.append(isASM).toString());
		// The prompt's default reflects the detection result. The answer replaces isASM, and only
		// a yes leads to the node list prompt.
		if (!SILENT) {
			String strMsg = MessageFormat.format(
					msgBundle.getString("MSG_ASM_YES_NO"),
					new Object[] { "y|n" });

			String ret = CLIUtils.askFromUser(strMsg,
					isASM ? "y" : "n");
			isASM = "y".equalsIgnoreCase(ret);
			if (isASM) {
				emptyLine();
				System.out.println(msgBundle.getString("MSG_ASM_PROMPT"));
				asmNodes = CLIUtils.askFromUser(
						msgBundle.getString("MSG_ASM_HOSTS"), asmNodesDef,
						true, null);
			}
		} else {
			// In silent mode an explicit ASM_NODE_LIST also requires ASM_CREATION_MODE. Without a
			// node list, the discovered default is used with no such check.
			if (!StringUtil.isEmpty(userAsmNodes)) {
				asmNodes = userAsmNodes;

				String asmMode = params.getProperty("ASM_CREATION_MODE");

				if (StringUtil.isEmpty(asmMode))
					throw new FatalException(
							MessageFormat
									.format(msgBundle
											.getString("MSG_SILENT_ASM_MODE_NOT_SPECIFIED"),
											new Object[] { propFileName }));
			}
			else {
				asmNodes = asmNodesDef;
			}
		}

		// The final ASM decision depends only on the node list. An empty list or "." turns ASM off
		// even after a yes answer; for example, answering "y" and then "." gives isASM false.
		isASM = (!StringUtil.isEmpty(asmNodes)) && (!".".equals(asmNodes));
		commonAsmInf.setHostNames(trimHostNames(StringUtil
				.convertToList(asmNodes)));
		Trace.out(new StringBuilder("ASM after confirmation ").append(isASM)
				.toString());

		if (isASM) {
			Trace
					.out((new StringBuilder("ASM Nodes "))
							.append(
									StringUtil.listToString(commonAsmInf
											.getHostNames())).toString());
			// Discovery runs in this order: upgrade details, creation details, then the databases
			// still registered as ASM clients.
			uAsmInf = discoverUpgradeASMInfo(oh, commonAsmInf);
			asmInf = discoverCreationASMInfo(oh, commonAsmInf);
			dbsUsingASM = getDBsUsingASM(commonAsmInf);

			// Databases from other homes still using this ASM stop the whole run with a
			// FatalException that lists their names.
			if ((dbsUsingASM != null) && (dbsUsingASM.size() > 0)) {
				String message = MessageFormat.format(
						msgBundle.getString("MSG_DBS_USING_ASM"),
						new Object[] { StringUtil.listToString(dbsUsingASM) });
				Trace.out(message);
				throw new FatalException(message);
			}
		} else {
			// Clearing the key keeps a node list supplied in the parameters from reaching the
			// output when ASM was rejected.
			params.setProperty("ASM_NODE_LIST", "");
		}

		params.setProperty("ASM_IN_HOME", isASM ? "y" : "n");

		if (isASM) {
			// Parameter values are merged into the discovered details before the user sees them.
			// The confirmed mode then decides whether the upgrade or the creation questions are
			// asked.
			resolveASMDetails(params, commonAsmInf, asmInf, uAsmInf);
			if (!SILENT) {
				commonAsmInf = confirmCommonASMDetails(params, commonAsmInf);
				if ((commonAsmInf != null) && (commonAsmInf.isUpgradeMode()))
					uAsmInf = confirmUpgradeASMDetails(params, commonAsmInf,
							uAsmInf);
				else {
					asmInf = confirmCreationASMDetails(params, commonAsmInf,
							asmInf);
				}
			}

			// Runs for both modes. In the upgrade path asmInf may still be the discovered object,
			// or null, which setAsmDumpDestination tolerates.
			setAsmDumpDestination(params, commonAsmInf, asmInf);
		}

		if ((dbs != null) && (dbs.size() > 0)) {
			resolveDBs(oh, params, dbs);
			for (int i = 0; i < dbs.size(); i++) {
				String dbn = (String) dbs.get(i);
				// In silent mode each selected database needs its own CREATION_MODE.<name> key,
				// because nothing is asked.
				if (SILENT) {
					String dbMode = params.getProperty((new StringBuilder(
							"CREATION_MODE.")).append(dbn).toString());
					if (StringUtil.isEmpty(dbMode)) {
						throw new FatalException(MessageFormat.format(
								msgBundle
										.getString("MSG_SILENT_DB_MODE_NOT_SPECIFIED"),
								new Object[] { propFileName }));
					}
				}

				CommonDBInfo dInf = discoverCommonDBInfo(oh, dbn);
				// The instance is started here, if needed, so that the discovery queries that
				// follow can run. This session is closed right away and each discovery opens its
				// own.
				SQLEngine sqlEngine = getSqlEngine(dInf.getOracleHome(),
						dInf.getLocalSid());
				startUpDBifDown(sqlEngine);
				if (sqlEngine != null)
					sqlEngine.done();

				// First pass: discover and resolve according to the detected mode. A null goes
				// into the other list so that both lists keep the same index as dbCommInfoList.
				if (dInf.isUpgradeMode()) {
					UpgradeDBInfo uInfo = discoverUpgradeDBInfo(dInf);
					resolveDBDetails(params, dInf, null, uInfo);
					dbUpgradeList.add(uInfo);
					dbCreateList.add(null);
				} else {
					CreationDBInfo cInfo = discoverCreationDBInfo(dInf);
					resolveDBDetails(params, dInf, cInfo, null);

					dbCreateList.add(cInfo);
					dbUpgradeList.add(null);
				}
				dbCommInfoList.add(dInf);
			}
		} else {
			params.setProperty("DB_UNIQUE_NAME_LIST", "");
		}

		// Second pass: each database is announced and, interactively, confirmed. Confirmation can
		// flip the mode, so the info for the new mode may still be missing and is discovered here.
		if ((dbCommInfoList != null) && (dbCommInfoList.size() > 0)) {
			for (int i = 0; i < dbCommInfoList.size(); i++) {
				CommonDBInfo dInf = (CommonDBInfo) dbCommInfoList.get(i);
				String dbn = dInf.getDbName();
				emptyLine();
				System.out.println(MessageFormat.format(
						msgBundle.getString("MSG_DB_PROMPT"),
						new Object[] { dbn }));
				emptyLine();
				if (!SILENT) {
					confirmCommonDBInfo(dInf);
				}

				CreationDBInfo cInfo = null;
				UpgradeDBInfo uInfo = null;

				// Mode "n" takes the upgrade branch. A null entry means the database was first
				// classed as creation, so upgrade details are discovered now.
				if (dInf.getMode().equals("n")) {
					uInfo = (UpgradeDBInfo) dbUpgradeList.get(i);
					if (uInfo == null) {
						uInfo = discoverUpgradeDBInfo(dInf);
					}
					resolveDBDetails(params, dInf, null, uInfo);
					if (!SILENT) {
						confirmUpgradeDBInfo(dInf, uInfo);
					}
					dbUpgradeList.set(i, uInfo);
				} else {
					cInfo = (CreationDBInfo) dbCreateList.get(i);
					// Only freshly discovered creation info is resolved here. Entries from the
					// first pass were already merged with the parameters.
					if (cInfo == null) {
						cInfo = discoverCreationDBInfo(dInf);
						resolveDBDetails(params, dInf, cInfo, null);
					}
					if (!SILENT) {
						confirmCreationDBInfo(dInf, cInfo, commonAsmInf, isASM);
					} else if (isASM) {
						cInfo.asmHome = oh;
						if (commonAsmInf != null) {
							cInfo.asmLocalSid = commonAsmInf.getLocalSid();
						}
					}
					dbCreateList.set(i, cInfo);
				}
			}
		}

		// putAll overwrites any keys already in params, so discovered and confirmed values replace
		// what the caller passed in.
		Properties p = convertToProperties(dbCommInfoList, dbCreateList,
				dbUpgradeList, isASM, commonAsmInf, asmInf, uAsmInf);
		params.putAll(p);

		if (isASM) {
			if ((commonAsmInf != null) && (commonAsmInf.isUpgradeMode()))
				checkSummary.add(MessageFormat.format(
						msgBundle.getString("MSG_ASM_UPGRADE"),
						new Object[] { uAsmInf.oldOracleHome }));
			else {
				checkSummary.add(msgBundle.getString("MSG_ASM_CREATE"));
			}
		}
		// For created databases, one line lists all names, followed by two detail lines per
		// database: its name and its storage type.
		if ((dbCreateList != null) && (dbCreateList.size() > 0)) {
			ArrayList dbList = new ArrayList();
			for (int i = 0; i < dbCreateList.size(); i++) {
				CommonDBInfo cinf = (CommonDBInfo) dbCommInfoList.get(i);
				CreationDBInfo crinf = (CreationDBInfo) dbCreateList.get(i);
				if ((cinf != null & crinf != null) && (!cinf.isUpgradeMode())) {
					dbList.add(cinf.getDbName());
				}
			}
			if (dbList.size() > 0) {
				checkSummary.add(MessageFormat.format(
						msgBundle.getString("MSG_DB_CREATE"),
						new Object[] { StringUtil.listToString(dbList) }));
			}
			for (int i = 0; i < dbCreateList.size(); i++) {
				CommonDBInfo cinf = (CommonDBInfo) dbCommInfoList.get(i);
				CreationDBInfo crinf = (CreationDBInfo) dbCreateList.get(i);
				if ((cinf != null & crinf != null) && (!cinf.isUpgradeMode())) {
					checkSummary.add(MessageFormat.format(
							msgBundle.getString("MSG_DB_CREATE_DETAILS1"),
							new Object[] { cinf.getDbName() }));
					checkSummary.add(MessageFormat.format(
							msgBundle.getString("MSG_DB_CREATE_DETAILS2"),
							new Object[] { crinf.storageType }));
				}
			}
		}
		// Upgraded databases get the same layout: one name list, then three detail lines each for
		// name, previous home and previous version.
		if ((dbUpgradeList != null) && (dbUpgradeList.size() > 0)) {
			ArrayList dbList = new ArrayList();
			for (int i = 0; i < dbUpgradeList.size(); i++) {
				CommonDBInfo cinf = (CommonDBInfo) dbCommInfoList.get(i);
				UpgradeDBInfo uinf = (UpgradeDBInfo) dbUpgradeList.get(i);
				if ((cinf != null) && (uinf != null)
						&& (cinf.isUpgradeMode())) {
					dbList.add(cinf.getDbName());
				}
			}
			if (dbList.size() > 0) {
				checkSummary.add(MessageFormat.format(
						msgBundle.getString("MSG_DB_UPGRADE"),
						new Object[] { StringUtil.listToString(dbList) }));
			}
			for (int i = 0; i < dbUpgradeList.size(); i++) {
				CommonDBInfo cinf = (CommonDBInfo) dbCommInfoList.get(i);
				UpgradeDBInfo uinf = (UpgradeDBInfo) dbUpgradeList.get(i);
				if ((cinf != null) && (uinf != null)
						&& (cinf.isUpgradeMode())) {
					checkSummary.add(MessageFormat.format(
							msgBundle.getString("MSG_DB_UPGRADE_DETAILS1"),
							new Object[] { cinf.getDbName() }));
					checkSummary.add(MessageFormat.format(
							msgBundle.getString("MSG_DB_UPGRADE_DETAILS2"),
							new Object[] { uinf.oldOracleHome }));
					checkSummary.add(MessageFormat.format(
							msgBundle.getString("MSG_DB_UPGRADE_DETAILS3"),
							new Object[] { uinf.oldDbVersion }));
				}
			}
		}

		return checkSummary;
	}

	/**
	 * Adds "<base>/admin/<name>" for ASM to the ASM config directories, naming it "+ASM" when no
	 * name is set. For example base "/u01/app" gives "/u01/app/admin/+ASM". A non-empty
	 * ASM_CONFIG_DIRS parameter replaces the whole list instead.
	 */
	public static void setAsmDumpDestination(Properties params,
			CommonDBInfo commonAsmInf, CreationASMInfo asmInf) {
		if (asmInf == null)
			asmInf = new CreationASMInfo();

		ArrayList list = null;

		if (asmInf.getConfigDirs() != null)
			list = asmInf.getConfigDirs();
		else {
			list = new ArrayList();
		}
		if (StringUtil.isEmpty(commonAsmInf.getDbName())) {
			commonAsmInf.setDbName("+ASM");
		}

		// commonAsmInf must be non-null because its base and name are read without a check.
		list.add(new StringBuilder(String.valueOf(commonAsmInf
				.getOracleBase())).append(OsUtils.FILE_SEPARATOR).append(
				"admin").append(OsUtils.FILE_SEPARATOR).append(
				commonAsmInf.getDbName()).toString());

		String asmConfigDir = params.getProperty("ASM_CONFIG_DIRS");

		if (!StringUtil.isEmpty(asmConfigDir))
			asmInf.setConfigDirs(StringUtil.convertToList(asmConfigDir));
		else
			asmInf.setConfigDirs(list);
	}

	/**
	 * Returns the ASM client databases whose home differs from the ASM home. The client names come
	 * from v$asm_client and are matched against local SIDs and cluster databases. The result is
	 * null when the query yields nothing, and an empty list when every client shares the ASM home.
	 */
	public static ArrayList getDBsUsingASM(CommonDBInfo commonAsmInf) {
		SQLEngine sqlEngine = getSqlEngine(commonAsmInf.getOracleHome(),
				commonAsmInf.getLocalSid());
		String[] dbs = null;
		if (sqlEngine != null) {
			try {
				sqlEngine.connect("", "", "SYSDBA");
				// The client query runs only if the ASM instance is up or could be started.
				if ( startUpDBifDown(sqlEngine) )
					dbs = sqlEngine
						.executeQuery("select distinct db_name from v$asm_client");
			} catch (Exception e) {
			} finally {
				try {
					sqlEngine.done();
				} catch (IOException e) {
				}
			}
		}

		if ((dbs == null) || (dbs.length == 0))
			return null;
		ArrayList dbList = new ArrayList();
		StringUtil.addStringArrayToList(dbList, dbs);
		ArrayList sidList = new ArrayList();
		OsUtils osUtils = OsUtilsBase.getOsUtils();

		if (OsUtilsBase.isUnix()) {
			String[] sids = osUtils.enumerateSIDs();
			for (int i = 0; i < sids.length; i++) {
				String oracleHome = osUtils.getOracleHome(sids[i]);
				if (oracleHome != null) {
					// Example: client "orcl" appears as a local SID with home "/u01/db" while ASM
					// lives in "/u01/grid", so "orcl" is added.
					if (!oracleHome.equals(commonAsmInf.getOracleHome())) {
						if (dbList.contains(sids[i])) {
							if (!sidList.contains(sids[i]))
								sidList.add(sids[i]);
						}
					}
				}
			}
		}
		String[] clustDbs = null;
		ClusterUtils cUtils = ClusterUtils.getInstance();

		try {
			clustDbs = cUtils.getDatabases();
			if (clustDbs != null)
				for (int i = 0; i < clustDbs.length; i++) {
					ClusterDatabaseUtils cdbUtls = getClusterDatabaseUtils(clustDbs[i]);
					if (cdbUtls != null) {
						String dboh = null;
						try {
							dboh = cdbUtls.getOracleHome();
						} catch (ConfigurationException e) {
						}

						// Cluster databases are matched the same way. sidList's contains check
						// stops a name found by both scans from being listed twice.
						if ((dboh != null) && (!dboh.equals(commonAsmInf.getOracleHome()))) {
							if (dbList.contains(clustDbs[i])) {
								if (!sidList.contains(clustDbs[i]))
									sidList.add(clustDbs[i]);
							}
						}
					}
				}
		} catch (ClusterException e) {
		}
		return sidList;
	}

	/**
	 * Writes the upgrade keys for one database, each suffixed with ".<dbName>". It also fills
	 * uInf's dump paths as a side effect.
	 */
	private static void addPropsForUpgradeDB(Properties p, CommonDBInfo cInf,
			UpgradeDBInfo uInf) {
		String dbName = cInf.getDbName();

		p.setProperty((new StringBuilder("CREATION_MODE.")).append(dbName)
				.toString(), cInf.getMode());
		p.setProperty((new StringBuilder("ORACLE_BASE.")).append(dbName)
				.toString(), cInf.getOracleBase());
		// Properties rejects null values, which is why optional values are written only when
		// present.
		if (cInf.getLocalSid() != null)
			p.setProperty((new StringBuilder("LOCAL_SID.")).append(dbName)
					.toString(), cInf.getLocalSid());

		p.setProperty((new StringBuilder("NODE_LIST.")).append(dbName)
				.toString(), StringUtil.listToString(cInf.getHostNames()));

		p
				.setProperty((new StringBuilder("SID_LIST.")).append(dbName)
						.toString(), StringUtil.listToString(cInf
						.getInstNames()));
		if (uInf.oldOracleHome != null)
			p.setProperty((new StringBuilder("DBUA.OLD_OH.")).append(dbName)
					.toString(), uInf.oldOracleHome);
		if (uInf.oldDbVersion != null)
			p.setProperty(
					(new StringBuilder("DBUA.OLD_DB_VERSION.")).append(dbName)
							.toString(), uInf.oldDbVersion);
		p.setProperty(
				(new StringBuilder("DBUA.BACKUP_LOC.")).append(dbName)
						.toString(), uInf.backupLoc);
		// The separators here are literal "/", not the platform separator. For example base
		// "/u01/app" and "orcl" give "/u01/app/admin/orcl/dpdump".
		uInf.dpdumpLoc = (new StringBuilder(String.valueOf(cInf
				.getOracleBase()))).append("/admin/").append(dbName).append(
				"/dpdump").toString();
		p.setProperty((new StringBuilder("DBUA.DPDUMP_LOC.")).append(dbName)
				.toString(), uInf.dpdumpLoc);
		uInf.hdumpLoc = (new StringBuilder(String.valueOf(cInf
				.getOracleBase()))).append("/admin/").append(dbName).append(
				"/hdump").toString();
		p.setProperty((new StringBuilder("DBUA.HDUMP_LOC.")).append(dbName)
				.toString(), uInf.hdumpLoc);

		// The sysaux location is written only for version 9 upgrades that have a known path.
		if (uInf.isVersion9() && (uInf.sysauxDbfLoc != null))
			p.setProperty((new StringBuilder("DBUA.SYSAUX_DATAFILE_LOC."))
					.append(dbName).toString(), uInf.sysauxDbfLoc);
	}

	/**
	 * Writes the ASM upgrade keys. The creation mode is fixed at "n", and each optional value is
	 * written only when present.
	 */
	private static void addPropsForUpgradeASM(Properties p, CommonDBInfo cInf,
			UpgradeASMInfo uInf) {
		p.setProperty("ASM_CREATION_MODE", "n");

		p.setProperty("ASM_NODE_LIST", StringUtil.listToString(cInf
				.getHostNames()));

		p.setProperty("ASM_SID_LIST", StringUtil.listToString(cInf
				.getInstNames()));

		if (cInf.getLocalSid() != null) {
			p.setProperty("ASM_LOCAL_SID", cInf.getLocalSid());
		}
		if (uInf.oldOracleHome != null) {
			p.setProperty("DBUA.ASM_OLD_OH", uInf.oldOracleHome);
		}

		if (uInf.spfile != null) {
			p.setProperty("ASM_SPFILE_LOC", uInf.spfile);
		}
		if (uInf.localListeners != null) {
			p
					.setProperty("DBUA.OLD_LOCAL_LISTENER_LIST",
							StringUtil.listToString(uInf.localListeners));
		}
		if (uInf.remoteListener != null)
			p.setProperty("DBUA.OLD_REMOTE_LISTENER", uInf.remoteListener);
	}

	/**
	 * Flattens the parallel lists into one Properties object. For each database it picks the
	 * upgrade or creation entry at the same index, and it builds DB_UNIQUE_NAME_LIST as a
	 * comma-joined string such as "orcl,test".
	 */
	public static Properties convertToProperties(ArrayList dbCommInfoList,
			ArrayList dbCreateInfoList, ArrayList dbUpgradeInfoList,
			boolean isASM, CommonDBInfo commonAsmInfo, CreationASMInfo asmInfo,
			UpgradeASMInfo uAsmInfo) {
		Properties p = new Properties();
		String dbNames = null;

		if (dbCommInfoList != null) {
			for (int i = 0; i < dbCommInfoList.size(); i++) {
				CommonDBInfo di = (CommonDBInfo) dbCommInfoList.get(i);
				if (di.isUpgradeMode()) {
					UpgradeDBInfo ui = (UpgradeDBInfo) dbUpgradeInfoList.get(i);
					addPropsForUpgradeDB(p, di, ui);
				} else {
					CreationDBInfo ci = (CreationDBInfo) dbCreateInfoList.get(i);
					addPropsForCreatedDB(p, di, ci);
				}
				if (dbNames == null)
					dbNames = di.getDbName();
				else {
					dbNames = new StringBuilder(dbNames).append(",").append(
							di.getDbName()).toString();
				}
			}
		}

		// ASM keys are written after all databases. The ASM_HOME and ASM_LOCAL_SID values set by
		// addPropsForCreatedDB are therefore overwritten here when ASM is being created.
		// commonAsmInfo must be non-null whenever isASM is true.
		if (isASM) {
			if (commonAsmInfo.isUpgradeMode())
				addPropsForUpgradeASM(p, commonAsmInfo, uAsmInfo);
			else
				addPropsForCreatedASM(p, commonAsmInfo, asmInfo);
			p.setProperty("ASM_IN_HOME", "y");
		} else {
			p.setProperty("ASM_IN_HOME", "n");
		}
		if (dbNames != null)
			p.setProperty("DB_UNIQUE_NAME_LIST", dbNames);
		else {
			p.setProperty("DB_UNIQUE_NAME_LIST", "");
		}

		return p;
	}

	/**
	 * Treats a home as usable when "<home>/bin/sqlplus" (with ".exe" on Windows) exists as a
	 * non-empty regular file. getSqlEngine uses this as a gate before opening sessions.
	 */
	public static boolean isBinaryOK(String oracleHome) {
		// String.valueOf turns a null home into "null", so a null home yields the relative path
		// "null/bin/sqlplus", which is normally absent.
		String sqlPlus = new StringBuilder(String.valueOf(oracleHome))
				.append(OsUtilsBase.FILE_SEPARATOR).append("bin").append(
						OsUtilsBase.FILE_SEPARATOR).append("sqlplus")
				.toString();
		boolean ret = false;

		if (OsUtilsBase.isWindows()) {
			sqlPlus = new StringBuilder(String.valueOf(sqlPlus)).append(".exe")
					.toString();
		}

		File f = null;

		try {
			f = new File(sqlPlus);
			ret = (f.exists()) && (f.isFile()) && (f.length() > 0L);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Ignores op and always returns a single fixed line.
	 */
	public static ArrayList getDisplayWarnings(Properties op) {
		ArrayList warnings = new ArrayList();

		warnings.add("Empty Display Warnings Assistants");
		return warnings;
	}

	/**
	 * Entry point for the check. It sets up a trace log, reads the local and silent options,
	 * checks the sqlplus binary, and runs discoverAllConfig, which also writes the discovered
	 * values back into op.
	 */
	public static ArrayList checkConfig(Properties op) throws FatalException {
		ArrayList checkSummary = null;
		System.out.println(msgBundle.getString("MSG_DB_CHECK_START"));
		emptyLine();

		// The log goes into LOGDIR, or the JVM temp directory by default. If the temp file cannot
		// be created, the fixed path in traceFile is kept.
		String traceDir = op.getProperty("LOGDIR", System
				.getProperty("java.io.tmpdir"));
		String traceFile = "/tmp/assistantsdc_check.log";
		try {
			File fLog = File.createTempFile("assistantsdc_check", ".log",
					new File(traceDir));
			traceFile = fLog.getAbsolutePath();
		} catch (IOException e1) {
		}
		Trace.enableLogging(traceFile);
		Trace.traceEnabled(true);
		Trace.enableDebugTracing();
		System.out.println(MessageFormat.format(msgBundle
				.getString("MSG_LOG_LOCATION"), new Object[] { traceFile }));
		emptyLine();

		try {
			String oh = op.getProperty("ORACLE_HOME");
			String dcHome = System.getProperty("DC_HOME");
			Trace.out((new StringBuilder("DC home value ")).append(dcHome)
					.toString());
			String installLibLoc = System
					.getProperty("oracle.installer.library_loc");
			if (installLibLoc != null) {
				Trace
						.out((new StringBuilder(
								"Property value oracle.installer.library_loc "))
								.append(installLibLoc).toString());
			}

			// The "local" option only prints a notice here; it does not change what is discovered.
			String local = op.getProperty("local");
			if ("true".equalsIgnoreCase(local)) {
				System.out.println(msgBundle
						.getString("MSG_CHECK_LOCAL_OPTION"));
			}
			// SILENT must be set before discoverAllConfig runs, because that method and its
			// helpers read the static field.
			SILENT = "true".equalsIgnoreCase(op.getProperty("silent"));
			if (SILENT) {
				Trace.out(msgBundle.getString("MSG_CHECK_SILENT_OPTION"));
			}

			// Without ORACLE_HOME nothing is discovered and the method returns null.
			if (oh != null) {
				boolean binOK = isBinaryOK(oh);
				// The flag is stored as "true" or "false". In silent mode a bad binary is only
				// traced, and discovery still runs, with SQL lookups returning nothing.
				op.put("ORACLE_BINARY_OK", Boolean.toString(binOK));
				if ((!binOK) && (SILENT))
					Trace.out(msgBundle.getString("MSG_BINARY_NOT_OK_SILENT"));
				checkSummary = discoverAllConfig(op, oh);
			}
		} catch (IOException err) {
			throw new FatalException(err.getMessage());
		}

		System.out.println(msgBundle.getString("MSG_DB_CHECK_END"));
		if ((checkSummary != null) && (checkSummary.size() > 0)) {
			for (int i = 0; i < checkSummary.size(); i++) {
				Trace.out((String) checkSummary.get(i));
			}

		}

		Trace.traceEnabled(false);

		return checkSummary;
	}

	/**
	 * Command-line driver. It runs the check for one home, prints every resulting property, then
	 * runs CleanConfig.cleanConfig only when the answer is exactly "y". The finishing message
	 * prints either way.
	 */
	public static void main(String[] argv) throws Exception {
		if (argv.length != 1) {
			System.out.println("Usage: program <OH>\n");
			return;
		}

		Properties p = new Properties();
		p.setProperty("ORACLE_HOME", argv[0]);

		checkConfig(p);

		Enumeration ks = p.propertyNames();
		while (ks.hasMoreElements()) {
			String k = (String) ks.nextElement();
			System.out.println(new StringBuilder(String.valueOf(k)).append("=")
					.append(p.getProperty(k)).toString());
		}

		String answer = CLIUtils.askFromUser(
				"Clean up databases? (y/n)", "n");
		if ("y".equals(answer)) {
			CleanConfig.cleanConfig(p);
		}

		System.out.println("The clean-up has finished.");
	}

	/**
	 * Returns null when no configuration format could be loaded for dbname.
	 */
	public static ClusterDatabaseUtils getClusterDatabaseUtils(String dbname) {
		return getDeconfigClusterDatabaseUtils(null, dbname)
				.getClusterDatabaseUtils();
	}

	/**
	 * Loads the cluster configuration of the database, trying the 10.2, 10.1
	 * and 9.2 formats in turn.
	 */
	public static DeconfigClusterDatabaseUtils getDeconfigClusterDatabaseUtils(
			ClusterUtils cUtils, String dbname) {
		// A null cluster handle is replaced by the shared instance, so callers may pass null as
		// the single-argument wrapper does.
		if (cUtils == null) {
			cUtils = ClusterUtils.getInstance();
		}

		Trace.out((new StringBuilder("Reading config information of database:"))
				.append(dbname).toString());

		String ver = "";
		// Each attempt uses a new ClusterDatabaseUtils, so nothing from a failed load carries over
		// into the next format.
		ClusterDatabaseUtils cdbUtils = new ClusterDatabaseUtils(dbname,
				cUtils);
		// The default Version is tried first, and success is labelled "10.2". The fallbacks use
		// the 10.1 and 9.2 versions in that order.
		cdbUtils.setVersion(new Version());

		try {
			Trace.out((new StringBuilder("Loading configuration of database:"))
					.append(dbname).toString());
			cdbUtils.load();
			Trace.out("Database has 10.2 configuration");
			ver = "10.2";
		} catch (ConfigurationException e102) {
			try {
				Trace
						.out((new StringBuilder(
								dbname)).append(
								" doesn't have 10.2 configuration, tring to see if is has 10.1 configuration").toString());

				Trace
						.out("Setting version object to read 10.1 database confguration");
				cdbUtils = new ClusterDatabaseUtils(dbname, cUtils);
				cdbUtils.setVersion(Version.get101Version());
				cdbUtils.load();
				Trace.out("Database has 10.1 configuration");
				ver = "10.1";
			} catch (ConfigurationException e) {
				Trace
						.out((new StringBuilder(
								dbname)).append(
								" doesn't have 10g configuration, tring to see if is has 92 configuration").toString());

				Trace
						.out("Setting version object to read 9.2 database confguration");
				cdbUtils = new ClusterDatabaseUtils(dbname, cUtils);
				cdbUtils.setVersion(Version.get92Version());
				try {
					Trace
							.out((new StringBuilder(
									"Trying to load 9.2 configuration of database:"))
									.append(dbname).toString());
					cdbUtils.load();
					Trace.out("Database has 9.2 configuration");
					ver = "9.2";
				} catch (ConfigurationException e2) {
					Trace
							.out((new StringBuilder(
									"Error retrieving database configuration for: "))
									.append(dbname).toString());
					Trace.out(e2.getMessage());
					// When all three formats fail, the wrapper holds null utilities and the
					// version "" is returned.
					cdbUtils = null;
				}
			}
		}

		return new DeconfigClusterDatabaseUtils(cdbUtils, ver);
	}

	/**
	 * Returns a session already connected as SYSDBA. It returns null when the binary check fails,
	 * creation throws IOException or yields null, or the connection fails. Callers own the session
	 * and must call done().
	 */
	public static SQLEngine getSqlEngine(String oracleHome, String sid) {
		SQLEngine engine = null;

		if (!isBinaryOK(oracleHome)) {
			return null;
		}
		try {
			engine = (SQLEngine) Database.getStepSQLInterface(oracleHome, sid);
		} catch (IOException e) {
			return null;
		}

		if (engine == null) {
			return null;
		}
		try {
			engine.connect("", "", "SYSDBA");
		} catch (SQLFatalErrorException e1) {
			engine = null;
		} catch (InterruptedException e2) {
			engine = null;
		}

		return engine;
	}

	/**
	 * Same gating as getSqlEngine, but the session is returned unconnected.
	 */
	public static SQLEngine getSqlEngineObject(String oracleHome, String sid) {
		SQLEngine engine = null;

		if (!isBinaryOK(oracleHome))
			return null;
		try
		{
			engine = (SQLEngine) Database.getStepSQLInterface(oracleHome, sid);
		} catch (IOException e) {
			return null;
		}

		return engine;
	}

	/**
	 * Returns true when the instance is already up or startup succeeds, and false only when
	 * startup throws. A null engine makes both calls fail inside their catches, so the result is
	 * false.
	 */
	public static boolean startUpDBifDown(SQLEngine sqlEngine) {
		if (!isDBStarted(sqlEngine)) {	
			try {
				sqlEngine.startup();
			} catch (Exception e) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Any non-empty result counts as running; for example a single row "1" gives true. An
	 * exception, including a null engine, gives false.
	 */
	public static boolean isDBStarted(SQLEngine engine) {
		boolean ret = false;
		try {
			String[] statusQuery = engine.executeQuery("select count(*) from v$instance;");
			if (statusQuery.length > 0)
				ret = true;
			else
				ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * @return the ASM home and the local ASM sid
	 */
	public static String[] discoverASMHome() {
		// Returns a two-element array of ASM home and local ASM SID, either of which may be null.
		String localSid = null;
		String asmHome = null;
		OsUtils osUtils = OsUtilsBase.getOsUtils();
		// The first local SID starting with "+" decides the result, and the loop stops there.
		String[] sids = osUtils.enumerateASMSIDs();
		for (int i = 0; i < sids.length; i++) {
			Trace.out((new StringBuilder("ASM SID : ")).append(sids[i])
					.toString());
			if (sids[i].startsWith("+")) {
				asmHome = osUtils.getOracleHome(sids[i]);
				localSid = sids[i];
				break;
			}
		}

		// When the local scan found both values, the cluster registry is not consulted.
		if (!StringUtil.isEmpty(asmHome) && !StringUtil.isEmpty(localSid)) {
			return (new String[] { asmHome, localSid });
		}

		String[] asmNodes = null;

		try {
			asmNodes = ASM.getNodes(new Version());
			// From the cluster registry, the first instance of each node is collected. The local
			// SID comes from the node matching this host, but the home is read from the first node
			// that has an instance.
			ArrayList hostNames = new ArrayList();
			ArrayList instNames = new ArrayList();
			if (asmNodes.length > 0) {
				String localNode = null;

				try {
					localNode = ClusterUtils.getInstance().getLocalNode();
				} catch (ClusterException e) {
				}
				Version ver = new Version();
				for (int i = 0; i < asmNodes.length; i++) {
					try {
						String[] insts = ASM.getInstances(asmNodes[i], ver);
						if (insts.length > 0) {
							hostNames.add(asmNodes[i]);
							instNames.add(insts[0]);
							if ((localNode != null)
									&& (localNode.equals(asmNodes[i])))
								localSid = insts[0];
						}
					} catch (ASMConfigurationException e) {
					}
				}
				String instance;
				String node;

				if (hostNames.size() > 0) {
					instance = (String) instNames.get(0);
					node = (String) hostNames.get(0);
					try {
						asmHome = ASM.getOracleHome(node, instance, ver);
					} catch (Exception e) {
					}

					if (StringUtil.isEmpty(asmHome)) {
					}
				}
			}
		} catch (ASMConfigurationException e) {
		}

		return (new String[] { asmHome, localSid });
	}

	/**
	 * Go over the ASM and discover ASM details
	 * 
	 * @param oh
	 * @param params
	 */
	public static CommonDBInfo discoverCommonASMInfo(String oh, Properties params) {
		// The description starts with the name "+ASM" and home oh. Cluster lookups below may
		// replace the host list, mode and local SID.
		CommonDBInfo asmInf = new CommonDBInfo();
		asmInf.setDbName("+ASM");
		asmInf.setIsASM(true);
		asmInf.setOracleHome(oh);

		OsUtils osUtils = OsUtilsBase.getOsUtils();
		asmInf.setOracleBase(osUtils.getOracleBase(oh));

		String logDir = (new StringBuilder(String.valueOf(oh)))
				.append(FILE_SEPARATOR).append("cfgtoollogs")
				.append(FILE_SEPARATOR).append("dbua").append(FILE_SEPARATOR)
				.append("+ASM").toString();
		// Mode precedence: an explicit ASM_CREATION_MODE wins. Otherwise an existing
		// "<oh>/cfgtoollogs/dbua/+ASM" directory gives "n", and anything else gives "y".
		String asmUpg = params.getProperty("ASM_CREATION_MODE");
		if (asmUpg != null)
			asmInf.setMode(asmUpg);
		else if (new File(logDir).isDirectory())
			asmInf.setMode("n");
		else {
			asmInf.setMode("y");
		}

		// An empty base falls back to the home path, matching discoverCommonDBInfo.
		if (StringUtil.isEmpty(asmInf.getOracleBase())) {
			asmInf.setOracleBase(oh);
		}
		try {
			String[] asmNodes = ASM.getNodes(new Version());
			ArrayList hostNames = new ArrayList();
			ArrayList instNames = new ArrayList();
			if (asmNodes.length > 0) {
				String localNode = null;

				try {
					localNode = ClusterUtils.getInstance().getLocalNode();
				} catch (ClusterException e) {
				}
				Version ver = new Version();
				// Each node contributes its first instance. The local node's instance also becomes
				// the local SID.
				for (int i = 0; i < asmNodes.length; i++) {
					try {
						String[] insts = ASM.getInstances(asmNodes[i], ver);
						if (insts.length > 0) {
							hostNames.add(asmNodes[i]);
							instNames.add(insts[0]);
							if ((localNode != null)
									&& (localNode.equals(asmNodes[i]))) {
								asmInf.setLocalSid(insts[0]);
							}
						}
					} catch (ASMConfigurationException e) {
					}
				}
				String instance;
				String node;
				String asmHome;
				String oratbOH = null;

				// The ASM home is read from the first node's instance. If it is not oh, the
				// returned host list is empty, which leaves discoverAllConfig with no default ASM
				// nodes.
				if (hostNames.size() > 0) {
					instance = (String) instNames.get(0);
					node = (String) hostNames.get(0);
					try {
						asmHome = ASM.getOracleHome(node, instance, ver);
						if (!oh.equals(asmHome)) {
							Trace
									.out((new StringBuilder("ASM not found in this home "))
											.append(oh).toString());
							Trace.out((new StringBuilder("ASM home "))
									.append(asmHome).toString());

							asmInf.setHostNames(new ArrayList());
							return asmInf;
						}
						asmInf.setOracleHome(asmHome);
					} catch (Exception e) {
					}
					if (!oh.equals(asmInf.getOracleHome())) {
						oratbOH = null;
						// Local SIDs are scanned for the first "+" entry. A different home for it
						// returns an empty host list, a matching home sets mode "n", and finding
						// none sets mode null, which confirmCommonASMDetails later turns into "y".
						String[] sids = osUtils.enumerateSIDs();
						for (int i = 0; i < sids.length; i++) {
							if (sids[i].startsWith("+")) {
								oratbOH = osUtils.getOracleHome(sids[i]);
								if (!oh.equals(oratbOH)) {
									Trace
											.out((new StringBuilder(
													"ASM not found in this home ")).append(oh).toString());
									Trace.out((new StringBuilder("ASM home "))
											.append(oratbOH).toString());
									asmInf.setHostNames(new ArrayList());
									return asmInf;
								}
								Trace
										.out((new StringBuilder(
												"ASM found in this home "))
												.append(oh).toString());
								break;
							}
						}

						if ((oratbOH != null) && (oratbOH.equals(oh)))
							asmInf.setMode("n");
						else
							asmInf.setMode(null);
					} else {
						// When the ASM home matches oh, the mode is reset to "y", replacing the
						// value chosen earlier from ASM_CREATION_MODE or the log directory.
						asmInf.setMode("y");
					}
				}
				// Instance names are stored only when the registry returned nodes. Host names are
				// stored, trimmed, even when the list is empty.
				asmInf.setInstNames(instNames);
			}

			asmInf.setHostNames(trimHostNames(hostNames));
		} catch (ASMConfigurationException e) {
		}

		return asmInf;
	}

	/**
	 * Lets the user confirm the ASM instance list, the local instance and the mode. An IOException
	 * from the prompts returns the details as confirmed so far.
	 */
	public static CommonDBInfo confirmCommonASMDetails(Properties params,
			CommonDBInfo commonAsmInf) {
		ArrayList valSet = new ArrayList();

		try {
			if (commonAsmInf == null) {
				commonAsmInf = new CommonDBInfo();
			}
			valSet.clear();
			valSet.add("y");
			valSet.add("n");

			// A null mode, which discovery can produce, defaults to creation before the prompts.
			if (commonAsmInf.getMode() == null) {
				commonAsmInf.setMode("y");
			}
			// The number of instance names requested equals the number of ASM hosts, or zero when
			// no hosts are known.
			int defSize = commonAsmInf.getHostNames() == null ? 0
					: commonAsmInf.getHostNames().size();
			commonAsmInf.setInstNames(CLIUtils.askFromUser(msgBundle
					.getString("MSG_ASM_INSTS"), commonAsmInf.getInstNames(),
					defSize));

			commonAsmInf.setLocalSid(CLIUtils.askFromUser(msgBundle
					.getString("MSG_ASM_LOCALINST"), commonAsmInf
					.getLocalSid(), false, commonAsmInf.getInstNames()));

			// The yes/no answer is inverted into the mode. Example: mode "n" shows default "y";
			// accepting it keeps mode "n", while answering "n" switches to "y".
			String strMsg = MessageFormat.format(msgBundle
					.getString("MSG_ASM_MODE"), new Object[] { "y|n" });
			String ret = CLIUtils
					.askFromUser(strMsg, "n"
							.equals(commonAsmInf.getMode()) ? "y" : "n", false,
							valSet);

			commonAsmInf.setMode("y".equalsIgnoreCase(ret) ? "n" : "y");

			emptyLine();
		} catch (IOException err) {
		}
		return commonAsmInf;
	}

	/**
	 * Confirms the ASM spfile and disk groups for the creation path. If disk groups remain, the
	 * user must agree before continuing.
	 */
	public static CreationASMInfo confirmCreationASMDetails(
			Properties params, CommonDBInfo commonAsmInf, CreationASMInfo asmInf) {
		ArrayList valSet = new ArrayList();

		try {
			if (asmInf == null) {
				asmInf = new CreationASMInfo();
			}
			asmInf.setSpfile(askAsmSPFileLocation(asmInf.getSpfile()));
			valSet.clear();
			valSet.add("y");
			valSet.add("n");

			String discoveredDG = StringUtil.listToString(asmInf.getDiskGroups());
			// Disk group names are normalized before they are shown and again after the answer, so
			// the stored list has one form however the user types it.
			discoveredDG = StringUtil.diskGroupNameManipulator(discoveredDG, true);
			String asmDiskGroups = CLIUtils.askFromUser(msgBundle.getString("MSG_ASM_DISKGROUPS"), discoveredDG, true, null);
			asmInf.setDiskGroups(StringUtil.convertToList(StringUtil.diskGroupNameManipulator(asmDiskGroups, true)));

			emptyLine();
			if ((asmInf.getDiskGroups() != null)
					&& (asmInf.getDiskGroups().size() > 0)) {
				String dropDG = CLIUtils
						.askFromUser(MessageFormat
								.format(msgBundle
										.getString("MSG_ASM_DISKGROUPS_WARN"),
										new Object[] { "y|n" }), "y",
								false, valSet);

				emptyLine();
				// Answering "n" prints the quit message and ends the whole JVM with status 1.
				if ("n".equalsIgnoreCase(dropDG)) {
					System.out.println(msgBundle.getString("MSG_QUIT"));
					System.exit(1);
				}
			}
		} catch (IOException err) {
		}

		return asmInf;
	}

	/**
	 * Returns six fixed file paths under "<oracleBase>/dbs/" named after the database. For example
	 * "/u01/app" and "orcl" include "/u01/app/dbs/initorcl.ora" and "/u01/app/dbs/orapworcl".
	 */
	public static ArrayList getStaticConfigDirAndFiles(String oracleBase,
			String dbName) {
		String cfgDir1 = (new StringBuilder(String.valueOf(oracleBase)))
				.append(OsUtils.FILE_SEPARATOR).append("dbs").append(
						OsUtils.FILE_SEPARATOR).toString();

		ArrayList cfgList = new ArrayList();

		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("dr1")
				.append(dbName).append(".dat").toString());
		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("dr2")
				.append(dbName).append(".dat").toString());
		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("orapw")
				.append(dbName).toString());
		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("hc_")
				.append(dbName).append(".dat").toString());
		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("ab_")
				.append(dbName).append(".dat").toString());
		cfgList.add((new StringBuilder(String.valueOf(cfgDir1))).append("init")
				.append(dbName).append(".ora").toString());

		return cfgList;
	}

	/**
	 * Confirms the previous ASM home, spfile and listeners for the upgrade path. An IOException
	 * stops the remaining prompts and returns what has been set so far.
	 */
	public static UpgradeASMInfo confirmUpgradeASMDetails(Properties params,
			CommonDBInfo commonAsmInf, UpgradeASMInfo uAsmInf) {
		try {
			if (uAsmInf == null) {
				uAsmInf = new UpgradeASMInfo();
			}
			boolean done = false;
			// The previous home is asked again until the answer names an existing directory.
			do {
				uAsmInf.oldOracleHome = CLIUtils.askFromUser(msgBundle
						.getString("MSG_ASM_OLDOH"), uAsmInf.oldOracleHome);
				File f = new File(uAsmInf.oldOracleHome);
				if (!f.isDirectory())
					System.out.println(MessageFormat.format(
							msgBundle.getString("MSG_DIR_NOTEXIST"),
							new Object[] { uAsmInf.oldOracleHome }));
				else
					done = true;
			}
			while (!done);

			// An spfile already known from discovery or parameters is kept without asking.
			uAsmInf.spfile = askAsmSPFileLocation(uAsmInf.spfile);

			uAsmInf.localListeners = StringUtil.convertToList(CLIUtils
					.askFromUser(msgBundle.getString("MSG_ASM_LOCALLSNR"),
							StringUtil.listToString(uAsmInf.localListeners),
							true, null));

			uAsmInf.remoteListener = CLIUtils.askFromUser(msgBundle
					.getString("MSG_ASM_REMOTELSNR"), uAsmInf.remoteListener,
					true, null);
		} catch (IOException err) {
		}

		return uAsmInf;
	}

	/**
	 * Asks for the ASM spfile until an existing file, an empty answer or "."
	 * (no spfile) is given.
	 */
	public static String askAsmSPFileLocation(String currentSpFile) {

		boolean done = false;
		String spfile = null;
		// A non-empty current value is returned without prompting, so the prompt always starts
		// from a null or empty default.
		if (!StringUtil.isEmpty(currentSpFile))
			return currentSpFile;
		do {
			try {
				spfile = CLIUtils.askFromUser(msgBundle
						.getString("MSG_ASM_SPFILE"), currentSpFile, true, null);
			} catch (IOException e) {
			}

			// done is set before the checks. An empty or null answer therefore leaves the loop at
			// once, and so does an IOException, which leaves spfile null.
			done = true;
			if ((spfile == null) || (spfile.trim().equals("")))
				continue;
			// "." means no spfile and returns an empty string. Any other answer must name an
			// existing regular file, or the question repeats.
			if (spfile.equalsIgnoreCase(".")) {

				spfile = "";
			} else {
				File f = new File(spfile);
				if (!f.isFile()) {
					done = false;
					System.out.println(MessageFormat.format(msgBundle
							.getString("MSG_FILE_NOTEXIST"),
							new Object[] { spfile }));
				}
			}
		}
		while (!done);

		return spfile;
	}

	/**
	 * Merges parameter values into one database's details, using keys of the form
	 * "<KEY>.<dbName>". Parameter values beat detected ones as resolveStringParam and
	 * resolveArrayParamList decide.
	 */
	public static void resolveDBDetails(Properties params,
			CommonDBInfo commonDBInf, CreationDBInfo cInf, UpgradeDBInfo uInf) {
		String dbName = commonDBInf.getDbName();
		commonDBInf.setHostNames(trimHostNames(resolveArrayParamList(
				(new StringBuilder("NODE_LIST.")).append(dbName).toString(),
				commonDBInf.getHostNames(), params.getProperty((new StringBuilder(
						"NODE_LIST.")).append(dbName).toString()), true)));

		commonDBInf.setInstNames(resolveArrayParamList(
				(new StringBuilder("SID_LIST.")).append(dbName).toString(),
				commonDBInf.getInstNames(), params.getProperty((new StringBuilder(
						"SID_LIST.")).append(dbName).toString()), true));

		commonDBInf.setLocalSid(resolveStringParam((new StringBuilder(
				"LOCAL_SID.")).append(dbName).toString(), commonDBInf
				.getLocalSid(), params.getProperty((new StringBuilder(
				"LOCAL_SID.")).append(dbName).toString())));

		// The mode is resolved before branching, so a CREATION_MODE.<name> parameter decides which
		// set of fields is merged below.
		commonDBInf.setMode(resolveStringParam((new StringBuilder(
				"CREATION_MODE.")).append(dbName).toString(), commonDBInf
				.getMode(), params.getProperty((new StringBuilder(
				"CREATION_MODE.")).append(dbName).toString())));

		if ("n".equalsIgnoreCase(commonDBInf.getMode())) {
			if (uInf == null) {
				uInf = new UpgradeDBInfo();
			}
			uInf.oldOracleHome = resolveStringParam((new StringBuilder(
					"DBUA.OLD_OH.")).append(dbName).toString(),
					uInf.oldOracleHome, params.getProperty((new StringBuilder(
							"DBUA.OLD_OH.")).append(dbName).toString()));

			uInf.oldDbVersion = resolveStringParam((new StringBuilder(
					"DBUA.OLD_DB_VERSION.")).append(dbName).toString(),
					uInf.oldDbVersion, params.getProperty((new StringBuilder(
							"DBUA.OLD_DB_VERSION.")).append(dbName).toString()));

			uInf.sysauxDbfLoc = resolveStringParam((new StringBuilder(
					"DBUA.SYSAUX_DATAFILE_LOC.")).append(dbName).toString(),
					uInf.sysauxDbfLoc, params.getProperty((new StringBuilder(
							"DBUA.SYSAUX_DATAFILE_LOC.")).append(dbName)
							.toString()));

			uInf.backupLoc = resolveStringParam((new StringBuilder(
					"DBUA.BACKUP_LOC.")).append(dbName).toString(),
					uInf.backupLoc, params.getProperty((new StringBuilder(
							"DBUA.BACKUP_LOC.")).append(dbName).toString()));
		} else {
			if (cInf == null) {
				cInf = new CreationDBInfo();
			}
			cInf.storageType = resolveStringParam((new StringBuilder(
					"STORAGE_TYPE.")).append(dbName).toString(),
					cInf.storageType, params.getProperty((new StringBuilder(
							"STORAGE_TYPE.")).append(dbName).toString()));

			cInf.dumpDestination = resolveArrayParamList(
					(new StringBuilder("DUMP_DESTINATION_LOC.")).append(dbName)
							.toString(), cInf.dumpDestination, params
							.getProperty((new StringBuilder(
									"DUMP_DESTINATION_LOC.")).append(dbName)
									.toString()), true);

			cInf.flashRecovery = resolveStringParam((new StringBuilder(
					"FLASH_RECOVERY_LOC.")).append(dbName).toString(),
					cInf.flashRecovery, params.getProperty((new StringBuilder(
							"FLASH_RECOVERY_LOC.")).append(dbName).toString()));

			cInf.archiveDestinationList = resolveArrayParamList(
					(new StringBuilder("ARCHIVE_LOG_DESTINATION_LOC."))
							.append(dbName).toString(),
					cInf.archiveDestinationList, params
							.getProperty((new StringBuilder(
									"ARCHIVE_LOG_DESTINATION_LOC.")).append(
									dbName).toString()), true);

			cInf.dbfFileList = resolveArrayParamList((new StringBuilder(
					"DATAFILE_LOC.")).append(dbName).toString(),
					cInf.dbfFileList, params.getProperty((new StringBuilder(
							"DATAFILE_LOC.")).append(dbName).toString()), true);

			// The storage type picks the extra keys. ASM uses the global ASM_HOME and
			// ASM_LOCAL_SID plus the per-database DISK_GROUPS, RAW uses RAW_MAPPING_FILE, and
			// every other type uses SPFILE_LOC.
			if (CreationDBInfo.DB_STORAGE_TYPE_ASM
					.equalsIgnoreCase(cInf.storageType)) {
				cInf.asmHome = resolveStringParam("ASM_HOME", cInf.asmHome,
						params.getProperty("ASM_HOME"));
				cInf.asmLocalSid = resolveStringParam("ASM_LOCAL_SID",
						cInf.asmLocalSid, params.getProperty("ASM_LOCAL_SID"));

				cInf.diskGroups = resolveStringParam((new StringBuilder(
						"DISK_GROUPS.")).append(dbName).toString(),
						cInf.diskGroups, params.getProperty((new StringBuilder(
								"DISK_GROUPS.")).append(dbName).toString()));
			} else if (CreationDBInfo.DB_STORAGE_TYPE_RAW
					.equalsIgnoreCase(cInf.storageType)) {
				cInf.rawMappingFile = resolveStringParam((new StringBuilder(
						"RAW_MAPPING_FILE.")).append(dbName).toString(),
						cInf.rawMappingFile, params
								.getProperty((new StringBuilder(
										"RAW_MAPPING_FILE.")).append(dbName)
										.toString()));
			} else
				cInf.spFile = resolveStringParam((new StringBuilder(
						"SPFILE_LOC.")).append(dbName).toString(), cInf.spFile,
						params.getProperty((new StringBuilder("SPFILE_LOC."))
								.append(dbName).toString()));
		}
	}

	/**
	 * Merges ASM parameters into the discovered ASM details. For mode "n" uAsmInf must be
	 * non-null, and otherwise asmInf must be non-null, since their fields are assigned directly.
	 */
	public static void resolveASMDetails(Properties params,
			CommonDBInfo commonAsmInf, CreationASMInfo asmInf,
			UpgradeASMInfo uAsmInf) {
		commonAsmInf.setLocalSid(resolveStringParam("ASM_LOCAL_SID",
				commonAsmInf.getLocalSid(), params.getProperty("ASM_LOCAL_SID")));

		commonAsmInf.setHostNames(trimHostNames(resolveArrayParamList(
				"ASM_NODE_LIST", commonAsmInf.getHostNames(), params
						.getProperty("ASM_NODE_LIST"), true)));

		commonAsmInf.setInstNames(resolveArrayParamList("ASM_SID_LIST",
				commonAsmInf.getInstNames(), params.getProperty("ASM_SID_LIST"),
				true));

		commonAsmInf.setLocalSid(resolveStringParam("ASM_LOCAL_SID",
				commonAsmInf.getLocalSid(), params.getProperty("ASM_LOCAL_SID")));

		// The mode is resolved before the branch, so ASM_CREATION_MODE in the parameters decides
		// whether upgrade or creation fields are merged.
		commonAsmInf.setMode(resolveStringParam("ASM_CREATION_MODE",
				commonAsmInf.getMode(), params.getProperty("ASM_CREATION_MODE")));

		if ("n".equalsIgnoreCase(commonAsmInf.getMode())) {
			uAsmInf.oldOracleHome = resolveStringParam("DBUA.ASM_OLD_OH",
					uAsmInf.oldOracleHome, params
							.getProperty("DBUA.ASM_OLD_OH"));

			uAsmInf.localListeners = resolveArrayParamList(
					"DBUA.OLD_LOCAL_LISTENER_LIST", uAsmInf.localListeners,
					params.getProperty("DBUA.OLD_LOCAL_LISTENER_LIST"), true);

			uAsmInf.remoteListener = resolveStringParam(
					"DBUA.OLD_REMOTE_LISTENER", uAsmInf.remoteListener, params
							.getProperty("DBUA.OLD_REMOTE_LISTENER"));

			uAsmInf.spfile = resolveStringParam("ASM_SPFILE_LOC",
					uAsmInf.spfile, params.getProperty("ASM_SPFILE_LOC"));
		} else {
			asmInf.setDiskGroups(resolveArrayParamList("ASM_DISK_GROUPS",
					asmInf.getDiskGroups(), params
							.getProperty("ASM_DISK_GROUPS"), true));
		}
	}

	/**
	 * A non-empty user value always wins. Example: user null and detected "orcl1" give "orcl1";
	 * user "orcl2" gives "orcl2" whatever was detected.
	 */
	public static String resolveStringParam(String paramName,
			String detectedValue, String userParam) {
		if (!StringUtil.isEmpty(userParam))
			return userParam;
		// Reached only when StringUtil.isEmpty rejected userParam. A non-null user value that
		// differs from the detected one is traced as a discrepancy and still returned.
		if ((userParam != null) && (detectedValue != null)
				&& (!detectedValue.equals(userParam))) {
			String msg = MessageFormat.format(msgBundle
					.getString("MSG_PARAM_DISCREPANCY"), new Object[] {
					paramName, userParam, detectedValue });

			Trace.out(msg);
			return userParam;
		}
		// With nothing detected, the user value (null or empty) is passed through. Otherwise the
		// detected value stands.
		if (detectedValue == null)
			return userParam;
		return detectedValue;
	}

	/**
	 * List version of resolveStringParam. A non-empty user string is split into the result, and an
	 * empty detected list yields whatever the user string converts to.
	 */
	public static ArrayList resolveArrayParamList(String paramName,
			ArrayList detectedList, String userValue, boolean addValue) {
		if (!StringUtil.isEmpty(userValue)) {
			return StringUtil.convertToList(userValue);
		}
		if ((detectedList == null)
				|| ((detectedList != null) && (detectedList.size() == 0)))
			return StringUtil.convertToList(userValue);
		// When StringUtil.checkArrayList returns 1, the mismatch is traced and the list converted
		// from the user value is returned instead of the detected list.
		if (StringUtil.checkArrayList(detectedList, userValue) == 1) {
			String msg = MessageFormat.format(msgBundle
					.getString("MSG_PARAM_DISCREPANCY"), new Object[] {
					paramName, userValue, StringUtil.listToString(detectedList) });

			Trace.out(msg);
			return StringUtil.convertToList(userValue);
		}
		return detectedList;
	}

	/**
	 * Reads the ASM spfile, disk groups and client databases through one session. An exception
	 * stops the remaining queries but keeps the values already set.
	 */
	public static CreationASMInfo discoverCreationASMInfo(String oh,
			CommonDBInfo cInf) {
		CreationASMInfo asmInf = new CreationASMInfo();
		SQLEngine sqlEngine = getSqlEngine(cInf.getOracleHome(), cInf
				.getLocalSid());
		try {
			if (sqlEngine != null) {
				// The instance is started in NOMOUNT when it is not up, so the parameter and disk
				// group views can be queried.
				if (!isDBStarted(sqlEngine))
					sqlEngine.startup("NOMOUNT");
				String[] spfileLoc = sqlEngine
						.executeQuery("select value from gv$parameter where name='spfile'");

				if ((spfileLoc != null) && (spfileLoc.length > 0)
						&& (!spfileLoc[0].trim().equals("")))
					asmInf.setSpfile(spfileLoc[0]);
				String[] diskGroups = sqlEngine
						.executeQuery("select unique(name) from gv$asm_diskgroup");
				if ((diskGroups != null) && (diskGroups.length > 0)) {
					ArrayList diskGps = new ArrayList();
					for (int i = 0; i < diskGroups.length; i++) {
						String strDiskGroupsName = diskGroups[i];
						// Disk group names are stored with a leading "+", so "DATA" becomes
						// "+DATA" and "+DATA" stays as it is.
						if (strDiskGroupsName.startsWith("+")) {
							diskGps.add(strDiskGroupsName);
						} else {
							diskGps.add(new StringBuilder("+").append(
									strDiskGroupsName).toString());
						}
					}
					asmInf.setDiskGroups(diskGps);
				}
				String[] dbNames = sqlEngine
						.executeQuery("select unique(db_name) from gv$asm_client");

				if ((dbNames != null) && (dbNames.length > 0)) {
					ArrayList dbs = new ArrayList();
					for (int i = 0; i < dbNames.length; i++) {
						// Client database names are de-duplicated while keeping their first-seen
						// order.
						if (!dbs.contains(dbNames[i])) {
							dbs.add(dbNames[i]);
						}
					}
					asmInf.setDbs(dbs);
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (sqlEngine != null)
					sqlEngine.done();
			} catch (IOException e) {
			}
		}
		return asmInf;
	}

	/**
	 * Records the previous ASM home and spfile for the upgrade path. It also fills a missing home
	 * in asmInf with oh, changing the caller's object.
	 */
	public static UpgradeASMInfo discoverUpgradeASMInfo(String oh,
			CommonDBInfo asmInf) {
		UpgradeASMInfo uAsmInf = new UpgradeASMInfo();

		// A previous home is recorded only when ASM runs from a home other than oh.
		if ((asmInf.getOracleHome() != null)
				&& (!oh.equals(asmInf.getOracleHome()))) {
			uAsmInf.oldOracleHome = asmInf.getOracleHome();
		}
		if (asmInf.getOracleHome() == null) {
			asmInf.setOracleHome(oh);
		}
		SQLEngine sqlEngine = getSqlEngine(asmInf.getOracleHome(), asmInf
				.getLocalSid());
		try {
			if (sqlEngine != null) {
				sqlEngine.connect("", "", "SYSDBA");
				if (!isDBStarted(sqlEngine))
					sqlEngine.startup("NOMOUNT");
				String[] spfileLoc = sqlEngine
						.executeQuery("select value from v$parameter where name='spfile'");

				if ((spfileLoc != null) && (spfileLoc.length > 0)
						&& (!spfileLoc[0].trim().equals("")))
					uAsmInf.spfile = spfileLoc[0];
			}
		} catch (Exception e) {
		} finally {
			try {
				if (sqlEngine != null)
					sqlEngine.done();
			} catch (IOException e) {
			}
		}
		return uAsmInf;
	}

	/**
	 * Interactively confirms the previous home, previous version, backup script and, for version
	 * 9, the sysaux datafile. Prompt IOExceptions propagate to the caller.
	 */
	public static void confirmUpgradeDBInfo(CommonDBInfo dInf,
			UpgradeDBInfo upInf) throws IOException {
		boolean done = false;
		// Repeats until the previous home names an existing directory.
		do {
			upInf.oldOracleHome = CLIUtils.askFromUser(msgBundle
					.getString("MSG_DB_OLDOH"), upInf.oldOracleHome);
			File f = new File(upInf.oldOracleHome);
			if (!f.isDirectory())
				System.out.println(MessageFormat.format(msgBundle
						.getString("MSG_DIR_NOTEXIST"),
						new Object[] { upInf.oldOracleHome }));
			else {
				done = true;
			}

		}

		while (!done);

		ArrayList valSet = new ArrayList();
		valSet.clear();
		valSet.add("9.1");
		valSet.add("9.2");
		valSet.add("10.1");
		// The version answer is limited to 9.1, 9.2 or 10.1.
		upInf.oldDbVersion = CLIUtils.askFromUser(
				MessageFormat.format(msgBundle.getString("MSG_DB_OLDVER"),
						new Object[] { "9.1|9.2|10.1" }),
				upInf.oldDbVersion, false, valSet);

		done = false;
		do {
			upInf.backupLoc = CLIUtils.askFromUser(msgBundle
					.getString("MSG_DB_BACKUPLOC"), upInf.backupLoc);

			// "None" is accepted as meaning no backup. Any other answer must name an existing
			// file.
			if (!upInf.backupLoc.equals("None")) {
				File f = new File(upInf.backupLoc);
				if (!f.isFile())
					System.out.println(MessageFormat.format(msgBundle
							.getString("MSG_FILE_NOTEXIST"),
							new Object[] { upInf.backupLoc }));
				else
					done = true;
			} else {
				done = true;
			}
		}

		while (!done);

		// The sysaux datafile is asked for only when the previous version starts with "9".
		if (upInf.oldDbVersion.startsWith("9"))
			upInf.sysauxDbfLoc = CLIUtils.askFromUser(msgBundle
					.getString("MSG_DB_SYSAUXLOC"), upInf.sysauxDbfLoc);
	}

	/**
	 * Classifies the database's datafiles into disk groups, raw devices and file system
	 * directories, and sets the storage type from them. It returns true whenever an engine was
	 * given, even for "+" names or failed queries.
	 */
	public static boolean discoverDBFFileLocations(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		boolean ret = false;
		if (sqlE != null) {
			if (!info.getDbName().startsWith("+")) {
				String[] createFileDest = null;
				String[] dataFiles = null;
				try {
					createFileDest = sqlE.executeQuery("select value from v$parameter where name='db_create_file_dest'");
					dataFiles = sqlE.executeQuery("select file_name from dba_data_files");
				} catch (InterruptedException e) {
				} catch (SQLFatalErrorException e) {
				}
				ArrayList dGroups = new ArrayList();
				ArrayList fileDbf = new ArrayList();
				ArrayList rawDbf  = new ArrayList();
				String    omfDbfLocation = null;
				// A db_create_file_dest outside ASM adds "<dest>/<NAME>" with the name in upper
				// case. For example "/oradata" and "orcl" give "/oradata/ORCL".
				if ((createFileDest != null) && (createFileDest.length > 0) && !StringUtil.isEmpty(createFileDest[0]) ) {
					Trace.out("db_create_file_dest " + createFileDest[0]);
					if (!createFileDest[0].startsWith("+")) {
						omfDbfLocation = createFileDest[0] + OsUtils.FILE_SEPARATOR + info.getDbName().toUpperCase();
						fileDbf.add(omfDbfLocation);
					}
				}
				if ( ( dataFiles != null ) && (dataFiles.length > 0) ) {
					ClusterUtils util = ClusterUtils.getInstance(); 
					for (int i =0 ; i <dataFiles.length; i++) {
						if ((dataFiles[i] != null) && (dataFiles[i].length()>0)) {
							// A path starting with "+" contributes the text before its first "/"
							// as its disk group; for example "+DATA/orcl/datafile/x" gives
							// "+DATA". Such a path also forces ASM storage.
							if (dataFiles[i].startsWith("+") ) {
								String diskGroup = dataFiles[i].substring(0, dataFiles[i].indexOf("/"));
								if (!dGroups.contains(diskGroup))
									dGroups.add(diskGroup);
								cinfo.storageType = CreationDBInfo.DB_STORAGE_TYPE_ASM;
							} else
								if ( util.isRaw(dataFiles[i])) {
									if (!rawDbf.contains(dataFiles[i]))
										rawDbf.add(dataFiles[i]);
								} else {
									// File system datafiles contribute their parent directory. It
									// is skipped when it lies under the managed-file location:
									// with "/oradata/ORCL", the directory "/oradata/ORCL/datafile"
									// is not added.
									String dbfDir =  dataFiles[i].substring(0, dataFiles[i].lastIndexOf(OsUtils.FILE_SEPARATOR));
									if ( ! fileDbf.contains( dbfDir ) ) { 
										if ( (omfDbfLocation==null) || (omfDbfLocation!= null) && !dbfDir.startsWith(omfDbfLocation) ) {
											fileDbf.add(dbfDir);
										}
									}
								}
						}
					}
					// Disk groups already in cinfo are combined with those found here, and the
					// result is stored back as one string.
					StringUtil.addStringToList ( dGroups, cinfo.diskGroups);
					cinfo.diskGroups = StringUtil.listToString ( dGroups );
					// Precedence: ASM if any datafile was in a disk group, otherwise RAW if any
					// raw device was seen, otherwise CFS. This classification happens only when
					// the datafile query returned rows.
					if ( !CreationDBInfo.DB_STORAGE_TYPE_ASM.equalsIgnoreCase(cinfo.storageType) )
						if ( ! rawDbf.isEmpty() )
							cinfo.storageType = CreationDBInfo.DB_STORAGE_TYPE_RAW;
						else
							cinfo.storageType = CreationDBInfo.DB_STORAGE_TYPE_CFS;
					else {
						// For ASM storage, the ASM home and SID are located and the database's
						// files are listed with asmcmd.
						String[] asmDet = discoverASMHome();
						cinfo.asmHome = asmDet[0];
						cinfo.asmLocalSid = asmDet[1];
						Trace.out("ASM Home " + cinfo.asmHome );
						Trace.out("ASM Local Sid " + cinfo.asmLocalSid );
						Trace.out("Disk Groups " + cinfo.diskGroups );
						discoverASMFiles(info, cinfo);
					}
				}
				StringUtil.addStringToList ( cinfo.dbfFileList  , StringUtil.listToString ( fileDbf ) );
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Interactive counterpart of discoverDBFFileLocations. It asks for the storage type and the
	 * details that type needs, then the datafile locations and the flash recovery area. An
	 * IOException stops the remaining prompts.
	 */
	public static void askDBFFileLocations(CommonDBInfo info, CreationDBInfo cinfo, CommonDBInfo cAsmInfo, boolean isASM) {
		ArrayList valSet = new ArrayList();
		try {
			String storageTypeMsg = MessageFormat.format(msgBundle.getString("MSG_STORAGE_TYPE"), new Object[] { (new StringBuilder(String.valueOf(CreationDBInfo.DB_STORAGE_TYPE_ASM))).append("|").append(CreationDBInfo.DB_STORAGE_TYPE_CFS).append("|").append(CreationDBInfo.DB_STORAGE_TYPE_RAW).toString() });

			valSet.add(CreationDBInfo.DB_STORAGE_TYPE_ASM);
			valSet.add(CreationDBInfo.DB_STORAGE_TYPE_CFS);
			valSet.add(CreationDBInfo.DB_STORAGE_TYPE_RAW);
			cinfo.storageType = CLIUtils.askFromUser(storageTypeMsg, cinfo.storageType, true, valSet);
			emptyLine();

			if ( CreationDBInfo.DB_STORAGE_TYPE_ASM.equalsIgnoreCase(cinfo.storageType) ) {
				// When ASM is not handled in this home, its home and SID are discovered separately
				// and confirmed by the user. Otherwise they are copied from the ASM details
				// already confirmed.
				if (!isASM) {
					String[] asmDet = discoverASMHome();
					cinfo.asmHome = asmDet[0];
					cinfo.asmLocalSid = asmDet[1];
					cinfo.asmHome = CLIUtils.askFromUser(msgBundle.getString("MSG_ASM_HOME"), cinfo.asmHome);
					emptyLine();
					cinfo.asmLocalSid = CLIUtils.askFromUser(msgBundle.getString("MSG_ASM_LOCALINST"), cinfo.asmLocalSid);
					emptyLine();
				} else /* isASM */ {
					cinfo.asmHome = cAsmInfo.getOracleHome();
					cinfo.asmLocalSid = cAsmInfo.getLocalSid();
				}
				cinfo.diskGroups = StringUtil.diskGroupNameManipulator(cinfo.diskGroups, true);
				cinfo.diskGroups = CLIUtils.askFromUser(msgBundle.getString("MSG_DB_DISK_GROUPS"), cinfo.diskGroups, true, null);
				cinfo.diskGroups = StringUtil.diskGroupNameManipulator(cinfo.diskGroups, true);
				emptyLine();

				// asmcmd listing runs only when no ASM files are known yet, for example after the
				// user switched to ASM storage.
				if ( (cinfo.asmFilesList == null) || (cinfo.asmFilesList != null && cinfo.asmFilesList.size() == 0) ) {
					Trace.out("ASM Home " + cinfo.asmHome );
					Trace.out("ASM Local Sid " + cinfo.asmLocalSid );
					Trace.out("Disk Groups " + cinfo.diskGroups );
					discoverASMFiles(info, cinfo);
				}
			} else if (CreationDBInfo.DB_STORAGE_TYPE_RAW.equalsIgnoreCase(cinfo.storageType)) {
				String val = null;
				boolean err = true; 
				// Asks again until the answer is a readable file that loads as a non-empty
				// Properties file. Unreadable or empty files repeat the question.
				while (err) {
					val = CLIUtils.askFromUser(msgBundle.getString("MSG_RAW_DEVICE_MAP_FILE"), cinfo.rawMappingFile);
					File f = new File (val);
					Properties p = new Properties();
					try (FileInputStream in = new FileInputStream(f)) {
						p.load ( in );
						if ( p!= null && !p.isEmpty() && ( f.canRead() ) ) {
							err = false;
						}
					} catch (IOException e) {
					}
				}
				cinfo.rawMappingFile = val;
				emptyLine();
			}
			// DB datafile location
			{
				String dbfDefault = null;
				if ((cinfo.dbfFileList != null) && (cinfo.dbfFileList.size() > 0)) {
					dbfDefault = StringUtil.listToString(cinfo.dbfFileList);
				}
				String dbfMsg = MessageFormat.format(msgBundle.getString("MSG_DBF_FILE_LOCATION"), new Object[] { info.getDbName() });
				String val = null;
				val = CLIUtils.askFromUser(dbfMsg, dbfDefault, true, null);
				emptyLine();
				// A non-empty answer is added to the datafile list. An empty answer leaves the
				// discovered entries as they are.
				if ( val != null && !val.equals("")) {
					StringUtil.addStringToList ( cinfo.dbfFileList , val);
				}
			}
			{ /* Flash recovery area  */ 
				String flashDefault = null;
				if (cinfo.flashRecovery != null) {
					flashDefault = cinfo.flashRecovery;
				}
				String flashMsg = MessageFormat.format(msgBundle.getString("MSG_FLASH_RECOVERY_LOCATION"), new Object[] { info.getDbName() });
				cinfo.flashRecovery = CLIUtils.askFromUser(flashMsg, flashDefault, true, null);
				emptyLine();
			}
		}
		catch (IOException err) {
		}
	}

	/**
	 * Runs "asmcmd ls <dir>" from the ASM home, adding ".bat" when the separator is a backslash.
	 * ORACLE_HOME and ORACLE_SID are set for that run. The output is split on whitespace, and
	 * failure yields an empty list.
	 */
	public static ArrayList getASMLsResult(String asmHome, String asmLocalSid, String dir) {
		ArrayList lst = new ArrayList();
		OsUtils osUtils = OsUtilsBase.getOsUtils();
		String asmcmd = asmHome + OsUtils.FILE_SEPARATOR + "bin" + OsUtils.FILE_SEPARATOR + "asmcmd";
		if ("\\".equals( OsUtils.FILE_SEPARATOR ) ) 
			asmcmd = asmcmd + ".bat";

		String []args = new String[] { asmcmd, "ls", dir}; 

		String [] envs = new String [] { "ORACLE_HOME=" + asmHome, "ORACLE_SID=" + asmLocalSid };
		try {
			String out = osUtils.execProgNReturnOutput(args, envs);
			Trace.out("ASM CMD output " + out);
			StringTokenizer tok = new StringTokenizer(out);
			while ( tok.hasMoreElements() ) {
				lst.add( tok.nextElement());
			}
		} catch (IOException e) {
			Trace.out("Unable to use asmcmd " + args[0]);
			Trace.out(e);
		}

		return lst;
	}

	/**
	 * Lists "<diskgroup>/<dbName>" in every disk group and descends one level into entries ending
	 * in "/". Example: "+DATA" with "orcl" and entry "DATAFILE/" holding "X" gives
	 * "+DATA/orcl/DATAFILE/X". The result replaces asmFilesList.
	 */
	public static boolean discoverASMFiles(CommonDBInfo info, CreationDBInfo cinfo) {
		ArrayList dgList = StringUtil.convertToList ( cinfo.diskGroups );
		ArrayList fileList = new ArrayList();
		if (dgList != null && dgList.size() > 0) {
			for ( int i = 0; i< dgList.size(); i++ ) {
				String dg = (String)dgList.get(i);
				if ( dg != null ) {
					// Names without the leading "+" get one added, so "DATA" and "+DATA" list the
					// same path.
					if ( !dg.startsWith("+") ) {
						dg = "+" + dg;
					}
					String dgDir = dg + "/" + info.getDbName();
					ArrayList lst = getASMLsResult( cinfo.asmHome, cinfo.asmLocalSid, dgDir );
					if ( lst != null && lst.size() > 0 ) {
						for (int j = 0; j < lst.size(); j++ ) {
							String entry = (String)lst.get(j);
							if ( entry != null ) {
								if ( entry.endsWith( "/" ) ) {
									String subDir = dgDir + "/" + entry;
									ArrayList subLst = getASMLsResult( cinfo.asmHome, cinfo.asmLocalSid, subDir );
									for (int k = 0; k < subLst.size(); k++) {
										fileList.add( subDir + (String)subLst.get(k) );
									}
								} else {
									fileList.add( dgDir + "/" + entry );
								}
							}
						}
					}
				}
			}
		}
		if (fileList != null )
			Trace.out("Number of ASM files used by DB " + fileList.size() );
		cinfo.asmFilesList = fileList;
		return true;
	}

	/**
	 * Adds the control file and broker configuration file parameter values to configFileList. The
	 * result is false on every path, and callers in this class ignore it.
	 */
	public static boolean discoverConfigFileLocations(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		String[] str = null; 
		if ( sqlE != null ) {
			try {
				sqlE.connect("", "", "SYSDBA");
				str = sqlE.executeQuery("select value from v$parameter where name in ('control_files', 'dg_broker_config_file1','dg_broker_config_file2')");
			} catch (InterruptedException e) {
			} catch (SQLFatalErrorException e) {
			}
			if ( (str != null) && (str.length > 0) ) {
				StringUtil.addStringArrayToList (cinfo.configFileList, str);
			}
		}
		return false;
	}

	// Config file locations are not confirmed interactively.
	public static void askConfigFileLocations(CommonDBInfo info, CreationDBInfo cinfo) {

	}

	/**
	 * Only traces the discovered names and any names from the parameters. Neither the list nor
	 * params is changed.
	 */
	public static void resolveDBs(String oh, Properties params, ArrayList dbs) {
		if ((dbs != null) && (dbs.size() > 0)) {
			String dbDiscMsg = MessageFormat.format(msgBundle.getString("MSG_DISCOVERED_DATABASE_NAMES"), new Object[] { StringUtil.listToString(dbs) });
			Trace.out(dbDiscMsg);
			String db = params.getProperty("DB_UNIQUE_NAME_LIST");
			if ((db != null) && (db.trim().length() > 0)) {
				String dbParamMsg = MessageFormat.format(msgBundle.getString("MSG_PARAM_FILE_DATABASE_NAMES"), new Object[] { db });
				Trace.out(dbParamMsg);
			}
		}
	}

	/**
	 * The default shown is the parameter list when present, else the discovered names. "." selects
	 * no databases, and an IOException keeps the discovered list.
	 */
	public static ArrayList confirmDBs(String oh, Properties params, ArrayList dbs) {
		String dbDefault = StringUtil.listToString(dbs);

		if (!StringUtil.isEmpty(params.getProperty("DB_UNIQUE_NAME_LIST"))) {
			dbDefault = params.getProperty("DB_UNIQUE_NAME_LIST");
		}
		try {
			String str = CLIUtils.askFromUser(msgBundle.getString("MSG_DB_NAMES"), dbDefault, true, null);
			if (".".equals(str))
				dbs = new ArrayList();
			else
				dbs = StringUtil.convertToList(str);
		} catch (IOException e) {
		}
		return dbs;
	}

	/**
	 * Stores the recovery file destination and returns true only when the parameter has a
	 * non-empty value.
	 */
	public static boolean discoverFlashRecoveryDestination(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		String str[] = null;
		boolean ret = false;
		if (sqlE != null) {
			try {
				sqlE.connect("", "", "SYSDBA");
				str = sqlE.executeQuery("select value from v$parameter where name in ('db_recovery_file_dest')");
			} catch (InterruptedException e) {
			} catch (SQLFatalErrorException e) {
			}
			if ( (str != null) && (str.length > 0) && !StringUtil.isEmpty( str[0] ) ) {
				ret = true;
				cinfo.flashRecovery = str[0];
			}
		}
		return ret;
	}

	/**
	 * Any returned rows are added to the archive list and give true, even when the value is empty.
	 */
	public static boolean discoverArchiveLogDestination(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		String str[] = null;
		boolean ret = false;
		if (sqlE != null) {
			try {
				sqlE.connect("", "", "SYSDBA");
				str = sqlE.executeQuery("select value from v$parameter where name in ('log_archive_dest')");
			} catch (InterruptedException e) {
			} catch (SQLFatalErrorException e) {
			}
			if ( (str != null) && (str.length > 0) ) {
				ret = true;
				StringUtil.addStringArrayToList (cinfo.archiveDestinationList, str);
			}
		}
		return ret;
	}

	/**
	 * The prompt's default is the current list, and the answer is added to it.
	 */
	public static void askArchiveLogDestination(CommonDBInfo info, CreationDBInfo cinfo) {
		try {
			String archiveDefault = StringUtil.listToString(cinfo.archiveDestinationList);
			StringUtil.addStringToList ( cinfo.archiveDestinationList, CLIUtils.askFromUser(msgBundle.getString("MSG_ARCHIVE_LOG_LOCATION"), archiveDefault, true, null) );
		} catch (IOException e) {
		}
	}

	/**
	 * The background, user and core dump destinations are all added to dumpDestination.
	 */
	public static boolean discoverDumpDestinationDirectory(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		String str[] = null;
		boolean ret = false;
		if (sqlE != null) {
			try {
				sqlE.connect("", "", "SYSDBA");
				str = sqlE.executeQuery("select value from v$parameter where name in ('background_dump_dest', 'user_dump_dest','core_dump_dest')"); 
			} catch (InterruptedException e) {
			} catch (SQLFatalErrorException e) {
			}
			if ( (str != null) && (str.length > 0) ) {
				ret = true;
				StringUtil.addStringArrayToList (cinfo.dumpDestination, str);
			}
		}
		return ret;
	}

	/**
	 * "<base>/admin/<db>" is the default only while dumpDestination is null. Otherwise the current
	 * list is shown, and the answer is added to it.
	 */
	public static void askDumpDestinationDirectory(CommonDBInfo info, CreationDBInfo cinfo) {
		try {
			String dumpDefault = info.getOracleBase() + OsUtilsBase.FILE_SEPARATOR + "admin" + OsUtilsBase.FILE_SEPARATOR + info.getDbName();
			if (cinfo.dumpDestination != null) {
				dumpDefault = StringUtil.listToString(cinfo.dumpDestination);
			}
			StringUtil.addStringToList ( cinfo.dumpDestination, CLIUtils.askFromUser (msgBundle.getString("MSG_DUMP_LOCATION"), dumpDefault, true, null) );
		} catch (IOException e) {
		}
	}

	/**
	 * ASM instances, whose names start with "+", return false before any connection. Otherwise a
	 * non-empty spfile value is stored and true returned.
	 */
	public static boolean discoverSPFileLocations(SQLEngine sqlE, CommonDBInfo info, CreationDBInfo cinfo) {
		boolean ret = false;
		if ( sqlE != null ) {
			String[] str=null;
			if (info.getDbName().startsWith("+")) {
				return false;
			}
			try {
				sqlE.connect("", "", "SYSDBA");
				str = sqlE.executeQuery("select value from v$parameter where name='spfile'");
			} catch (InterruptedException e) {
			} catch (SQLFatalErrorException e) {
			}
			if ((str != null) && (str.length > 0) && (str[0] != null) && (str[0].length() > 0)) {
				ret = true;
				cinfo.spFile = str[0];
			}
		}
		return ret;
	}

	/**
	 * ASM names get a derived pfile list with no prompt. Example with two hosts and base
	 * "/u01/app":
	 * "/u01/app/admin/+ASM/pfile/init.ora,/u01/app/dbs/init+ASM1.ora,/u01/app/dbs/init+ASM2.ora".
	 */
	public static void askSPFileLocations(CommonDBInfo info, CreationDBInfo cinfo) {
		if (info.getDbName().startsWith("+")) {
			StringBuffer asmPfile = new StringBuffer();
			asmPfile.append(info.getOracleBase()).append(OsUtils.FILE_SEPARATOR).append("admin")
			.append(OsUtils.FILE_SEPARATOR).append("+ASM")
			.append(OsUtils.FILE_SEPARATOR).append("pfile")
			.append(OsUtils.FILE_SEPARATOR).append("init.ora");
			cinfo.spFile = asmPfile.toString() + ",";
			for (int j = 0; j < info.getHostNames().size(); j++) {
				StringBuffer initFile = new StringBuffer();
				initFile.append(info.getOracleBase()).append(OsUtils.FILE_SEPARATOR).append("dbs")
				.append(OsUtils.FILE_SEPARATOR).append("init+ASM").append(j + 1 ).append(".ora");
				cinfo.spFile += initFile.toString() ;
				if ( j < info.getHostNames().size()-1 )
					cinfo.spFile +=  ",";
			}
		} else {
			try {
				String pfileDefault = info.getOracleBase();
				String pfileMsg = "";
				// For databases, the parameter file is asked for only with CFS storage, using the
				// discovered spfile as default. Other storage types keep the discovered value.
				if (CreationDBInfo.DB_STORAGE_TYPE_CFS.equalsIgnoreCase(cinfo.storageType)) {
					pfileDefault = cinfo.spFile;
					pfileMsg = MessageFormat.format(msgBundle.getString("MSG_DB_SPFILE"), new Object[] { info.getDbName() });
					cinfo.spFile = CLIUtils.askFromUser(pfileMsg, pfileDefault, true, null) ;
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Strips the domain part from each host name.
	 */
	public static ArrayList trimHostNames(ArrayList lst) {
		if ((lst != null) && (lst.size() > 0)) {
			ArrayList ret = new ArrayList();
			for (int i = 0; i < lst.size(); i++) {
				String str = (String) lst.get(i);
				// Everything after the first dot is dropped, so "node1.dom.net" becomes "node1".
				// Null and empty entries are kept as they are.
				if ((str != null) && (str.length() > 0) && (str.indexOf(".") != -1))
					str = str.substring(0, str.indexOf("."));
				ret.add(str);
			}
			return ret;
		}
		// A null or empty list is returned as the same object rather than a copy.
		return lst;
	}

	/**
	 * Confirms the hosts, instances, local SID and mode for one database. An IOException stops the
	 * remaining prompts and leaves the fields set so far.
	 */
	public static void confirmCommonDBInfo(CommonDBInfo dInf) {
		ArrayList valSet;
		try {
			valSet = new ArrayList();
			valSet.add("y");
			valSet.add("n");
			dInf.setHostNames(trimHostNames(CLIUtils.askFromUser(
					msgBundle.getString("MSG_DB_HOSTS"), dInf.getHostNames())));

			// The number of instance names requested equals the number of confirmed hosts.
			dInf.setInstNames(CLIUtils.askFromUser(msgBundle
					.getString("MSG_DB_INSTS"), dInf.getInstNames(), dInf
					.getHostNames().size()));

			String msg = MessageFormat.format(msgBundle.getString("MSG_DB_LOCALINST"), new Object[] { StringUtil.isEmpty(dInf.getLocalHost()) ? "" : dInf.getLocalHost() });

			dInf.setLocalSid(CLIUtils.askFromUser(msg, dInf.getLocalSid(), false, dInf.getInstNames()));

			// The answer is inverted into the mode. Example: mode "y" shows default "n", and
			// accepting it keeps "y".
			String str = CLIUtils.askFromUser(MessageFormat.format(msgBundle.getString("MSG_DB_MODE"), new Object[] { "y|n" }), "y"
					.equals(dInf.getMode()) ? "n" : "y", false, valSet);

			dInf.setMode("y".equalsIgnoreCase(str) ? "n" : "y");
		} catch (IOException err) {
		}
	}

	/**
	 * Storage questions come first, because the chosen storage type decides whether the spfile
	 * prompt appears.
	 */
	public static void confirmCreationDBInfo(CommonDBInfo info, CreationDBInfo cinfo, CommonDBInfo cAsmInfo, boolean isASM) {
		askDBFFileLocations(info, cinfo, cAsmInfo, isASM);
		askSPFileLocations(info, cinfo);
		askConfigFileLocations(info, cinfo);
		askDumpDestinationDirectory(info, cinfo);
		emptyLine();
		askArchiveLogDestination(info, cinfo);
	}

	public static void emptyLine() {
		System.out.println();
	}

	/**
	 * Runs every creation discovery against one shared session and closes it at the end. Each
	 * discovery tolerates a null session and reconnects as needed. Databases in upgrade mode get
	 * an empty CreationDBInfo.
	 */
	public static CreationDBInfo discoverCreationDBInfo(CommonDBInfo info) {
		CreationDBInfo cinfo = new CreationDBInfo();

		if (!info.isUpgradeMode()) {

			SQLEngine sqlE = getSqlEngine(info.getOracleHome(), info.getLocalSid());
			boolean ret = false;

			// Get DB datafile locations
			ret = discoverDBFFileLocations(sqlE, info, cinfo);

			// Get DB SPFile Locations
			ret = discoverSPFileLocations(sqlE, info, cinfo);

			// Get config file locations
			ret = discoverConfigFileLocations(sqlE, info, cinfo);

			// Dump location destination
			ret = discoverDumpDestinationDirectory(sqlE, info, cinfo);

			// Discover archive log locations
			ret = discoverArchiveLogDestination(sqlE, info, cinfo);

			// Discover flash recovery area
			ret = discoverFlashRecoveryDestination(sqlE, info, cinfo);

			try {
				if (sqlE != null)
					sqlE.done();
			} catch (Exception e) {
			}
		}

		return cinfo;
	}

	/**
	 * Writes the creation keys for one database. Missing optional values are written as "" because
	 * Properties, being a Hashtable, throws on null values.
	 */
	public static void addPropsForCreatedDB(Properties p, CommonDBInfo cInf,
			CreationDBInfo crInf) {
		String dbName = cInf.getDbName();
		p.setProperty((new StringBuilder("CREATION_MODE.")).append(dbName)
				.toString(), cInf.getMode());
		p.setProperty((new StringBuilder("ORACLE_BASE.")).append(dbName)
				.toString(), cInf.getOracleBase());
		if (cInf.getLocalSid() != null)
			p.setProperty((new StringBuilder("LOCAL_SID.")).append(dbName)
					.toString(), cInf.getLocalSid());
		p.setProperty((new StringBuilder("NODE_LIST.")).append(dbName)
				.toString(), StringUtil.listToString(cInf.getHostNames()));
		p
				.setProperty((new StringBuilder("SID_LIST.")).append(dbName)
						.toString(), StringUtil.listToString(cInf
						.getInstNames()));
		p.setProperty((new StringBuilder("DISK_GROUPS.")).append(dbName)
				.toString(), StringUtil.isEmpty(crInf.diskGroups) ? "" : crInf.diskGroups);
		p.setProperty((new StringBuilder("RAW_MAPPING_FILE.")).append(dbName).toString(), StringUtil.isEmpty(crInf.rawMappingFile) ? "" : crInf.rawMappingFile);

		p.setProperty((new StringBuilder("STORAGE_TYPE.")).append(dbName).toString(), StringUtil.isEmpty(crInf.storageType) ? "" : crInf.storageType);
		p.setProperty((new StringBuilder("SPFILE_LOC.")).append(dbName)
				.toString(), StringUtil.isEmpty(crInf.spFile) ? "" : crInf.spFile);
		p.setProperty((new StringBuilder("DATAFILE_LOC.")).append(dbName)
				.toString(), StringUtil.listToString(crInf.dbfFileList));
		p.setProperty((new StringBuilder("CONFIGFILE_LOC.")).append(dbName)
				.toString(), StringUtil.listToString(crInf.configFileList));
		p.setProperty((new StringBuilder("ARCHIVE_LOG_DESTINATION_LOC."))
				.append(dbName).toString(), StringUtil
				.listToString(crInf.archiveDestinationList));

		p.setProperty((new StringBuilder("DUMP_DESTINATION_LOC.")).append(
				dbName).toString(), StringUtil
				.listToString(crInf.dumpDestination));

		p.setProperty((new StringBuilder("FLASH_RECOVERY_LOC.")).append(dbName)
				.toString(), StringUtil.isEmpty(crInf.flashRecovery) ? "" : crInf.flashRecovery);
		// ASM_HOME and ASM_LOCAL_SID are global keys, so the last created database written wins.
		// addPropsForCreatedASM overwrites both afterwards when ASM is also created.
		p.setProperty("ASM_HOME", StringUtil.isEmpty(crInf.asmHome) ? ""
				: crInf.asmHome);
		p.setProperty("ASM_LOCAL_SID", StringUtil.isEmpty(crInf.asmLocalSid) ? ""
				: crInf.asmLocalSid);
		p.setProperty((new StringBuilder("ASM_FILES.")).append(dbName).toString(), StringUtil.listToString(crInf.asmFilesList));
	}

	/**
	 * Writes the ASM creation keys. It expects both arguments to be non-null, since their getters
	 * are called without checks.
	 */
	public static void addPropsForCreatedASM(Properties p, CommonDBInfo cInf,
			CreationASMInfo asmInf) {

		p.setProperty("ASM_HOME", cInf.getOracleHome());
		p.setProperty("ASM_HOME", cInf.getOracleHome());
		p.setProperty("ASM_CREATION_MODE", cInf.getMode());
		p.setProperty("ASM_ORACLE_BASE", cInf.getOracleBase());
		p.setProperty("ASM_NODE_LIST", StringUtil.listToString(cInf.getHostNames()));
		p.setProperty("ASM_SID_LIST", StringUtil.listToString(cInf.getInstNames()));

		if (cInf.getLocalSid() != null) {
			p.setProperty("ASM_LOCAL_SID", cInf.getLocalSid());
		}

		// A missing spfile is written as "" so the key is always present.
		p.setProperty("ASM_SPFILE_LOC", asmInf.getSpfile() == null ? "" : asmInf.getSpfile());

		p.setProperty("ASM_DISK_GROUPS", StringUtil.listToString(asmInf.getDiskGroups()));

		p.setProperty("ASM_CONFIG_DIRS", StringUtil.listToString(asmInf.getConfigDirs()));
	}
}
