/*
 * Installs the Java-in-database option and related components by running SQL scripts from the
 * Oracle home as SYSDBA, and sizes java_pool_size for it. executeImpl always runs
 * javavm/install/initjvm.sql first. It then runs xdk/admin/initxml.sql, xdk/admin/xmlja.sql,
 * rdbms/admin/catjava.sql and rdbms/admin/initaqhp.sql, each only if its file exists. Last, it
 * runs rdbms/admin/catexf.sql when the compatibility check reports 10g or higher. feasible gates
 * the step on initjvm.sql alone, and createInitParams adjusts java_pool_size. getDependees names
 * IMEDIA, ISEARCH and ODM.
 */
package oracle.sysman.assistants.util.step.dboption;

import java.io.File;
import java.io.IOException;

import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepID;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public final class JServerDBOptionStep
    extends DBOptionStep
{

    private static final int       PROGRESS_UNIT   = 500;

    private static final String[]  FATAL_ERRORS    = new String[] {};

    // Errors reported by the scripts that do not fail the step
    private static final String[]  IGNORABLE_ERRORS = new String[] { "ORA-29515", "ORA-29550",
            "ORA-29558" };

    private static final String    LOG_FILE_NAME   = "JServer.log";

    /**
     * java_pool_size for installing Java Server.
     */
    public static final int        MIN_JAVA_POOL   = 48 * 1024 * 1024;

    public JServerDBOptionStep()
    {
        super(
            StepID.JSERVER,
            StepID.getString("JSERVER_NAME"),
            StepID.getString("JSERVER_OPR_NAME"),
            PROGRESS_UNIT,
            FATAL_ERRORS,
            IGNORABLE_ERRORS);
    }

    protected void executeImpl(
                               StepContext context)
                                                   throws StepExecutionException, InterruptedException
    {
        try
        {

            final CommonAttributes comnAtr = context.getCommonAttributes();
            String home = comnAtr.getOracleHome();
            final StepSQLInterface engine = context.getStepSQLInterface();
            engine.setSqlStepLogging(getStepLogFileName());
            // The listener is set before the handler is attached and before connect, so connection
            // and script errors all reach this step.
            final StepErrorHandler errHandler = context.getStepErrorHandler();
            errHandler.setErrorListener(this);
            engine.setSQLErrorHandler(errHandler);
            engine.connect(
                CommonAttributes.SYSDBA_USER_NAME,
                comnAtr.getPassword(CommonAttributes.SYSDBA_USER_NAME),
                "SYSDBA");
            engine.setEchoOn();
            engine.setSpool(getStepLogFile());
            // This is the same path feasible checks. Of the first five scripts, it is the only one
            // run without checking that the file exists.
            engine.executeScript(home
                + CommonAttributes.FILE_SEPARATOR
                + "javavm"
                + CommonAttributes.FILE_SEPARATOR + "install" + CommonAttributes.FILE_SEPARATOR
                + "initjvm.sql");
            // The progress calls add up to 30 + 30 + 30 + 10 = 100. Each call is made whether or
            // not the optional scripts before it ran, so skipped scripts do not leave progress
            // short.
            progressByPercentage(30);

            String loadFile = home
                + CommonAttributes.FILE_SEPARATOR
                + "xdk"
                + CommonAttributes.FILE_SEPARATOR
                + "admin"
                + CommonAttributes.FILE_SEPARATOR + "initxml.sql";

            // For example, a home without an xdk directory skips both XML scripts and goes
            // straight on to catjava.sql.
            if ((new File(loadFile)).exists())
            {
                engine.executeScript(loadFile);
            }

            loadFile = home + CommonAttributes.FILE_SEPARATOR + "xdk" + CommonAttributes.FILE_SEPARATOR
                + "admin" + CommonAttributes.FILE_SEPARATOR + "xmlja.sql";

            if ((new File(loadFile)).exists())
            {
                engine.executeScript(loadFile);
            }

            progressByPercentage(30);

            loadFile = home + CommonAttributes.FILE_SEPARATOR + "rdbms" + CommonAttributes.FILE_SEPARATOR
                + "admin" + CommonAttributes.FILE_SEPARATOR + "catjava.sql";
            if ((new File(loadFile)).exists())
            {
                engine.executeScript(loadFile);
            }

            progressByPercentage(30);

            loadFile = home + CommonAttributes.FILE_SEPARATOR + "rdbms" + CommonAttributes.FILE_SEPARATOR
                + "admin" + CommonAttributes.FILE_SEPARATOR + "initaqhp.sql";

            if ((new File(loadFile)).exists())
            {
                engine.executeScript(loadFile);
            }

            progressByPercentage(10);

            // catexf.sql is not checked for existence, and it runs after the last progress update,
            // so progress already reads 100 while it runs.
            if (context.getInitParamAttributes().isCompatible10gOrHigher())
            {
                engine.executeScript(home
                    + CommonAttributes.FILE_SEPARATOR + "rdbms"
                    + CommonAttributes.FILE_SEPARATOR + "admin"
                    + CommonAttributes.FILE_SEPARATOR + "catexf.sql");
            }

            // Reached only on success; the catch blocks do not switch the spool off.
            engine.spoolOff();

        }
        catch (SQLFatalErrorException e)
        {
            // Prints to standard output, then rethrows only the message as StepExecutionException;
            // the IOException path does the same.
            System.out.println("ERROR :" + e);
            throw new StepExecutionException(e.getMessage());
        }
        catch (IOException e)
        {
            System.out.println("ERROR :" + e);

            throw new StepExecutionException(e.getMessage());
        }

    }

    public void undo()
                      throws StepExecutionException
    {
    }

    public boolean feasible(
                            String oracleHome)
    {
      String sqlScript = oracleHome
          + CommonAttributes.FILE_SEPARATOR
          + "javavm"
          + CommonAttributes.FILE_SEPARATOR
          + "install"
          + CommonAttributes.FILE_SEPARATOR + "initjvm.sql";

      File installFile = new File(sqlScript);

      return installFile.exists();
    }

    public StepID[] getDependees()
    {
        // ISEARCH and ODM are among these, and each of those two steps lists JSERVER in its
        // getDependents.
        return new StepID[] { StepID.IMEDIA, StepID.ISEARCH, StepID.ODM };
    }

    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }

    public String generateDetectOption()
    {
        // counts the Java class objects in the dictionary
        return "select count(*) from sys.obj$ where type# = 29";

    }

    /**
     * Always marks java_pool_size for inclusion. With bSet false, the value is forced to 0. With
     * bSet true, a current value of 0 becomes MIN_JAVA_POOL with unit 1, while any nonzero value
     * is left as is with its unit. A null from getDBParameter would throw NullPointerException at
     * setInclude.
     */
    public void createInitParams(
                                 boolean bSet,
                                 StepContext context)
    {
        InitParamAttributes initParams = context.getInitParamAttributes();
        DBParameter dbParam = initParams.getDBParameter("java_pool_size");

        dbParam.setInclude(true);

        if (!bSet)
        {
            dbParam.setValue(0);
        }
        else
        {
            if (dbParam.getLongValue() == 0)
            {
                dbParam.setValue(JServerDBOptionStep.MIN_JAVA_POOL);
                dbParam.setUnit((short) 1);
            }
        }
    }
}
