package oracle.sysman.assistants.util.attributes;

import java.util.Vector;

/**
 * The files of a database being cloned, each with its source and its new location.
 */
public class CloneDatabaseFileAttributes
{
    /** The datafiles (CloneDatafileAttributes). */
    public Vector m_datafiles = new Vector();
    /** The tempfiles (CloneTempfileAttributes). */
    public Vector m_tempfiles = new Vector();
    /** The control files (CloneControlfileAttributes). */
    public Vector m_controlfiles = new Vector();
    /** The redo log groups (CloneRedoLogGr). */
    public Vector m_redoLogGrps = new Vector();
}
