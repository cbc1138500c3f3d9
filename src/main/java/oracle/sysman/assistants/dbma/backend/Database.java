package oracle.sysman.assistants.dbma.backend;

import java.io.IOException;

import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Access to a database of an Oracle home, as the upgrade assistant's backend
 * gives it.
 */
public class Database
{
    /**
     * @return a SQL*Plus engine, not yet connected, for the instance sid of
     *         the Oracle home
     * @throws IOException if the engine cannot be made
     */
    public static StepSQLInterface getStepSQLInterface(String oracleHome, String sid) throws IOException
    {
        try
        {
            return SQLEngine.getSQLEngine(sid, new OracleHome(oracleHome));
        }
        catch (RuntimeException e)
        {
            // starting sqlplus can also fail unchecked (null home, bad SID): callers take any failure as no engine
            throw new IOException(e.toString(), e);
        }
    }
}
